/*
 * Ordered list of plist elements; the XML handler appends children in document order with add, and
 * readers fetch them by zero-based index.
 */
package com.lanvaria.library.plist;

import java.util.ArrayList;
import java.util.List;

/**
 * A plist array.
 */
public class Array extends PListObject {
    private final List<PListObject> items = new ArrayList<>();

    public void add(PListObject item) {
        items.add(item);
    }

    public PListObject get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
