/*
 * Collects face analysis models into a native model set whose handle is created in the constructor
 * and released only in finalize. Each enum constant pairs a model file under models/mtface in the
 * assets with the type string the native side expects; addModel forwards the asset manager, a path
 * and that type string, and addModels loops over two parallel arrays.
 */
package com.renvozo.face.bean;

import android.content.res.AssetManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class MTModels {

    /**
     * MTFace识别模型类型
     */
    public enum MTFaceModelType {
        /**
         * 人脸 detect
         */
        TYPE_MTFACE_MODEL_FACE_DETECTOR("MTFaceDetector_model.bin", "MTFACE_MODEL_FACE_DETECTOR"),
        /**
         * 人脸识别
         */
        TYPE_MTFACE_MODEL_FR("MTFR_model.bin", "MTFACE_MODEL_FR"),

        /**
         * 年龄预测
         */
        TYPE_MTFACE_MODEL_AGE("MTAge_model.bin", "MTFACE_MODEL_AGE"),

        /**
         * 性别预测
         */
        TYPE_MTFACE_MODEL_GENDER("MTGender_model.bin", "MTFACE_MODEL_GENDER"),

        /**
         * 种族识别
         */
        TYPE_MTFACE_MODEL_RACE("MTRace_model.bin", "MTFACE_MODEL_RACE"),

        /**
         * 下颚识别
         */
        TYPE_MTFACE_MODEL_JAWSHAPE("MTJaw_model.bin", "MTFACE_MODEL_JAWSHAPE"),

        /**
         * 脸颊形状识别
         */
        TYPE_MTFACE_MODEL_CHEEKSHAPE("MTCheek_model.bin", "MTFACE_MODEL_CHEEKSHAPE"),

        /**
         * 美丽度识别
         */
        TYPE_MTFACE_MODEL_BEAUTY("MTBeauty_model.bin", "MTFACE_MODEL_BEAUTY"),

        /**
         * 情感识别
         */
        TYPE_MTFACE_MODEL_EMOTION("MTEmotion_model.bin", "MTFACE_MODEL_EMOTION"),

        /**
         * 眼睑(双眼皮)识别
         */
        TYPE_MTFACE_MODEL_EYELID("MTEyelid_model.bin", "MTFACE_MODEL_EYELID"),

        /**
         * 眼镜识别
         */
        TYPE_MTFACE_MODEL_GLASSES("MTGlasses_model.bin", "MTFACE_MODEL_GLASSES"),

        /**
         * 胡子识别
         */
        TYPE_MTFACE_MODEL_MUSTACHE("MTMustache_model.bin", "MTFACE_MODEL_MUSTACHE");

        /**
         * Instance field initializers run before the constructor body, so assetModelDir is set
         * when modelPath is built; TYPE_MTFACE_MODEL_AGE, for example, gets
         * models/mtface/MTAge_model.bin.
         */
        private final String assetModelDir = "models/mtface";
        protected final String modelPath;
        protected final String nativeModelType;

        MTFaceModelType(final String modelName, final String modelNativeType) {
            this.modelPath = this.assetModelDir + "/" + modelName;
            this.nativeModelType = modelNativeType;
        }
    }

    /**
     * Final, so the handle never changes; there is no public release method.
     */
    protected final long nativeModels; // 对应数据结构在NDK中的地址

    public MTModels() {
        nativeModels = MTModels.nativeCreate();
    }

    public long getNativeInstance() {
        return nativeModels;
    }

    public void addModels(final AssetManager manager, String[] names, MTFaceModelType[] modelTypes) {
        // A null or empty name array adds nothing; otherwise modelTypes must be at least as long
        // as names, or indexing it throws ArrayIndexOutOfBoundsException.
        if (names == null || names.length <= 0) {
            return;
        }

        for (int i = 0; i < names.length; i++) {
            this.addModel(manager, names[i], modelTypes[i]);
        }
    }

    /**
     * 添加一种类型的模型到MTModels中
     *
     * @param modelPathDetect  模型文件路径
     * @param type             MTFaceModelType中定义的类型
     * @return true: 成功 false：失败
     */
    public boolean addModel(final AssetManager manager, String modelPathDetect, MTFaceModelType type) {
        // The path comes from the caller and only the native type string is taken from the enum,
        // so a file can be registered under any type.
        return nativeAddModel(manager, nativeModels, modelPathDetect, type.nativeModelType);
    }

    public boolean addModel(@NonNull final AssetManager manager, MTFaceModelType type) {
        // Uses the enum's built-in asset path.
        return nativeAddModel(manager, nativeModels, type.modelPath, type.nativeModelType);
    }

    @Override
    protected void finalize() {
        try {
            // A throwable from the superclass finalizer is rethrown unchecked and skips the native
            // release.
            super.finalize();
        } catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
        try {
            // Errors from native release are ignored so the finalizer never throws.
            MTModels.nativeRelease(nativeModels);
        } catch (Throwable e) {
        }
    }

    private static native long nativeCreate();
    private static native boolean nativeAddModel(AssetManager manager, long nativeModels, String path, String type);
    private static native void nativeRelease(long nativeInstance);

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
