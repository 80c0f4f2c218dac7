/*
 * Holds one makeup color entry whose values live in a native object reached through the
 * nativeInstance handle. Getters for alpha, opacity and RGBA re-read the native value and cache it
 * in a Java field, while the setters for opacity and RGBA write to both sides. The no-argument
 * constructor creates a fresh native object, and the handle constructor wraps an existing one and
 * snapshots its values. clearData releases the native object, and finalize calls it only when
 * clearData has not already run. colorID exists only on the Java side.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParseData;

import com.renvozo.mtlab.base.KernelBaseObject;

public class ARKernelMakeupPartColorData extends KernelBaseObject {
    /**
     * Set by clearData so that finalize does not release the native object a second time.
     */
    private boolean nativeReleased = false;
    /**
     * No native call reads or writes this, so it is lost when the handle is rebuilt from native
     * data.
     */
    private long colorID = 0L;
    private final long nativeInstance;
    private int defaulAlpha = 100;
    private float opacity = 1.0F;
    private float[] RGBA = new float[]{1.0F, 1.0F, 1.0F, 1.0F};

    public ARKernelMakeupPartColorData() {
        this.nativeInstance = this.nCreate();
    }

    public void clearData() {
        this.nFinalizer(this.nativeInstance);
        this.nativeReleased = true;
    }

    @Override
    protected void finalize() {
        try {
            try {
                if (!this.nativeReleased) {
                    this.clearData();
                }
            } finally {
                // The finally block makes sure super.finalize runs even if the native release
                // throws.
                super.finalize();
            }
        } catch (Throwable thrown) {
            // super.finalize declares Throwable while this override declares nothing, so rethrow
            // passes the original throwable on unchanged.
            throw rethrow(thrown);
        }
    }

    public int getAlpha() {
        this.defaulAlpha = this.nGetMakeupColorAlpha(this.nativeInstance);
        return this.defaulAlpha;
    }

    public long getColorID() {
        return this.colorID;
    }

    public float getOpacity() {
        this.opacity = this.nGetMakeupColorOpacity(this.nativeInstance);
        return this.opacity;
    }

    public float[] getRGBA() {
        this.RGBA = this.nGetMakeupColorRGBA(this.nativeInstance);
        return this.RGBA;
    }

    public boolean isParseSuccess() {
        return this.nHaveColor(this.nativeInstance);
    }

    public void setColorID(long colorID) {
        this.colorID = colorID;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        this.nSetMakeupColorOpacity(this.nativeInstance, opacity);
    }

    public void setRGBA(float[] rgba) {
        this.nSetMakeupColorRGBA(this.nativeInstance, rgba);
        this.RGBA = rgba;
    }

    private static native long nCreate();

    private static native void nFinalizer(long instance);

    private static native int nGetMakeupColorAlpha(long instance);

    private static native float nGetMakeupColorOpacity(long instance);

    private static native float[] nGetMakeupColorRGBA(long instance);

    private static native boolean nHaveColor(long instance);

    private static native void nSetMakeupColorAlpha(long instance, int alpha);

    private static native void nSetMakeupColorOpacity(long instance, float opacity);

    private static native void nSetMakeupColorRGBA(long instance, float[] rgba);

    /**
     * The wrapped handle is treated as owned: finalize releases it unless clearData ran first.
     */
    public ARKernelMakeupPartColorData(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        this.defaulAlpha = this.nGetMakeupColorAlpha(this.nativeInstance);
        this.RGBA = this.nGetMakeupColorRGBA(this.nativeInstance);
        this.opacity = this.nGetMakeupColorOpacity(this.nativeInstance);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
