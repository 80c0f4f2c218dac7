/*
 * Serializable, mutable holder of one point's x, y and z floats; the no-argument constructor
 * leaves all three at 0.
 */
package com.renvozo.face.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 3D 关键点
 */
@Keep
public class MTPoint3F implements Serializable {
    public float x;
    public float y;
    public float z;

    public MTPoint3F() {
    }

    public MTPoint3F(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
