/*
 * Wraps a native part handle held in nativeInstance and forwards every getter and setter to a
 * native method that takes that handle as its first argument. getParamControl is the one method
 * that does more: it asks the native side for the part's parameter handles and wraps each one in
 * the ARKernelParamControlJNI subclass that matches its reported type. The native libraries come
 * from KernelBaseObject, whose static block runs before any of these natives can be called.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamType;
import com.renvozo.mtlab.base.KernelBaseObject;

/**
 * 素材部件控制器：一个部件（妆容、发型……）在内核中的句柄，由 ARKernelPlistDataInterfaceJNI 创建，
 * 生命周期归内核所有
 */
public class ARKernelPartControlInterfaceJNI extends KernelBaseObject {

    /**
     * Opaque native handle that every call passes on unchanged, so replacing it through
     * setNativeInstance redirects all later calls to another part.
     */
    protected long nativeInstance;

    public ARKernelPartControlInterfaceJNI(long instance) {
        this.nativeInstance = instance;
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    public void setNativeInstance(long instance) {
        this.nativeInstance = instance;
    }

    public int getPartType() {
        return nativeGetPartType(nativeInstance);
    }

    public boolean getPartControlVisible() {
        return nativeGetPartControlVisible(nativeInstance);
    }

    public void setPartControlVisible(boolean visible) {
        nativeSetPartControlVisible(nativeInstance, visible);
    }

    public void setPartControlLayer(int layer) {
        nativeSetPartControlLayer(nativeInstance, layer);
    }

    /**
     * 只对这些人脸 ID 生效
     */
    public void setFaceIDs(int[] faceIDs) {
        nativeSetFaceIDs(nativeInstance, faceIDs);
    }

    /**
     * 部件的参数控制器，按类型创建对应的子类；没有时返回 null
     */
    public ARKernelParamControlJNI[] getParamControl() {
        long[] resultArray = nativeGetParamControl(nativeInstance);
        // A null result and an empty result both give null rather than an empty array, so callers
        // must check for null.
        if (resultArray == null || resultArray.length <= 0) {
            return null;
        }
        ARKernelParamControlJNI[] dataArray = new ARKernelParamControlJNI[resultArray.length];
        // One base wrapper is re-pointed at each handle only to read its type, and it is never
        // placed in the result.
        ARKernelParamControlJNI typeConfirm = new ARKernelParamControlJNI();
        for (int i = 0; i < resultArray.length; i++) {
            typeConfirm.setNativeInstance(resultArray[i]);
            // For example, handles whose types are 1 and 4 become a slider wrapper and a string
            // wrapper, while PARAM_TYPE_BASE and any unlisted type fall through to the plain base
            // class.
            switch (typeConfirm.getParamType()) {
                case ARKernelParamType.PARAM_TYPE_SLIDER:
                    dataArray[i] = new ARKernelParamSliderControlJNI();
                    break;
                case ARKernelParamType.PARAM_TYPE_CHECK:
                    dataArray[i] = new ARKernelParamCheckControlJNI();
                    break;
                case ARKernelParamType.PARAM_TYPE_COLOR:
                    dataArray[i] = new ARKernelParamColorControlJNI();
                    break;
                case ARKernelParamType.PARAM_TYPE_STRING:
                    dataArray[i] = new ARKernelParamStringControlJNI();
                    break;
                default:
                    dataArray[i] = new ARKernelParamControlJNI();
                    break;
            }
            // The subclasses are built without a handle, so the handle must be set here before the
            // array is returned.
            dataArray[i].setNativeInstance(resultArray[i]);
        }
        return dataArray;
    }

    private native int nativeGetPartType(long instance);

    private native boolean nativeGetPartControlVisible(long instance);

    private native void nativeSetPartControlVisible(long instance, boolean visible);

    private native void nativeSetPartControlLayer(long instance, int layer);

    private native void nativeSetFaceIDs(long instance, int[] faceIDs);

    private native long[] nativeGetParamControl(long instance);
}
