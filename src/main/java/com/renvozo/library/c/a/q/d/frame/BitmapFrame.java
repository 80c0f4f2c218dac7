/*
 * Frame backed by an Android bitmap: width and height are read from the bitmap on each call, while
 * rotation is a fixed value given at construction.
 */
package com.renvozo.library.c.a.q.d.frame;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class BitmapFrame implements Frame {

    private Bitmap mBitmap;
    private int mRotation;

    public BitmapFrame(@NonNull Bitmap bitmap, int rotation) {
        mBitmap = bitmap;
        mRotation = rotation;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public int getHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return mBitmap.getWidth();
    }
}
