/*
 * Wraps a native face database used for verification: the constructor creates a native handle from
 * a Context, and each method forwards that handle with its arguments. Faces are added with
 * register. The whole set can be replaced with setDataBase, read back with getDatabase or emptied
 * with clearDataBase. verification scores one face feature against a recognition entry, and the
 * handle is released in finalize.
 */
package com.renvozo.face.detect.fr;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

/**
 * 人脸验证
 * <p>
 * MTFRVerification 用于加载，更新人脸库；还可用于和指定人脸进行比对，判断相似程度。
 */

@Keep
public class MTFRVerification {

    /**
     * Native handle passed as the first argument to every native call; it is assigned only in the
     * constructor.
     */
    private long nativeInstance;

    public MTFRVerification(Context context) {
        nativeInstance = nativeCreate(context);
    }

    public boolean clearDataBase() {
        return nativeClearDataBase(nativeInstance);
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        try {
            nativeRelease(nativeInstance);
        } catch (Throwable throwable) {
            // failures while releasing the native instance are ignored
        }
    }

    public ArrayList<MTFaceRecognition> getDatabase() {
        ArrayList<MTFaceRecognition> mtFaceRecognitionArrayList = new ArrayList<>();
        // The native side fills the supplied empty list; on failure null is returned, so null
        // means an error while an empty list means an empty database.
        boolean result = nativeGetDataBase(nativeInstance, mtFaceRecognitionArrayList);
        if (!result) {
            Log.e("MTFRVerification", "getDatabase: failed");
            return null;
        }
        return mtFaceRecognitionArrayList;
    }


    /**
     * 将人脸注册到人脸库
     *
     * @param mtFaceFeature 人脸数据
     * @param mtFaceRecognition  待注册人脸识别信息
     * @return 是否注册成功
     */
    public boolean register(MTFaceFeature mtFaceFeature, MTFaceRecognition mtFaceRecognition) {
        // Both arguments are required; either being null returns false without touching the native
        // database.
        if (mtFaceFeature == null) {
            return false;
        }

        if (mtFaceRecognition == null) {
            return false;
        }

        return nativeRegister(nativeInstance, mtFaceFeature, mtFaceRecognition);
    }

    public boolean setDataBase(ArrayList<MTFaceRecognition> mtFaceRecognitionArrayList) {

        // Only null is rejected; an empty list is passed through to the native call.
        if (mtFaceRecognitionArrayList == null) {
            return false;
        }

        return nativeSetDataBase(nativeInstance, mtFaceRecognitionArrayList);
    }

    /**
     * 人脸验证，对比人脸特征数据
     *
     * @param face1Data       人脸数据1
     * @param face2Recognition 待比对人脸信息
     * @return 相似度
     */
    public float verification(MTFaceFeature face1Data, MTFaceRecognition face2Recognition) {
        // -1 is the sentinel for a missing argument, the same value MTFRUtils.compare uses.
        if (face1Data == null || face2Recognition == null) {
            return -1f;
        }
        return nativeVerification(nativeInstance, face1Data, face2Recognition);
    }

    private native long nativeCreate(Context context);

    private native void nativeRelease(long detector);

    private native float nativeVerification(long detector, MTFaceFeature inputFace, MTFaceRecognition recognition);

    private native boolean nativeRegister(long detector, MTFaceFeature inputFace, MTFaceRecognition faceRecognitionToRegister);

    private native boolean nativeClearDataBase(long detector);

    private native boolean nativeSetDataBase(long detector, ArrayList<MTFaceRecognition> mtFaceRecognitionArrayList);

    private native boolean nativeGetDataBase(long detector, ArrayList<MTFaceRecognition> mtFaceRecognitionArrayList);
}
