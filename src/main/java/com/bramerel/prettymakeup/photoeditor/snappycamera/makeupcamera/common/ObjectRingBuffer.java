/*
 * Fixed-size circular buffer. add writes at writeIndex and wraps around, so once the buffer is
 * full each new item overwrites the oldest slot. poll reads at readIndex. skipPast moves the read
 * position just past the first slot holding that exact instance, compared by identity.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

public class ObjectRingBuffer<T extends Object> {

    private int readIndex;
    private int writeIndex;
    private Object[] items;

    public ObjectRingBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: "+ capacity);
        }
        items = new Object[capacity];
    }

    public void add(T t) {
        if (t == null) {
            throw new IllegalArgumentException("Object can not be null");
        }
        items[writeIndex] = t; // add
        // With capacity 3, writes land in slots 0, 1 and 2, then writeIndex returns to 0, so a
        // fourth add replaces the first item.
        writeIndex = ( writeIndex + 1 ) % items.length; // move index
    }

    public boolean skipPast(T t) {
        boolean found = false;
        int readSize = items.length;
        for (int i = 0; i < readSize; i++) {
            T object = (T) items[i];
            if (t == object) {
                found = true;
                readIndex = ( i + 1 ) % items.length;
                break;
            }
        }

        return found;
    }

    public T poll() {
        T object = null;
        // Slots are never cleared, so poll returns null only for a slot that has never been
        // written, and otherwise advances the read index.
        T nextItem = (T) items[readIndex];
        if (nextItem != null) {
            object = nextItem;
            readIndex = ( readIndex + 1 ) % items.length;
        }
        return object;
    }
}
