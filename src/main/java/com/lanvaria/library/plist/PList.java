/*
 * Holds the single top-level element, which the handler sets when a top-level element closes.
 */
package com.lanvaria.library.plist;

/**
 * A parsed property list: its root element.
 */
public class PList {
    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
