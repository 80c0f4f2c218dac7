/*
 * Base for parsers that feed a stream to a SAX handler; setHandler must be called before parse,
 * and the result is read back from that handler afterwards.
 */
package com.lanvaria.library.plist;

import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

/**
 * Parses a property list stream with its handler, which keeps the result.
 */
public abstract class PListParser {
    protected DefaultHandler handler;

    public DefaultHandler getHandler() {
        return handler;
    }

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    public abstract void parse(InputStream inputStream) throws Exception;
}
