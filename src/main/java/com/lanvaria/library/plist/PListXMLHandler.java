/*
 * Turns SAX events into a PList tree: an opening dict or array pushes a container, text is
 * gathered between tags, and each closing tag builds a value and attaches it to the container on
 * top of the stack, or makes it the root when none is open. Keys wait on their own stack until
 * their value closes. startDocument resets all state, so one handler can be reused; read getPlist
 * after the parse.
 */
package com.lanvaria.library.plist;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * SAX handler that builds a PList from plist XML: dict, array, key, string, integer, real,
 * true, false, date and data.
 */
public class PListXMLHandler extends DefaultHandler {
    private PList plist;
    private final Deque<PListObject> stack = new ArrayDeque<>();
    private final Deque<String> pendingKeys = new ArrayDeque<>();
    private final TextStreamBuffer text = new TextStreamBuffer();

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startDocument() {
        plist = new PList();
        stack.clear();
        pendingKeys.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Without namespace support localName can be empty, so the qualified name is used.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        text.resetBuffer();
        if ("dict".equals(name)) {
            stack.push(new Dict());
        } else if ("array".equals(name)) {
            stack.push(new Array());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.getBuffer().append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Trimmed, so surrounding whitespace in a string value is lost and " 42 " still parses as
        // 42.
        String value = text.getBuffer().toString().trim();
        text.resetBuffer();
        switch (name) {
            case "key":
                // Keys stack for nesting: in
                // <key>a</key><dict><key>b</key><integer>1</integer></dict>, the integer takes "b"
                // and the closing inner dict takes "a".
                pendingKeys.push(value);
                break;
            case "dict":
            case "array":
                add(stack.pop());
                break;
            case "string":
            case "date":
            case "data":
                add(new PListValue<>(value));
                break;
            case "integer":
                add(new PListValue<>(Integer.valueOf(value)));
                break;
            case "real":
                add(new PListValue<>(Double.valueOf(value)));
                break;
            case "true":
                add(new PListValue<>(Boolean.TRUE));
                break;
            case "false":
                add(new PListValue<>(Boolean.FALSE));
                break;
            default:
                break;
        }
    }

    private void add(PListObject object) {
        // A child of a dict pops the most recent key; with none pending the pop throws
        // NoSuchElementException.
        PListObject parent = stack.peek();
        if (parent instanceof Dict) {
            ((Dict) parent).putConfig(pendingKeys.pop(), object);
        } else if (parent instanceof Array) {
            ((Array) parent).add(object);
        } else {
            plist.setRootElement(object);
        }
    }
}
