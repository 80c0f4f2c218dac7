/*
 * Wraps a native detector for one face attribute chosen at construction, held through a long
 * handle from nativeCreate. Callers construct it with an MTAttributeType, load models, and call
 * detect with a list of face features that native code updates in place; release frees the handle.
 * A list of these detectors is what MTFaceDetector.setAttrDetectorsWorkWhenFaceIdChanged accepts.
 */
package com.renvozo.face.detect.feature;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;

import java.util.ArrayList;

@Keep
public class MTAttributeDetector {
    private static final String TAG = MTAttributeDetector.class.getSimpleName();
    /**
     * Each constant is a single bit; for example GLASSES is 1 << 9 = 512. The value reaches
     * nativeCreate through MTAttributeType.typeValue.
     */
    private static final int Attribute_Age = (1 << 0);
    private static final int Attribute_Gender = (1 << 1);
    private static final int Attribute_Race = (1 << 2);
    private static final int Attribute_Jaw = (1 << 4);
    private static final int Attribute_Cheek = (1 << 5);
    private static final int Attribute_Beauty = (1 << 6);
    private static final int Attribute_Emotion = (1 << 7);
    private static final int Attribute_Eyelid = (1 << 8);
    private static final int Attribute_Glasses = (1 << 9);
    private static final int Attribute_Mustache = (1 << 10);

    private long nativeDetector;

    private boolean mEnableDetectUseTimePrint;
    private MTAttributeType mType;

    public enum MTAttributeType {
        AGE(Attribute_Age),
        GENDER(Attribute_Gender),
        RACE(Attribute_Race),
        JAW(Attribute_Jaw),
        CHEEK(Attribute_Cheek),
        BEAUTY(Attribute_Beauty),
        EMOTION(Attribute_Emotion),
        EYELID(Attribute_Eyelid),
        GLASSES(Attribute_Glasses),
        MUSTACHE(Attribute_Mustache);

        private int typeValue;
        MTAttributeType(int v) {
            typeValue = v;
        }
    }

    /**
     * type must be non-null, since typeValue is read from it directly; mType is kept only for the
     * timing log.
     */
    public MTAttributeDetector(Context context, MTAttributeType type) {
        nativeDetector = nativeCreate(context, type.typeValue);
        mType = type;
    }

    public boolean loadModels(MTModels models) {
        if (models == null) {
            return false;
        }
        return nativeLoadModels(nativeDetector, models.getNativeInstance());
    }

    /**
     * Unlike MTFaceDetector.detect, a null list is never replaced. Native code runs only when both
     * image and list are non-null, and the caller's own list is returned. This method is not
     * synchronized.
     */
    public ArrayList<MTFaceFeature> detect(MTImage image, ArrayList<MTFaceFeature> outFaceArray) {
        long useTime = System.currentTimeMillis();
        if (image != null && outFaceArray != null) {
            nativeDetect(nativeDetector, image.getNativeInstance(), outFaceArray);
        }
        useTime = System.currentTimeMillis() - useTime;
        if (isEnableDetectUseTimePrint()) {
            Log.d(TAG, "detect [" + mType.name() + "] use time : " + String.valueOf(useTime) + "ms");
        }
        return outFaceArray;
    }

    public void setEnableDetectUseTimePrint(boolean enableDetectUseTimePrint) {
        mEnableDetectUseTimePrint = enableDetectUseTimePrint;
    }

    public boolean isEnableDetectUseTimePrint() {
        return mEnableDetectUseTimePrint;
    }

    /**
     * After this, the handle is 0 for any further call, including the one in finalize.
     */
    public void release() {
        nativeRelease(nativeDetector);
        nativeDetector = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            // Any Throwable is swallowed so finalization continues; the handle passed is 0 if
            // release() already ran.
            nativeRelease(nativeDetector);
        } catch (Throwable e) {
        }
    }


    private native void nativeRelease(long nativeDetector);

    private native long nativeCreate(Context context, int attributes);

    private native boolean nativeLoadModels(long nativeDetector, long model);

    private native boolean nativeDetect(long nativeDetector, long image, ArrayList<MTFaceFeature> outFaceArray);
}
