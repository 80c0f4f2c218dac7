/*
 * Fixed-capacity stack of reusable objects guarded by a single lock. acquire pops the most
 * recently released instance or returns null when empty; release pushes an instance unless that
 * same object is already pooled or the array is full, returning false in both cases. Duplicates
 * are detected by identity with a linear scan.
 */
package com.renvozo.library.camera.util;

import androidx.core.util.Pools;

/**
 * A synchronized pool of objects.
 * non-duplicatable
 *
 * @param <T> The pooled type.
 */
public class ObjectPool<T> implements Pools.Pool<T> {
    private final Object lock = new Object();
    private final Object[] pool;
    private int size;

    public ObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    private boolean containsInstance(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                @SuppressWarnings("unchecked") final T instance = (T) pool[lastPooledIndex];
                // Clearing the slot stops the pool from keeping a reference to an instance the
                // caller now holds.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }
    }

    /**
     * Exposes the monitor used by acquire and release, so outside code can synchronize with them.
     */
    public Object getLock() {
        return lock;
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            if (containsInstance(instance)) {
                return false;
            }

            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            return false;
        }
    }
}
