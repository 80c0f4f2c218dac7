/*
 * Forwards hair-painting controls to a native part-control object, such as brush size, paint mode,
 * scale, translation and hair-mask files. Each public method passes the inherited nativeInstance
 * handle, together with its arguments unchanged, to a matching private native method. No Java-side
 * state is kept, so every value lives only on the native side.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

public class ARKernelHairDaubControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {
    /**
     * The handle goes to the superclass constructor, and every method here passes the inherited
     * nativeInstance to native code.
     */
    public ARKernelHairDaubControlInterfaceJNI(long instance) {
        super(instance);
    }

    public void addTranslate(int x, int y) {
        this.nativeAddTranslate(this.nativeInstance, x, y);
    }

    /**
     * The five integers are forwarded in the same order with no range checks on the Java side.
     */
    public void display(int first, int second, int third, int fourth, int fifth) {
        this.nativeDisplay(this.nativeInstance, first, second, third, fourth, fifth);
    }

    public void loadHairMask(String path) {
        this.nativeLoadHairMask(this.nativeInstance, path);
    }

    private native void nativeAddTranslate(long instance, int x, int y);

    private native void nativeDisplay(long instance, int first, int second, int third, int fourth, int fifth);

    private native void nativeLoadHairMask(long instance, String path);

    private native void nativeSaveHairMask(long instance, String path);

    private native void nativeSetBrushSize(long instance, int size);

    private native void nativeSetDaubModel(long instance, int model);

    private native void nativeSetHairMakingupInfo(long instance, long plistInstance);

    private native void nativeSetScale(long instance, float scale);

    private native void nativeSetTranslate(long instance, int x, int y);

    public void saveHairMask(String path) {
        this.nativeSaveHairMask(this.nativeInstance, path);
    }

    public void setBrushSize(int size) {
        this.nativeSetBrushSize(this.nativeInstance, size);
    }

    public void setDaubModel(int model) {
        this.nativeSetDaubModel(this.nativeInstance, model);
    }

    public void setHairMakingupInfo(ARKernelPlistDataInterfaceJNI plistData) {
        // Only the plist wrapper's native handle crosses over, not the Java object, so a null
        // plistData throws NullPointerException here.
        this.nativeSetHairMakingupInfo(this.nativeInstance, plistData.getNativeInstance());
    }

    public void setScale(float scale) {
        this.nativeSetScale(this.nativeInstance, scale);
    }

    public void setTranslate(int x, int y) {
        this.nativeSetTranslate(this.nativeInstance, x, y);
    }
}
