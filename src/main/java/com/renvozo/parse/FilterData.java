/*
 * Wraps a native filter-parameter object through the public nativeInstance handle. Getters read
 * each value from native code and cache it in a matching field, and setters write to native code
 * and to the cache. The no-argument constructor creates the native object through the inherited
 * trySyncRunNativeMethod. The handle constructor wraps an existing object, for example one
 * returned by FilterDataHelper, and snapshots most of its values. finalize always releases the
 * handle.
 */
package com.renvozo.parse;

import androidx.annotation.Keep;

import com.renvozo.core.FilterGLNativeBaseClass;

@Keep
public class FilterData extends FilterGLNativeBaseClass{

    /**
     * These cached copies change only when a getter or setter runs, so they can lag behind the
     * native state.
     */
    private float filterAlpha;
    private float darkAlpha;
    private float skinAlpha;
    private float whiteAlpha;
    private float blurAlongAlpha;
    private String darkStyle;
    private boolean needFaceData;
    private boolean needBodyMask;
    private int filterID;

    private float lightValue;
    private float detailValue;

    /**
     * Every native call passes this handle, and finalize releases it whether this object created
     * it or received it.
     */
    public long nativeInstance;

    public FilterData() {
        // The handle is assigned inside the Runnable, which is why the field cannot be final.
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nCreate();
            }
        });
    }

    /**
     * Snapshots eight values from the native object. darkStyle stays null and lightValue and
     * detailValue stay 0 until their getters run.
     */
    public FilterData(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        this.filterAlpha = this.nGetFilterAlpha(this.nativeInstance);
        this.darkAlpha = this.nGetDarkAlpha(this.nativeInstance);
        this.skinAlpha = this.nGetSkinAlpha(this.nativeInstance);
        this.whiteAlpha = this.nGetWhiteAlpha(this.nativeInstance);
        this.blurAlongAlpha = this.nGetBlurAlongAlpha(this.nativeInstance);
        // This calls the private native overload that takes the handle, not the public no-argument
        // method of the same name.
        this.needFaceData = this.isNeedFaceData(this.nativeInstance);
        this.needBodyMask = this.isNeedBodyMask(this.nativeInstance);
        this.filterID = this.nGetFilterID(this.nativeInstance);
    }

    public void changeTextureValue(String textureName, String texturePath) {
        this.nChangeInputTextureValue(this.nativeInstance, textureName, texturePath);
    }

    public void changeUniformValue(int uniformType, String uniformName, float[] values) {
        this.nChangeUniformValue(this.nativeInstance, uniformType, uniformName, values);
    }

    private native long nCreate();

    private native void nFinalizer(long instance);

    private native float nGetFilterAlpha(long instance);

    private native float nGetDarkAlpha(long instance);

    private native float nGetSkinAlpha(long instance);

    private native float nGetWhiteAlpha(long instance);

    private native float nGetBlurAlongAlpha(long instance);

    private native String nGetDarkStyle(long instance);

    private native boolean isNeedFaceData(long instance);

    private native boolean isNeedBodyMask(long instance);

    private native int nGetFilterID(long instance);

    private native void nSetFilterAlpha(long instance, float alpha);

    private native void nSetDarkAlpha(long instance, float alpha);

    private native void nSetSkinAlpha(long instance, float alpha);

    private native void nSetWhiteAlpha(long instance, float alpha);

    private native void nSetBlurAlongAlpha(long instance, float alpha);

    private native void nSetDarkStyle(long instance, String style);

    private native void nSetFilterID(long instance, int filterID);

    private native void nChangeInputTextureValue(long instance, String textureName, String texturePath);

    private native void nChangeUniformValue(long instance, int uniformType, String uniformName, float[] values);

    private native float nGetSubbrushLight(long instance);

    private native float nGetSubbrushDetail(long instance);

    private native void nSetSubbrushLight(long instance, float value);

    private native void nSetSubbrushDetail(long instance, float value);

    public float getFilterAlpha() {
        this.filterAlpha = this.nGetFilterAlpha(this.nativeInstance);
        return this.filterAlpha;
    }

    public float getDarkAlpha() {
        this.darkAlpha = this.nGetDarkAlpha(this.nativeInstance);
        return this.darkAlpha;
    }

    public float getSkinAlpha() {
        this.skinAlpha = this.nGetSkinAlpha(this.nativeInstance);
        return this.skinAlpha;
    }

    public float getWhiteAlpha() {
        this.whiteAlpha = this.nGetWhiteAlpha(this.nativeInstance);
        return this.whiteAlpha;
    }

    public float getBlurAlongAlpha() {
        this.blurAlongAlpha = this.nGetBlurAlongAlpha(this.nativeInstance);
        return this.blurAlongAlpha;
    }

    /**
     * The matte value is backed by the native light value and cached in lightValue.
     */
    public float getSubbrushMatte() {
        lightValue = nGetSubbrushLight(nativeInstance);
        return lightValue;
    }

    /**
     * The glow value is backed by the native detail value and cached in detailValue.
     */
    public float getSubbrushGlow() {
        detailValue = nGetSubbrushDetail(nativeInstance);
        return detailValue;
    }


    public String getDarkStyle() {
        this.darkStyle = this.nGetDarkStyle(this.nativeInstance);
        return this.darkStyle;
    }

    public boolean isNeedFaceData() {
        this.needFaceData = this.isNeedFaceData(this.nativeInstance);
        return this.needFaceData;
    }

    public boolean isNeedBodyMask() {
        this.needBodyMask = this.isNeedBodyMask(this.nativeInstance);
        return this.needBodyMask;
    }

    public int getFilterID() {
        this.filterID = this.nGetFilterID(this.nativeInstance);
        return this.filterID;
    }

    public void setFilterAlpha(float filterAlpha) {
        this.nSetFilterAlpha(this.nativeInstance, filterAlpha);
        this.filterAlpha = filterAlpha;
    }

    public void setDarkAlpha(float darkAlpha) {
        this.nSetDarkAlpha(this.nativeInstance, darkAlpha);
        this.darkAlpha = darkAlpha;
    }

    public void setSkinAlpha(float skinAlpha) {
        this.skinAlpha = skinAlpha;
        this.nSetSkinAlpha(this.nativeInstance, skinAlpha);
    }

    public void setWhiteAlpha(float whiteAlpha) {
        this.whiteAlpha = whiteAlpha;
        this.nSetWhiteAlpha(this.nativeInstance, whiteAlpha);
    }

    public void setBlurAlongAlpha(float blurAlongAlpha) {
        this.nSetBlurAlongAlpha(this.nativeInstance, blurAlongAlpha);
        this.blurAlongAlpha = blurAlongAlpha;
    }

    public void setSubbrushMatte(float lightValue) {
        this.lightValue = lightValue;
        this.nSetSubbrushLight(this.nativeInstance, this.lightValue);
    }

    public void setSubbrushGlow(float detailValue) {
        this.detailValue = detailValue;
        this.nSetSubbrushDetail(this.nativeInstance, this.detailValue);
    }

    public void setDarkStyle(String darkStyle) {
        this.darkStyle = darkStyle;
        // Native code never receives null: a null style is sent as an empty string, while the
        // cached field keeps null until getDarkStyle re-reads it.
        if (darkStyle == null) {
            this.nSetDarkStyle(this.nativeInstance, "");
        } else {
            this.nSetDarkStyle(this.nativeInstance, darkStyle);
        }
    }

    public void setFilterID(int filterID) {
        this.nSetFilterID(this.nativeInstance, filterID);
        this.filterID = filterID;
    }

    @Override protected void finalize() {
        try {
            try {
                // There is no released flag, so the native object is freed exactly when this
                // wrapper is finalized.
                this.nFinalizer(this.nativeInstance);
            } finally {
                // The finally block runs super.finalize even when the native release throws, and
                // rethrow then passes the throwable on.
                super.finalize();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
