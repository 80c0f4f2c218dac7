/*
 * Maps each plist key to its element and keeps keys in the order they were first put, so iterating
 * getConfigMap follows the document. The typed getters cast the stored element to the kind the
 * caller expects.
 */
package com.lanvaria.library.plist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist dict: keys in document order, each with its element.
 */
public class Dict extends PListObject {
    private final Map<String, PListObject> configMap = new LinkedHashMap<>();

    public void putConfig(String key, PListObject value) {
        configMap.put(key, value);
    }

    public Map<String, PListObject> getConfigMap() {
        return configMap;
    }

    public PListObject getConfigurationObject(String key) {
        return configMap.get(key);
    }

    /**
     * The value under key as text (a string, date or data element); null when absent.
     */
    @SuppressWarnings("unchecked")
    public PListValue<String> getConfiguration(String key) {
        // The cast is unchecked, so an integer stored here comes back without error and fails only
        // when its value is used as a String.
        return (PListValue<String>) configMap.get(key);
    }

    @SuppressWarnings("unchecked")
    public PListValue<Integer> getConfigurationInteger(String key) {
        return (PListValue<Integer>) configMap.get(key);
    }

    public Array getConfigurationArray(String key) {
        // Throws ClassCastException when the key holds an element that is not an array.
        return (Array) configMap.get(key);
    }
}
