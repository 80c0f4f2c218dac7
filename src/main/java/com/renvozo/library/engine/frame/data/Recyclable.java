/*
 * Base for reusable objects: reset clears in place, copyFrom takes another's values.
 */
package com.renvozo.library.engine.frame.data;

public abstract class Recyclable<T> {
    public abstract void reset();

    public abstract void copyFrom(T other);
}
