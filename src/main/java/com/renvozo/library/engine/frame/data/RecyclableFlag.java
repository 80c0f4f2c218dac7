/*
 * Wraps one boolean as a Recyclable; copyFrom takes the other's flag value.
 */
package com.renvozo.library.engine.frame.data;

public class RecyclableFlag extends Recyclable<RecyclableFlag> {
    public boolean flag;

    @Override
    public void reset() {

    }

    @Override
    public void copyFrom(RecyclableFlag other) {
        this.flag = other.flag;
    }
}
