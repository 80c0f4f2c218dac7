/*
 * Wraps one parsed leaf value of type T; toString renders it with String.valueOf, so a null value
 * prints as "null".
 */
package com.lanvaria.library.plist;

/**
 * A plist value element (string, integer, real, true/false, date, data) and its parsed value.
 */
public class PListValue<T> extends PListObject {
    private final T value;

    public PListValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
