package com.lanvaria.library.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Parser classes by target model; a model without its own parser gets the default one.
 */
public class ParserRegistry {
    private final Map<Class<?>, Class<? extends DataParser>> parsers = new HashMap<>();
    private final Map<Class<? extends DataParser>, DataParser> instances = new HashMap<>();
    private Class<? extends DataParser> defaultParser = JsonDataParser.class;

    public synchronized void register(Class<?> targetModel, Class<? extends DataParser> parserModel) {
        parsers.put(targetModel, parserModel);
    }

    public synchronized void registerDefault(Class<?> defaultModel, Class<? extends DataParser> defaultParserModel) {
        parsers.put(defaultModel, defaultParserModel);
        defaultParser = defaultParserModel;
    }

    public synchronized DataParser getParser(Class<?> targetModel) {
        Class<? extends DataParser> parserClass = parsers.get(targetModel);
        if (parserClass == null) {
            parserClass = defaultParser;
        }
        DataParser parser = instances.get(parserClass);
        if (parser == null) {
            try {
                parser = parserClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create parser " + parserClass, e);
            }
            instances.put(parserClass, parser);
        }
        return parser;
    }
}
