/*
 * Stand-in for the native engine's many plain entry points (image effects, filters, AR kernel, segmenter,
 * yuv conversion, crypt): each keeps the image as it is and reports success; objects created here are
 * kept in engine.c's registry (values set through a setter are read back by the matching getter) and
 * freed by the matching release call; legality and signature checks always refuse; nothing is
 * encrypted or decrypted (those calls give null).
 */
#include <jni.h>
#include "engine.h"

/* com.renvozo.core.MTRtEffectRender.nSetRtEffectMaskTexture */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetRtEffectMaskTexture(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject inRtEffectMaskTexture) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nLoadBeautyConfig */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_MTRtEffectRender_nLoadBeautyConfig(JNIEnv *env, jobject thiz, jlong nativeInstance, jstring configJsonPath) {
    return JNI_TRUE;
}

/* com.renvozo.core.MTRtEffectRender.nLoadFilterConfig */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_MTRtEffectRender_nLoadFilterConfig(JNIEnv *env, jobject thiz, jlong nativeInstance, jstring configJsonPath) {
    return JNI_TRUE;
}

/* com.renvozo.core.MTRtEffectRender.nRenderToOutTexture */
JNIEXPORT jint JNICALL Java_com_renvozo_core_MTRtEffectRender_nRenderToOutTexture(JNIEnv *env, jobject thiz, jlong nativeInstance, jint textureName, jint textureWidth, jint textureHeight, jint outTextureName, jint outputWidth, jint outputHeight) {
    /* The image is kept as it is: the result is the input texture. */
    return textureName;
}

/* com.renvozo.core.MTRtEffectRender.nCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_MTRtEffectRender_nCreate(JNIEnv *env, jobject thiz, jint inType, jint iDeviceType) {
    return obj_new("MTRtEffectRender");
}

/* com.renvozo.core.MTRtEffectRender.nFinalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nFinalizer(JNIEnv *env, jobject thiz, jlong paramLong) {
    obj_free(paramLong);
}

/* com.renvozo.core.MTRtEffectRender.nSetMTRtEffectListener */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetMTRtEffectListener(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject instance) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nInit */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nInit(JNIEnv *env, jobject thiz, jlong nativeInstance) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nSetRtEffectConfig */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetRtEffectConfig(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject inRtEffectConfig) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nSetCommonParameter */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetCommonParameter(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject commonParameter) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nSetDeviceGrade */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetDeviceGrade(JNIEnv *env, jobject thiz, jlong nativeInstance, jint deviceGradeType) {
    obj_set(nativeInstance, "DeviceGrade", (double) deviceGradeType);
}

/* com.renvozo.core.MTRtEffectRender.nGetRtEffectConfig */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nGetRtEffectConfig(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject outRtEffectConfig) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nGetRtEffectMaskTexture */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nGetRtEffectMaskTexture(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject outRtEffectMaskTexture) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nGetCommonParameter */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nGetCommonParameter(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject commonParameter) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nSetImageWithByteBuffer */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetImageWithByteBuffer(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject inByteBuffer, jint arg_4, jint arg_5, jint arg_6, jint align, jint inEndianType) {
    obj_set(nativeInstance, "ImageWithByteBuffer", (double) inEndianType);
}

/* com.renvozo.core.MTRtEffectRender.nSetImagePixelsData */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetImagePixelsData(JNIEnv *env, jobject thiz, jlong nativeInstance, jbyteArray inPtr, jint arg_4, jint arg_5, jint endianType, jint align, jint inEndianType) {
    obj_set(nativeInstance, "ImagePixelsData", (double) inEndianType);
}

/* com.renvozo.core.MTRtEffectRender.nSetBodyMaskData */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetBodyMaskData(JNIEnv *env, jobject thiz, jlong nativeInstance, jbyteArray maskData, jint width, jint height) {
    obj_set(nativeInstance, "BodyMaskData", (double) height);
}

/* com.renvozo.core.MTRtEffectRender.nSetBodySegmentDataWithBytebuffer */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetBodySegmentDataWithBytebuffer(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject inByteBuffer, jint arg_4, jint arg_5, jint bodyType, jint align) {
    obj_set(nativeInstance, "BodySegmentDataWithBytebuffer", (double) align);
}

/* com.renvozo.core.MTRtEffectRender.nSetSkinSegmentData */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetSkinSegmentData(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject skinData, jint width, jint height) {
    obj_set(nativeInstance, "SkinSegmentData", (double) height);
}

/* com.renvozo.core.MTRtEffectRender.nSetFaceData */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetFaceData(JNIEnv *env, jobject thiz, jlong nativeInstance, jlong faceData) {
    obj_set(nativeInstance, "FaceData", (double) faceData);
}

/* com.renvozo.core.MTRtEffectRender.nSetDeviceOrientation */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetDeviceOrientation(JNIEnv *env, jobject thiz, jlong nativeInstance, jint deviceOrientation) {
    obj_set(nativeInstance, "DeviceOrientation", (double) deviceOrientation);
}

/* com.renvozo.core.MTRtEffectRender.nSetFace3DStructData */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetFace3DStructData(JNIEnv *env, jobject thiz, jlong nativeInstance, jint sourceImage_w, jint landmark_frame_w, jint input_angle, jlong MTFaceBase, jlong pMTFaceTrack, jint detect_num, jlong pMTImageSize_ori, jlong pMTFace_action, jlong pMTFace_attri) {
    obj_set(nativeInstance, "Face3DStructData", (double) pMTFace_attri);
}

/* com.renvozo.core.MTRtEffectRender.nSetFace2DStructData */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetFace2DStructData(JNIEnv *env, jobject thiz, jlong nativeInstance, jint sourceImage_w, jint landmark_frame_w, jint input_angle, jlong pMTFacePoint, jlong pMTFaceTrack, jint detect_num, jlong pMTFace_action, jlong pMTFace_attri) {
    obj_set(nativeInstance, "Face2DStructData", (double) pMTFace_attri);
}

/* com.renvozo.core.MTRtEffectRender.nGetIsNeedFaceDetector */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_MTRtEffectRender_nGetIsNeedFaceDetector(JNIEnv *env, jobject thiz, jlong nativeInstance) {
    return obj_get(nativeInstance, "IsNeedFaceDetector", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.core.MTRtEffectRender.nGetIsNeedBodySegment */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_MTRtEffectRender_nGetIsNeedBodySegment(JNIEnv *env, jobject thiz, jlong nativeInstance) {
    return obj_get(nativeInstance, "IsNeedBodySegment", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.core.MTRtEffectRender.nSetAnattaParameter */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetAnattaParameter(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject anattaParameter) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nGetAnattaParameter */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nGetAnattaParameter(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject anattaParameter) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectRender.nRelease */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nRelease(JNIEnv *env, jobject thiz, jlong nativeInstance) {
    obj_free(nativeInstance);
}

/* com.renvozo.core.MTRtEffectRender.nSetNevusMaskTexture */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetNevusMaskTexture(JNIEnv *env, jobject thiz, jlong nativeInstance, jint fboId, jint fboWidth, jint fboHeight) {
    obj_set(nativeInstance, "NevusMaskTexture", (double) fboHeight);
}

/* com.renvozo.core.MTRtEffectRender.nSetExternalTexture */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetExternalTexture(JNIEnv *env, jobject thiz, jlong nativeInstance, jint fboId, jint fboWidth, jint fboHeight, jint dataType, jint fboType) {
    obj_set(nativeInstance, "ExternalTexture", (double) fboType);
}

/* com.renvozo.core.MTRtEffectRender.nSetExternalData */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetExternalData(JNIEnv *env, jobject thiz, jlong nativeInstance, jobject buffer, jint width, jint height, jint dataType, jint fboType, jint pixFormat) {
    obj_set(nativeInstance, "ExternalData", (double) pixFormat);
}

/* com.renvozo.core.MTRtEffectRender.nSetBodyTexture */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetBodyTexture(JNIEnv *env, jobject thiz, jlong nativeInstance, jint fboId, jint fboWidth, jint fboHeight) {
    obj_set(nativeInstance, "BodyTexture", (double) fboHeight);
}

/* com.renvozo.core.MTRtEffectRender.nSetFilterStatusAtIndex */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetFilterStatusAtIndex(JNIEnv *env, jobject thiz, jlong nativeInstance, jboolean status, jint inType) {
    obj_set(nativeInstance, "FilterStatusAtIndex", (double) inType);
    return JNI_TRUE;
}

/* com.renvozo.core.MTRtEffectRender.nSetFilterStatusAtName */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_MTRtEffectRender_nSetFilterStatusAtName(JNIEnv *env, jobject thiz, jlong nativeInstance, jboolean status, jstring inFilterName) {
    return JNI_TRUE;
}

/* com.renvozo.core.MTRtEffectConfigJNI.nativeNdkInit */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectConfigJNI_nativeNdkInit(JNIEnv *env, jclass clazz, jobject context) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectConfigJNI.nativeSetLogLevel */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectConfigJNI_nativeSetLogLevel(JNIEnv *env, jclass clazz, jint level) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectFaceData.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("MTRtEffectFaceData");
}

/* com.renvozo.core.MTRtEffectFaceData.nativeFinalize */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeFinalize(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetFaceCount */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetFaceCount(JNIEnv *env, jclass clazz, jlong instance, jint count) {
    obj_set(instance, "FaceCount", (double) count);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeGetFaceCount */
JNIEXPORT jint JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeGetFaceCount(JNIEnv *env, jclass clazz, jlong instance) {
    return (jint) obj_get(instance, "FaceCount", 0);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetDetectSize */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetDetectSize(JNIEnv *env, jclass clazz, jlong instance, jint width, jint height) {
    obj_set(instance, "DetectSize", (double) height);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetFaceID */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetFaceID(JNIEnv *env, jclass clazz, jlong instance, jint index, jint faceId) {
    obj_set(instance, "FaceID", (double) faceId);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetFaceRect */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetFaceRect(JNIEnv *env, jclass clazz, jlong instance, jint index, jfloat left, jfloat top, jfloat width, jfloat height) {
    obj_set(instance, "FaceRect", (double) height);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetFaceLandmark2D */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetFaceLandmark2D(JNIEnv *env, jclass clazz, jlong instance, jint index, jfloatArray points) {
    (void) env;
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetGender */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetGender(JNIEnv *env, jclass clazz, jlong instance, jint index, jint gender) {
    obj_set(instance, "Gender", (double) gender);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetAge */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetAge(JNIEnv *env, jclass clazz, jlong instance, jint index, jint age) {
    obj_set(instance, "Age", (double) age);
}

/* com.renvozo.core.MTRtEffectFaceData.nativeSetRace */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTRtEffectFaceData_nativeSetRace(JNIEnv *env, jclass clazz, jlong instance, jint index, jint race) {
    obj_set(instance, "Race", (double) race);
}

/* com.renvozo.core.JNIConfig.nativeNdkInit */
JNIEXPORT void JNICALL Java_com_renvozo_core_JNIConfig_nativeNdkInit(JNIEnv *env, jclass clazz, jobject context, jstring nativeLibDir) {
    (void) env;
}

/* com.renvozo.core.JNIConfig.nativeIsApplicationLegal */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_JNIConfig_nativeIsApplicationLegal(JNIEnv *env, jclass clazz) {
    return JNI_FALSE; /* legality and signature checks always refuse */
}

/* com.renvozo.core.face.InterPoint.finalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_face_InterPoint_finalizer(JNIEnv *env, jclass clazz, jlong ptr) {
    (void) env;
}

/* com.renvozo.core.face.InterPoint.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_face_InterPoint_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("InterPoint");
}

/* com.renvozo.core.face.InterPoint.nativeReset */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_face_InterPoint_nativeReset(JNIEnv *env, jclass clazz, jlong ptr, jlong faceDataPtr) {
    return JNI_TRUE;
}

/* com.renvozo.core.face.InterPoint.nativeRun */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_face_InterPoint_nativeRun(JNIEnv *env, jclass clazz, jlong ptr, jlong bmpPtr, jlong faceDataPtr) {
    return JNI_TRUE;
}

/* com.renvozo.core.face.InterPoint.nativeRunBitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_face_InterPoint_nativeRunBitmap(JNIEnv *env, jclass clazz, jlong ptr, jobject bitmap, jlong faceDataPtr) {
    return JNI_TRUE;
}

/* com.renvozo.core.face.InterPoint.nativeGetPoints */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_core_face_InterPoint_nativeGetPoints(JNIEnv *env, jclass clazz, jlong ptr, jint faceIndex, jint pointType) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.core.util.MTEglHelper.nativeCreateGLContext */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_util_MTEglHelper_nativeCreateGLContext(JNIEnv *env, jobject thiz, jint width, jint height) {
    return obj_new("MTEglHelper");
}

/* com.renvozo.core.util.MTEglHelper.nativeReleaseGLContext */
JNIEXPORT void JNICALL Java_com_renvozo_core_util_MTEglHelper_nativeReleaseGLContext(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.core.util.MixingUtil.nativeAlphaMix */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_MixingUtil_nativeAlphaMix(JNIEnv *env, jclass clazz, jlong sourceBitmap, jlong bitmap, jfloat strength) {
    return JNI_TRUE;
}

/* com.renvozo.core.util.MixingUtil.nativeBlendWithAlphaOfEffect */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_MixingUtil_nativeBlendWithAlphaOfEffect(JNIEnv *env, jclass clazz, jlong sourceBitmap, jlong dstBitmap) {
    return JNI_TRUE;
}

/* com.renvozo.core.util.MixingUtil.nativeCutoutWithMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_MixingUtil_nativeCutoutWithMask(JNIEnv *env, jclass clazz, jlong source, jobject mask) {
    return JNI_TRUE;
}

/* com.renvozo.core.util.MixingUtil.nativeMixWithSkinMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_MixingUtil_nativeMixWithSkinMask(JNIEnv *env, jclass clazz, jlong sourceBitmap, jlong dstBitmap, jlong faceData) {
    return JNI_TRUE;
}

/* com.renvozo.core.util.MixingUtil.nativeMixingWidthMask_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_MixingUtil_nativeMixingWidthMask_1bitmap(JNIEnv *env, jclass clazz, jlong bitmap, jlong srcBitmap, jobject mask, jfloat strength, jint length) {
    return JNI_TRUE;
}

/* com.renvozo.core.util.MixingUtil.nativeMixingWidthMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_MixingUtil_nativeMixingWidthMask(JNIEnv *env, jclass clazz, jlong bitmap, jlong srcBitmap, jlong mask, jfloat strength, jint mode, jint length) {
    return JNI_TRUE;
}

/* com.renvozo.core.util.MixingUtil.nativeAlphaMix_result */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_MixingUtil_nativeAlphaMix_1result(JNIEnv *env, jclass clazz, jlong result, jlong effectBitmap, jlong bitmap, jfloat strength) {
    return JNI_TRUE;
}

/* com.renvozo.core.util.CryptUtil.nativeDeCryptBytes2Bytes */
JNIEXPORT jbyteArray JNICALL Java_com_renvozo_core_util_CryptUtil_nativeDeCryptBytes2Bytes(JNIEnv *env, jclass clazz, jbyteArray bytes, jboolean compression) {
    return NULL; /* no crypto here */
}

/* com.renvozo.core.util.CryptUtil.nativeDeCryptBytes2String */
JNIEXPORT jstring JNICALL Java_com_renvozo_core_util_CryptUtil_nativeDeCryptBytes2String(JNIEnv *env, jclass clazz, jbyteArray bytes, jboolean compression) {
    return NULL; /* no crypto here */
}

/* com.renvozo.core.util.CryptUtil.nativeDeCryptFile2Bytes */
JNIEXPORT jbyteArray JNICALL Java_com_renvozo_core_util_CryptUtil_nativeDeCryptFile2Bytes(JNIEnv *env, jclass clazz, jstring file, jboolean compression) {
    return NULL; /* no crypto here */
}

/* com.renvozo.core.util.CryptUtil.nativeDeCryptFile2String */
JNIEXPORT jstring JNICALL Java_com_renvozo_core_util_CryptUtil_nativeDeCryptFile2String(JNIEnv *env, jclass clazz, jstring file, jboolean compression) {
    return NULL; /* no crypto here */
}

/* com.renvozo.core.util.CryptUtil.nativeDeCryptFile2BytesFromAssets */
JNIEXPORT jbyteArray JNICALL Java_com_renvozo_core_util_CryptUtil_nativeDeCryptFile2BytesFromAssets(JNIEnv *env, jclass clazz, jstring file, jboolean compression, jobject assetManager) {
    return NULL; /* no crypto here */
}

/* com.renvozo.core.util.CryptUtil.nativeDeCryptFile2StringFromAssets */
JNIEXPORT jstring JNICALL Java_com_renvozo_core_util_CryptUtil_nativeDeCryptFile2StringFromAssets(JNIEnv *env, jclass clazz, jstring file, jboolean compression, jobject assetManager) {
    return NULL; /* no crypto here */
}

/* com.renvozo.core.processor.FaceNeckBrightnessProcessor.nativeFaceNeckBrightness_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FaceNeckBrightnessProcessor_nativeFaceNeckBrightness_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jobject whiteneckmask, jlong nativeMtePointIns, jint bright) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FaceNeckBrightnessProcessor.nativeFaceNeckBrightness */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FaceNeckBrightnessProcessor_nativeFaceNeckBrightness(JNIEnv *env, jclass clazz, jlong bitmap, jobject whiteneckmask, jlong nativeMtePointIns, jint bright) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteWeakBlendProcessor.nativeBlendWithLine */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteWeakBlendProcessor_nativeBlendWithLine(JNIEnv *env, jclass clazz, jlong instance, jlong srcInstance, jlong dstInstance, jintArray firstPoints, jintArray secondPoints, jfloat firstValue, jfloat secondValue, jfloat thirdValue) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteWeakBlendProcessor.nativeBlendWithRound */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteWeakBlendProcessor_nativeBlendWithRound(JNIEnv *env, jclass clazz, jlong instance, jlong srcInstance, jlong dstInstance, jint centerX, jint centerY) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteWeakBlendProcessor.nativeFinalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MteWeakBlendProcessor_nativeFinalizer(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.core.processor.MteWeakBlendProcessor.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MteWeakBlendProcessor_nativeRelease(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.core.processor.MteWeakBlendProcessor.nativeSetRoundRadius */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MteWeakBlendProcessor_nativeSetRoundRadius(JNIEnv *env, jclass clazz, jlong instance, jint inRadius, jint outRadius) {
    obj_set(instance, "RoundRadius", (double) outRadius);
}

/* com.renvozo.core.processor.MteWeakBlendProcessor.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_MteWeakBlendProcessor_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("MteWeakBlendProcessor");
}

/* com.renvozo.core.processor.AdjustSkinProcessor.nativeAdjustSkin */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_AdjustSkinProcessor_nativeAdjustSkin(JNIEnv *env, jclass clazz, jlong srcPtr, jlong facePtr, jfloat skinLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.AdjustSkinProcessor.nativeSkinWhitening */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_AdjustSkinProcessor_nativeSkinWhitening(JNIEnv *env, jclass clazz, jlong srcPtr, jfloat skinLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.AdjustSkinProcessor.nativeAdjustSkin_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_AdjustSkinProcessor_nativeAdjustSkin_1bitmap(JNIEnv *env, jclass clazz, jobject srcImage, jlong facePtr, jfloat skinLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.AdjustSkinProcessor.nativeSkinWhitening_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_AdjustSkinProcessor_nativeSkinWhitening_1bitmap(JNIEnv *env, jclass clazz, jobject srcImage, jfloat skinLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.AdjustSkinProcessor.nativeAdjustSkinByLutBitmapAndMixFace */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_AdjustSkinProcessor_nativeAdjustSkinByLutBitmapAndMixFace(JNIEnv *env, jclass clazz, jlong srcPtr, jstring whiteLutBitmapName, jfloat skinLevel, jlong facePtr, jlong interPtr, jboolean mixFaceWhite) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.SmartBeautyProcessor.nativeSmartFilter */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_SmartBeautyProcessor_nativeSmartFilter(JNIEnv *env, jclass clazz, jlong bitmapInstance, jint scenario, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.SmartBeautyProcessor.nativeSmartFilter_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_SmartBeautyProcessor_nativeSmartFilter_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint scenario, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveBlackEyeProcessor.nativeAutoRemoveBlackEye */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveBlackEyeProcessor_nativeAutoRemoveBlackEye(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveBlackEyeProcessor.nativeAutoRemoveBlackEyeOpt */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveBlackEyeProcessor_nativeAutoRemoveBlackEyeOpt(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jfloat silkwormAlpha, jfloat alpha, jfloat silkwormWeight, jint poisson) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveBlackEyeProcessor.nativeAutoRemoveBlackEyeOpt_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveBlackEyeProcessor_nativeAutoRemoveBlackEyeOpt_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceDataInstance, jlong interPointInstance, jfloat silkwormAlpha, jfloat alpha, jfloat silkwormWeight, jint poisson) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveBlackEyeProcessor.nativeAutoRemoveBlackEyeTTPT */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveBlackEyeProcessor_nativeAutoRemoveBlackEyeTTPT(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jfloat firstValue, jfloat secondValue, jfloat thirdValue) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveBlackEyeProcessor.nativeAutoRemoveBlackEye_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveBlackEyeProcessor_nativeAutoRemoveBlackEye_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceDataInstance, jlong interPointInstance, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveBlackEyeProcessor.nativeRemoveBlackEye */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveBlackEyeProcessor_nativeRemoveBlackEye(JNIEnv *env, jclass clazz, jlong bitmapInstance, jobject maskBitmap) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveBlackEyeProcessor.nativeRemoveBlackEye_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveBlackEyeProcessor_nativeRemoveBlackEye_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jobject maskBitmap) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FilterProcessor.nativeRenderBitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeRenderBitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong data, jint process_id, jint status, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FilterProcessor.nativeRenderNativeBitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeRenderNativeBitmap(JNIEnv *env, jclass clazz, jlong bitmap, jlong data, jint process_id, jint status, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FilterProcessor.nativeRenderBitmapLut */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeRenderBitmapLut(JNIEnv *env, jclass clazz, jobject bitmap, jstring url, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FilterProcessor.nativeRenderNativeBitmapLut */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeRenderNativeBitmapLut(JNIEnv *env, jclass clazz, jlong bitmap, jstring url, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FilterProcessor.nativeRenderNativeBitmap_online */
JNIEXPORT jint JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeRenderNativeBitmap_1online(JNIEnv *env, jclass clazz, jlong bitmap, jlong data, jstring fullPath, jboolean fromFront, jfloat alpha, jlong point, jobject bg_b, jobject frame_b) {
    return (jint) obj_get(bitmap, "RenderNativeBitmap_online", 0);
}

/* com.renvozo.core.processor.FilterProcessor.nativeRenderBitmap_online */
JNIEXPORT jint JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeRenderBitmap_1online(JNIEnv *env, jclass clazz, jobject bitmap, jlong data, jstring fullPath, jboolean fromFront, jfloat alpha, jlong point, jobject bg_b, jobject frame_b) {
    return 0;
}

/* com.renvozo.core.processor.FilterProcessor.nativeRenderGrainFilter */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeRenderGrainFilter(JNIEnv *env, jclass clazz, jbyteArray bkgData, jbyteArray camData, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FilterProcessor.nativeCheckGL3Support */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FilterProcessor_nativeCheckGL3Support(JNIEnv *env, jclass clazz, jintArray result) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MTuneProcessor.nCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nCreate(JNIEnv *env, jclass clazz) {
    return obj_new("MTuneProcessor");
}

/* com.renvozo.core.processor.MTuneProcessor.nDrawTexture */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nDrawTexture(JNIEnv *env, jclass clazz, jlong nativeInstance, jint id, jint width, jint height, jint texId, jint fboId) {
    (void) env;
}

/* com.renvozo.core.processor.MTuneProcessor.nFinalize */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nFinalize(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    obj_free(nativeInstance);
}

/* com.renvozo.core.processor.MTuneProcessor.nInitialize */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nInitialize(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    (void) env;
}

/* com.renvozo.core.processor.MTuneProcessor.nRelease */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nRelease(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    obj_free(nativeInstance);
}

/* com.renvozo.core.processor.MTuneProcessor.nReset */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nReset(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    (void) env;
}

/* com.renvozo.core.processor.MTuneProcessor.nSetFaceData */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nSetFaceData(JNIEnv *env, jclass clazz, jlong nativeInstance, jlong nativeFaceData, jint width, jint height) {
    obj_set(nativeInstance, "FaceData", (double) height);
}

/* com.renvozo.core.processor.MTuneProcessor.nSetParameterValues */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nSetParameterValues(JNIEnv *env, jclass clazz, jlong nativeInstance, jint level, jfloatArray values) {
    (void) env;
}

/* com.renvozo.core.processor.MTuneProcessor.nGetNativeBitmapByReadPixelsFromFbo */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MTuneProcessor_nGetNativeBitmapByReadPixelsFromFbo(JNIEnv *env, jclass clazz, jlong nativeNativeBitmap, jint fboId, jint x, jint y, jint width, jint height) {
    (void) env;
}

/* com.renvozo.core.processor.PartPaintProcessor.nativeCreatePartPaintMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_PartPaintProcessor_nativeCreatePartPaintMask(JNIEnv *env, jclass clazz, jlong bitmapInstance, jobject maskBitmap, jint level, jint channel, jboolean flag) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("EnhanceProcessor");
}

/* com.renvozo.core.processor.EnhanceProcessor.finalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_finalizer(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    (void) env;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeRecycle */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeRecycle(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeEnhance */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeEnhance(JNIEnv *env, jclass clazz, jlong nativeInstance, jint width, jint height, jint opType) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeEnhanceWithOptStaturation */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeEnhanceWithOptStaturation(JNIEnv *env, jclass clazz, jlong nativeInstance, jint width, jint height, jint opType) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeColorModulate */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeColorModulate(JNIEnv *env, jclass clazz, jlong nativeInstance, jlong nativeBitmap, jfloatArray params) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeGetShadowHighLightMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeGetShadowHighLightMask(JNIEnv *env, jclass clazz, jlong bitmap, jlong mask, jint blurSize) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeEnhance_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeEnhance_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint width, jint height, jint opType) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EnhanceProcessor.nativeEnhanceWithOptStaturation_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EnhanceProcessor_nativeEnhanceWithOptStaturation_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint width, jint height, jint opType) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeFilmFocus */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeFilmFocus__JJFFFFFFFZ(JNIEnv *env, jclass clazz, jlong instance, jlong faceData, jfloat ellipse, jfloat ellipseHeight, jfloat div, jfloat heightOffset, jfloat innerValue, jfloat outerValue, jfloat maxWidth, jboolean isOnlySingleFace) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeFilmFocus */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeFilmFocus__JJFFFFFFFZIIJ(JNIEnv *env, jclass clazz, jlong instance, jlong faceData, jfloat ellipse, jfloat ellipseHeight, jfloat div, jfloat heightOffset, jfloat innerValue, jfloat outerValue, jfloat maxWidth, jboolean isOnlySingleFace, jint mode, jint blurExt, jlong out) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeFilmFocus_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeFilmFocus_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceData, jfloat ellipse, jfloat ellipseHeight, jfloat div, jfloat heightOffset, jfloat innerValue, jfloat outerValue, jfloat maxWidth, jboolean isOnlySingleFace) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeStackBlur */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeStackBlur(JNIEnv *env, jclass clazz, jlong instance, jint radius, jboolean ignoreAlpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeStackBlur_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeStackBlur_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint radius, jboolean ignoreAlpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeGetStackBlurRadius */
JNIEXPORT jint JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeGetStackBlurRadius(JNIEnv *env, jclass clazz, jint width, jint height, jint lv) {
    return 0;
}

/* com.renvozo.core.processor.BlurProcessor.nativeFlareBlur */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeFlareBlur(JNIEnv *env, jclass clazz, jlong instance, jobject bitmap_en, jint smallKernel, jint largeKernel, jfloat offset) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeFlareBlurOptim */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeFlareBlurOptim(JNIEnv *env, jclass clazz, jlong instance, jobject bitmap_en, jfloat u, jfloat h, jint type) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeRadiusZoomBlur */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeRadiusZoomBlur(JNIEnv *env, jclass clazz, jlong instance, jint value) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeMosaic */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeMosaic(JNIEnv *env, jclass clazz, jlong instance, jint value) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeMotionBlur */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeMotionBlur(JNIEnv *env, jclass clazz, jlong instance, jfloat degree, jint value, jboolean blendNormalLayer) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeGaussianBlurGL */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeGaussianBlurGL(JNIEnv *env, jclass clazz, jlong bitmap, jfloat value) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeGaussianBlurGL_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeGaussianBlurGL_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jfloat value) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeFacularBlur */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeFacularBlur(JNIEnv *env, jclass clazz, jlong instance, jobject defocus_map, jint value_u, jint value_sahpe) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BlurProcessor.nativeDefocus */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BlurProcessor_nativeDefocus(JNIEnv *env, jclass clazz, jlong bitmap, jlong faceData, jlong output_bitmap, jstring modelPath, jstring paramPath, jint ext_4, jfloat u, jint type) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.TeethBeautyProcessor.nativeAutoTeethBeauty */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_TeethBeautyProcessor_nativeAutoTeethBeauty(JNIEnv *env, jclass clazz, jlong bitmap, jlong face, jlong pix, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.TeethBeautyProcessor.nativeAutoTeethBeautyOptim */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_TeethBeautyProcessor_nativeAutoTeethBeautyOptim(JNIEnv *env, jclass clazz, jlong bitmap, jlong face, jlong pix, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.TeethBeautyProcessor.nativeAutoTeethBeauty_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_TeethBeautyProcessor_nativeAutoTeethBeauty_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong pix, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.TeethBeautyProcessor.nativeAutoTeethBeautyOptim_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_TeethBeautyProcessor_nativeAutoTeethBeautyOptim_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong pix, jfloat alpha) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteSmartSharpProcessor.nativeFinalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MteSmartSharpProcessor_nativeFinalizer(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.core.processor.MteSmartSharpProcessor.nativeSmartSharpen */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteSmartSharpProcessor_nativeSmartSharpen(JNIEnv *env, jclass clazz, jlong instance, jlong bitmapInstance, jfloat level, jboolean flag) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteSmartSharpProcessor.nativeSmartSharpen_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteSmartSharpProcessor_nativeSmartSharpen_1bitmap(JNIEnv *env, jclass clazz, jlong instance, jobject bitmap, jfloat level, jboolean flag) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteSmartSharpProcessor.nativeRecycle */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_MteSmartSharpProcessor_nativeRecycle(JNIEnv *env, jclass clazz, jlong instance) {
    (void) env;
}

/* com.renvozo.core.processor.MteSmartSharpProcessor.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_MteSmartSharpProcessor_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("MteSmartSharpProcessor");
}

/* com.renvozo.core.processor.ImageEditProcessor.nativeCut */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageEditProcessor_nativeCut(JNIEnv *env, jclass clazz, jlong bitmap, jint left, jint top, jint right, jint bottom) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageEditProcessor.nativeRotate */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageEditProcessor_nativeRotate(JNIEnv *env, jclass clazz, jlong bitmap, jint rotate, jfloat angle) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageEditProcessor.nativeRotateRegion */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageEditProcessor_nativeRotateRegion(JNIEnv *env, jclass clazz, jlong bitmap, jint rotate, jfloat angle) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageEditProcessor.nativeVerticleStretch */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageEditProcessor_nativeVerticleStretch(JNIEnv *env, jclass clazz, jlong bitmap, jfloat verticleValue, jfloat horizontalValue, jfloat smooth) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageEditProcessor.nativeSmartSharpen_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageEditProcessor_nativeSmartSharpen_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jfloat strength) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageEditProcessor.nativeSmartSharpen */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageEditProcessor_nativeSmartSharpen(JNIEnv *env, jclass clazz, jlong bitmap, jfloat strength) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageEditProcessor.nativeCutWithExif */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageEditProcessor_nativeCutWithExif(JNIEnv *env, jclass clazz, jlong bitmap, jfloat left, jfloat top, jfloat right, jfloat bottom, jint degree) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteAfterTakeBeautyARGL.nativeRunStretchEffect_MYXJ */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteAfterTakeBeautyARGL_nativeRunStretchEffect_1MYXJ(JNIEnv *env, jclass clazz, jlong bitmap, jlong faceData, jfloatArray params) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeZoomProcessor.nativeZoomEye */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeZoomProcessor_nativeZoomEye(JNIEnv *env, jclass clazz, jlong nativeBitmap, jfloat centerX, jfloat centerY, jfloat radius, jint progress) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeZoomProcessor.nativeAutoZoomEye */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeZoomProcessor_nativeAutoZoomEye(JNIEnv *env, jclass clazz, jlong nativeBitmap, jlong nativeInterPoint, jfloat progress, jfloat eyeMax, jfloat Degree, jfloat WaiWei) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeZoomProcessor.nativeAutoZoomEyeMultiple */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeZoomProcessor_nativeAutoZoomEyeMultiple(JNIEnv *env, jclass clazz, jlong nativeBitmap, jlong point, jfloat progress, jfloat eyesMax, jfloat fdegree, jfloat waiweicanshu) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeZoomProcessor.nativeZoomEye_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeZoomProcessor_nativeZoomEye_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jfloat centerX, jfloat centerY, jfloat radius, jint progress) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeZoomProcessor.nativeAutoZoomEye_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeZoomProcessor_nativeAutoZoomEye_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong nativeInterPoint, jfloat progress, jfloat eyeMax, jfloat Degree, jfloat WaiWei) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.LipSmoothProcessor.nativeLipSmooth */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_LipSmoothProcessor_nativeLipSmooth(JNIEnv *env, jclass clazz, jlong bitmap, jlong faceData, jlong interPoint, jfloat fPar0, jfloat fPar1) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.LipSmoothProcessor.nativeLipSmooth_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_LipSmoothProcessor_nativeLipSmooth_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceData, jlong interPoint, jfloat fPar0, jfloat fPar1) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.WrinkleSmoothProcessor.nativeWrinkleSmooth */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_WrinkleSmoothProcessor_nativeWrinkleSmooth(JNIEnv *env, jclass clazz, jlong instance, jobject mask, jint length) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.WrinkleSmoothProcessor.nativeWrinkleSmooth_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_WrinkleSmoothProcessor_nativeWrinkleSmooth_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jobject bitmap2, jint length) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageSegment.finalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageSegment_finalizer(JNIEnv *env, jclass clazz, jlong nativeImageSegment) {
    (void) env;
}

/* com.renvozo.core.processor.ImageSegment.nativeAddPoints */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageSegment_nativeAddPoints(JNIEnv *env, jclass clazz, jlong nativeImageSegment, jfloatArray points, jboolean drawFg, jboolean isMove, jobject maskBmp, jobject oriBmp) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageSegment.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_ImageSegment_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("ImageSegment");
}

/* com.renvozo.core.processor.ImageSegment.nativeRedo */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageSegment_nativeRedo(JNIEnv *env, jclass clazz, jlong nativeImageSegment, jobject maskBmp, jint brushRadius) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageSegment.nativeReset */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageSegment_nativeReset(JNIEnv *env, jclass clazz, jlong nativeImageSegment) {
    (void) env;
}

/* com.renvozo.core.processor.ImageSegment.nativeSetBrushRadius */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageSegment_nativeSetBrushRadius(JNIEnv *env, jclass clazz, jlong nativeImageSegment, jint radius) {
    obj_set(nativeImageSegment, "BrushRadius", (double) radius);
}

/* com.renvozo.core.processor.ImageSegment.nativeInitWithImage */
JNIEXPORT jdouble JNICALL Java_com_renvozo_core_processor_ImageSegment_nativeInitWithImage(JNIEnv *env, jclass clazz, jlong nativeImageSegment, jlong nativeBitmap, jlong faceData, jlong interPoint, jint leftX, jint leftY, jint rightX, jint rightY, jint mode, jboolean asyn, jboolean isCutBlock) {
    return (jdouble) obj_get(nativeImageSegment, "InitWithImage", 0);
}

/* com.renvozo.core.processor.ImageSegment.nativeUndo */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ImageSegment_nativeUndo(JNIEnv *env, jclass clazz, jlong nativeImageSegment, jobject maskBmp, jint brushRadius) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nCreate(JNIEnv *env, jclass clazz) {
    return obj_new("ImageDeformationProcessor");
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nFinalize */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nFinalize(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nRelease */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nRelease(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nDrawTexture */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nDrawTexture(JNIEnv *env, jclass clazz, jlong instance, jint textureId, jint width, jint height, jint renderMode) {
    (void) env;
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nReset */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nReset(JNIEnv *env, jclass clazz, jlong instance) {
    (void) env;
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nGetNativeBitmapByReadPixelsFromFbo */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nGetNativeBitmapByReadPixelsFromFbo(JNIEnv *env, jclass clazz, jlong instance, jint x, jint y, jint w, jint h, jint fbo) {
    (void) env;
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nChanngeModelNumber */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nChanngeModelNumber(JNIEnv *env, jclass clazz, jlong instance, jint number) {
    (void) env;
}

/* com.renvozo.core.processor.ImageDeformationProcessor.nChangeEffectNumber */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ImageDeformationProcessor_nChangeEffectNumber(JNIEnv *env, jclass clazz, jlong instance, jfloat number) {
    (void) env;
}

/* com.renvozo.core.processor.MteAfterTakeBeautyAR.nativeControlEyes */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteAfterTakeBeautyAR_nativeControlEyes(JNIEnv *env, jclass clazz, jlong bitmap, jlong interPoint, jfloat delta, jint id) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteAfterTakeBeautyAR.nativeScaleAlaNasi */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteAfterTakeBeautyAR_nativeScaleAlaNasi(JNIEnv *env, jclass clazz, jlong bitmap, jlong interPoint, jfloat delta, jint id) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteAfterTakeBeautyAR.nativeStretchFace */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteAfterTakeBeautyAR_nativeStretchFace(JNIEnv *env, jclass clazz, jlong bitmap, jlong interPoint, jfloat deltaY, jfloat deltaS, jint id) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteAfterTakeBeautyAR.nativeStretchJaw */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteAfterTakeBeautyAR_nativeStretchJaw(JNIEnv *env, jclass clazz, jlong bitmap, jlong interPoint, jfloat delta, jint id) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteAfterTakeBeautyAR.nativeStretchFace2195 */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteAfterTakeBeautyAR_nativeStretchFace2195(JNIEnv *env, jclass clazz, jlong bitmap, jlong interPoint, jfloat deltaY, jfloat deltaS, jint id) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ClarityProcessor.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_ClarityProcessor_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("ClarityProcessor");
}

/* com.renvozo.core.processor.ClarityProcessor.finalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ClarityProcessor_finalizer(JNIEnv *env, jclass clazz, jlong instance) {
    (void) env;
}

/* com.renvozo.core.processor.ClarityProcessor.nativeRun */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_ClarityProcessor_nativeRun(JNIEnv *env, jclass clazz, jlong instance, jlong bmp, jint blockCount, jfloat clarity, jfloat brightness, jint blurValue) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.ClarityProcessor.nativeClear */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_ClarityProcessor_nativeClear(JNIEnv *env, jclass clazz, jlong instance) {
    (void) env;
}

/* com.renvozo.core.processor.ClarityProcessor.nativeGrayBlur */
JNIEXPORT jbyteArray JNICALL Java_com_renvozo_core_processor_ClarityProcessor_nativeGrayBlur(JNIEnv *env, jclass clazz, jlong bitmap, jint value) {
    return (*env)->NewByteArray(env, 0);
}

/* com.renvozo.core.processor.ClarityProcessor.nativeHistongram */
JNIEXPORT jbyteArray JNICALL Java_com_renvozo_core_processor_ClarityProcessor_nativeHistongram(JNIEnv *env, jclass clazz, jlong bitmap, jint value, jintArray sta) {
    return (*env)->NewByteArray(env, 0);
}

/* com.renvozo.core.processor.FacialFeature3DProcessor.nativeFacialFeature3D */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FacialFeature3DProcessor_nativeFacialFeature3D(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jfloat intensity) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FacialFeature3DProcessor.nativeFacialFeature3DDeprecated */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FacialFeature3DProcessor_nativeFacialFeature3DDeprecated(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jfloat intensity) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FacialFeature3DProcessor.nativeFacialFeature3DDeprecated_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FacialFeature3DProcessor_nativeFacialFeature3DDeprecated_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceDataInstance, jlong interPointInstance, jfloat intensity) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FacialFeature3DProcessor.nativeFacialFeature3D_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FacialFeature3DProcessor_nativeFacialFeature3D_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceDataInstance, jlong interPointInstance, jfloat intensity) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FacialFeature3DProcessor.nativeHighLightFace3D */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FacialFeature3DProcessor_nativeHighLightFace3D(JNIEnv *env, jclass clazz, jlong bitmapInstance, jobject highLightBitmap, jlong faceDataInstance, jlong interPointInstance, jint highLight, jfloat intensity) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FacialFeature3DProcessor.nativeNoseRover */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FacialFeature3DProcessor_nativeNoseRover(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jint highLight, jint sadow) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeChangeFaceAngle */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeChangeFaceAngle(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jfloat x, jfloat y) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeChangeFaceInputAlpha */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeChangeFaceInputAlpha(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jfloat alpha) {
    (void) env;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeChangeFaceLightDistanceZ */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeChangeFaceLightDistanceZ(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jfloat distance) {
    (void) env;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeChangeFaceLightIntensity */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeChangeFaceLightIntensity(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jfloat intersity) {
    (void) env;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeChangeLightPos */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeChangeLightPos(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jfloat x, jfloat y) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeChangeFaceMix */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeChangeFaceMix(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jfloat mixParam) {
    (void) env;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeChangeFaceNumber */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeChangeFaceNumber(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jfloat x, jfloat y, jfloat z) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeDrawLight */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeDrawLight(JNIEnv *env, jclass clazz, jlong nativeGLPtr) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeGetFacePic */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeGetFacePic(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jobject bitmap) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeLight3DInit */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeLight3DInit(JNIEnv *env, jclass clazz) {
    return 0;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeLight3DRelease */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeLight3DRelease(JNIEnv *env, jclass clazz, jlong nativeGLPtr) {
    obj_free(nativeGLPtr);
}

/* com.renvozo.core.processor.Light3DProcessor.nativeSetBodyMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeSetBodyMask(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jobject bitmap) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeSetPath */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeSetPath(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jstring path1, jstring path2) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativePictureInit */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativePictureInit(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jobject bitmap, jlong glInfo, jint filterID) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativePictureInit_GL */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativePictureInit_1GL(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jint rotate, jint w, jint h, jint flip, jlong glInfo, jint filterID) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.Light3DProcessor.nativeSetSkinMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_Light3DProcessor_nativeSetSkinMask(JNIEnv *env, jclass clazz, jlong nativeGLPtr, jobject bitmap) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FaceSlimProcessor.nativeAutoSlimFace */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FaceSlimProcessor_nativeAutoSlimFace(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong interPointInstance, jfloat strength, jfloat powerOut, jfloat powerMiddle, jfloat powerInner, jfloat f6886, jfloat f7084, jfloat f7381, jfloat f77) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FaceSlimProcessor.nativeAutoSlimFace_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FaceSlimProcessor_nativeAutoSlimFace_1bitmap__Landroid_graphics_Bitmap_2IFFFFFFFF(JNIEnv *env, jclass clazz, jobject bitmap, jint interPointInstance, jfloat strength, jfloat powerOut, jfloat powerMiddle, jfloat powerInner, jfloat f6886, jfloat f7084, jfloat f7381, jfloat f77) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FaceSlimProcessor.nativeAutoSlimFace_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FaceSlimProcessor_nativeAutoSlimFace_1bitmap__Landroid_graphics_Bitmap_2JFFFFFFFF(JNIEnv *env, jclass clazz, jobject bitmap, jlong interPointInstance, jfloat strength, jfloat powerOut, jfloat powerMiddle, jfloat powerInner, jfloat f6886, jfloat f7084, jfloat f7381, jfloat f77) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FaceSlimProcessor.nativeSlimFace */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FaceSlimProcessor_nativeSlimFace(JNIEnv *env, jclass clazz, jlong bitmapInstance, jfloat startX, jfloat startY, jfloat endX, jfloat endY, jfloat strength, jfloat minp) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.FaceSlimProcessor.nativeSlimFace_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_FaceSlimProcessor_nativeSlimFace_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jfloat startX, jfloat startY, jfloat endX, jfloat endY, jfloat strength, jfloat minp) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSimpleBeauty */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSimpleBeauty(JNIEnv *env, jclass clazz, jlong bitmap, jint beautyLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSimpleBeauty_Bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSimpleBeauty_1Bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint beautyLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSimpleBeautyExt */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSimpleBeautyExt(JNIEnv *env, jclass clazz, jlong bitmap, jint beautyLevel, jint maxBeautyLevel, jfloat faceValueLevel, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSimpleBeautyExt_Bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSimpleBeautyExt_1Bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint beautyLevel, jint maxBeautyLevel, jfloat faceValueLevel, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSimpleBeautyLevel */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSimpleBeautyLevel(JNIEnv *env, jclass clazz, jlong bitmap, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSimpleBeautyLevel_Bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSimpleBeautyLevel_1Bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinBeauty */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinBeauty(JNIEnv *env, jclass clazz, jlong bitmap, jlong data, jlong srcPoint, jboolean ambientLight, jfloat beautyLevel, jint phoneType, jboolean isFaceMask, jboolean bAbroad, jboolean isForceCloseAutoContrast, jboolean isForceCloseInnerSkinTune, jboolean bAutoCleanFleck) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinBeauty_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinBeauty_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong data, jlong srcPoint, jboolean ambientLight, jfloat beautyLevel, jint phoneType, jboolean isFaceMask, jboolean bAbroad, jboolean isForceCloseAutoContrast, jboolean isForceCloseInnerSkinTune, jboolean bAutoCleanFleck) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinBeautySameToiOS */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinBeautySameToiOS(JNIEnv *env, jclass clazz, jlong bitmap, jlong data, jlong srcPoint, jboolean ambientLight, jfloat beautyLevel, jint phoneType, jboolean isFaceMask, jboolean bAbroad, jboolean isForceCloseAutoContrast, jboolean isForceCloseInnerSkinTune, jboolean bAutoCleanFleck) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinBeautySameToiOS_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinBeautySameToiOS_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong data, jlong srcPoint, jboolean ambientLight, jfloat beautyLevel, jint phoneType, jboolean isFaceMask, jboolean bAbroad, jboolean isForceCloseAutoContrast, jboolean isForceCloseInnerSkinTune, jboolean bAutoCleanFleck) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeLazyBeauty */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeLazyBeauty(JNIEnv *env, jclass clazz, jlong bitmap, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeLazyBeauty_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeLazyBeauty_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeAutoContrast */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeAutoContrast(JNIEnv *env, jclass clazz, jlong bitmap, jfloat skinValueLevel, jlong data) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeAutoContrast_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeAutoContrast_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jfloat skinValueLevel, jlong data) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinLighten */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinLighten(JNIEnv *env, jclass clazz, jlong bitmap, jlong data, jint darkThreshold, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinLighten_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinLighten_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong data, jint darkThreshold, jfloat skinValueLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeScenarioBeautify */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeScenarioBeautify(JNIEnv *env, jclass clazz, jlong bitmap, jlong data, jlong srcPoint, jint orientation, jfloat light) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeScenarioBeautify_Bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeScenarioBeautify_1Bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong data, jlong srcPoint, jint orientation, jfloat light) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinColorAdjust */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinColorAdjust(JNIEnv *env, jclass clazz, jlong bitmap, jfloat level) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeAdvanceColor */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeAdvanceColor(JNIEnv *env, jclass clazz, jlong bitmap, jlong data, jfloat level) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeFaceBeauty */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeFaceBeauty(JNIEnv *env, jclass clazz, jlong tempBitmap, jlong data, jlong paintBitmap, jlong srcPoint, jboolean bsCut, jboolean isBeautyFace, jfloat beautyFaceLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeRemoveColorDenoise */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeRemoveColorDenoise(JNIEnv *env, jclass clazz, jlong nativeBitmap, jint thrdValue, jfloat beautyFaceLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautyProcessor.nativeSkinWhitening */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautyProcessor_nativeSkinWhitening(JNIEnv *env, jclass clazz, jlong nativeBitmap, jfloat whiteLevel) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautySubfunctionProcessor.nativeCreateProxyTool */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_BeautySubfunctionProcessor_nativeCreateProxyTool(JNIEnv *env, jclass clazz) {
    return obj_new("BeautySubfunctionProcessor");
}

/* com.renvozo.core.processor.BeautySubfunctionProcessor.nativeReleaseProxyTool */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_BeautySubfunctionProcessor_nativeReleaseProxyTool(JNIEnv *env, jclass clazz, jlong tool) {
    obj_free(tool);
}

/* com.renvozo.core.processor.BeautySubfunctionProcessor.nativePreSkinBeauty */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautySubfunctionProcessor_nativePreSkinBeauty(JNIEnv *env, jclass clazz, jlong tool, jlong nativeBitmap, jlong nativeFaceData, jlong nativeInterPoint, jboolean ambitLight, jint phonetype, jboolean bAbroad) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.BeautySubfunctionProcessor.nativeSkinBeautyAfterPreBeuaty */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_BeautySubfunctionProcessor_nativeSkinBeautyAfterPreBeuaty(JNIEnv *env, jclass clazz, jlong tool, jlong nativeBitmap, jlong nativeFaceData, jlong nativeInterPoint, jboolean ambitLight, jfloat skinLevel, jboolean bAbroad) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.finalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_finalizer(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    (void) env;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeAutoRemoveSpots */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeAutoRemoveSpots(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeAutoRemoveSpots2 */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeAutoRemoveSpots2(JNIEnv *env, jclass clazz, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jfloat level, jboolean needProtectMiddle) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeAutoRemoveSpots2_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeAutoRemoveSpots2_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceDataInstance, jlong interPointInstance, jfloat level, jboolean needProtectMiddle) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeAutoRemoveSpotsFast */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeAutoRemoveSpotsFast(JNIEnv *env, jclass clazz, jlong nativeInstance, jlong bitmapInstance, jlong faceDataInstance, jlong interPointInstance, jfloat level, jboolean needProtectMiddle) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeAutoRemoveSpotsFast_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeAutoRemoveSpotsFast_1bitmap(JNIEnv *env, jclass clazz, jlong nativeInstance, jobject bitmap, jlong faceDataInstance, jlong interPointInstance, jfloat level, jboolean needProtectMiddle) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeAutoRemoveSpots_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeAutoRemoveSpots_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong faceDataInstance, jlong interPointInstance) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("RemoveSpotsProcessor");
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeRelease(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    obj_free(nativeInstance);
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeRemoveSpots */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeRemoveSpots(JNIEnv *env, jclass clazz, jlong bitmapInstance, jobject mask, jint firstSearch, jint otherSearch, jint sampleRadius, jint maxPass) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeRemoveSpots2 */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeRemoveSpots2(JNIEnv *env, jclass clazz, jlong bitmapInstance, jobject mask, jboolean largePatch, jint patchSize, jint sampleRadius, jint lookupSize, jfloat lookupFactor, jint lookupIncrement, jint blendSize, jfloat blendThreshold, jfloat blendDecay, jint blendScales, jboolean blendOuter) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeRemoveSpots2_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeRemoveSpots2_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jobject mask, jboolean largePatch, jint patchSize, jint sampleRadius, jint lookupSize, jfloat lookupFactor, jint lookupIncrement, jint blendSize, jfloat blendThreshold, jfloat blendDecay, jint blendScales, jboolean blendOuter) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeRemoveSpotsOptimize */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeRemoveSpotsOptimize(JNIEnv *env, jclass clazz, jlong bitmapInstance, jobject mask) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.RemoveSpotsProcessor.nativeRemoveSpots_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_RemoveSpotsProcessor_nativeRemoveSpots_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jobject mask, jint firstSearch, jint otherSearch, jint sampleRadius, jint maxPass) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.AbdominalStickerProcessor.nativeGetBokenhAbdomenInfo */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_core_processor_AbdominalStickerProcessor_nativeGetBokenhAbdomenInfo(JNIEnv *env, jclass clazz, jobject bitmap) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.core.processor.AbdominalStickerProcessor.nativeDrawAbdominalSticker */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_AbdominalStickerProcessor_nativeDrawAbdominalSticker(JNIEnv *env, jclass clazz, jlong pBitmap, jobject srcMask, jobject srcWaistMask, jint num, jint color, jfloat strength, jfloat moveX, jfloat moveY, jfloat angle, jfloat alphaStrength) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.AbdominalStickerProcessor.nativeDrawAbdominalStickerOptim */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_AbdominalStickerProcessor_nativeDrawAbdominalStickerOptim(JNIEnv *env, jclass clazz, jlong pBitmap, jobject srcMask, jobject srcWaistMask, jint num, jint color, jfloat strength, jfloat moveX, jfloat moveY, jfloat angle, jfloat alphaStrength) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeBrightProcessor.nativeBrightEye */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeBrightProcessor_nativeBrightEye(JNIEnv *env, jclass clazz, jlong nativeBitmap, jint radius, jint intensity) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeBrightProcessor.nativeAutoBrightEyeOstu */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeBrightProcessor_nativeAutoBrightEyeOstu(JNIEnv *env, jclass clazz, jlong nativeBitmap, jlong nativeFaceDataIns, jlong nativeInterPointIns, jfloat brightness, jfloat darkenPupilSize, jfloat darkenPupilValue, jfloat whiteEyes, jfloat whiteClean, jfloat whiteArea, jfloat irisBright, jfloat detailAlpha, jfloat detailEmphasis, jfloat detailSmooth) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeBrightProcessor.nativeBrightEye_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeBrightProcessor_nativeBrightEye_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint radius, jint intensity) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.EyeBrightProcessor.nativeAutoBrightEyeOstu_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_EyeBrightProcessor_nativeAutoBrightEyeOstu_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jlong nativeFaceDataIns, jlong nativeInterPointIns, jfloat brightness, jfloat darkenPupilSize, jfloat darkenPupilValue, jfloat whiteEyes, jfloat whiteClean, jfloat whiteArea, jfloat irisBright, jfloat detailAlpha, jfloat detailEmphasis, jfloat detailSmooth) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeAvgFaceBright */
JNIEXPORT jintArray JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeAvgFaceBright(JNIEnv *env, jclass clazz, jlong inputBitmap, jlong faceData, jint curLanIndex) {
    return (*env)->NewIntArray(env, 0);
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeCASDA */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeCASDA(JNIEnv *env, jclass clazz, jlong bitmap, jint size, jint Level, jint GGaussianRadius) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeCASDA_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeCASDA_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint size, jint Level, jint GGaussianRadius) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeCreateSkinMask */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeCreateSkinMask(JNIEnv *env, jclass clazz, jlong nativeBitmapInput, jlong faceData, jlong nativeBitmapOutput, jint nMode) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeDrawFaceData */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeDrawFaceData(JNIEnv *env, jclass clazz, jlong nativeBitmap, jlong facedata, jint drawType, jint offsetX, jint offsetY, jint scale) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeMaxFilter */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeMaxFilter(JNIEnv *env, jclass clazz, jlong bitmap, jint raduis) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeMaxFilter_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeMaxFilter_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint raduis) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeMinFilter */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeMinFilter(JNIEnv *env, jclass clazz, jlong bitmap, jint raduis) {
    return JNI_TRUE;
}

/* com.renvozo.core.processor.MteBaseEffectUtil.nativeMinFilter_bitmap */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteBaseEffectUtil_nativeMinFilter_1bitmap(JNIEnv *env, jclass clazz, jobject bitmap, jint raduis) {
    return JNI_TRUE;
}

/* com.renvozo.core.algorithm.MtePosEstimator.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_algorithm_MtePosEstimator_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("MtePosEstimator");
}

/* com.renvozo.core.algorithm.MtePosEstimator.nativeInitMapPoints */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_algorithm_MtePosEstimator_nativeInitMapPoints(JNIEnv *env, jclass clazz, jlong ptr, jfloatArray points, jfloatArray mapPoints) {
    return JNI_TRUE;
}

/* com.renvozo.core.algorithm.MtePosEstimator.nativeMappingTransPoints */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_core_algorithm_MtePosEstimator_nativeMappingTransPoints(JNIEnv *env, jclass clazz, jlong ptr, jfloatArray points) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.core.algorithm.MtePosEstimator.finalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_algorithm_MtePosEstimator_finalizer(JNIEnv *env, jclass clazz, jlong ptr) {
    (void) env;
}

/* com.renvozo.core.facelift.MTHeadScale.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeCreate(JNIEnv *env, jobject thiz) {
    return obj_new("MTHeadScale");
}

/* com.renvozo.core.facelift.MTHeadScale.nativeFinalizer */
JNIEXPORT void JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeFinalizer(JNIEnv *env, jobject thiz, jlong ptr) {
    obj_free(ptr);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeSetGroupParaWeight */
JNIEXPORT void JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeSetGroupParaWeight(JNIEnv *env, jobject thiz, jlong ptr, jfloat groupParaWeight) {
    obj_set(ptr, "GroupParaWeight", (double) groupParaWeight);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeSetFaceData */
JNIEXPORT void JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeSetFaceData(JNIEnv *env, jobject thiz, jlong ptr, jlong mtRtEffectFaceData) {
    obj_set(ptr, "FaceData", (double) mtRtEffectFaceData);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeSetAssignFaceIndex */
JNIEXPORT void JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeSetAssignFaceIndex(JNIEnv *env, jobject thiz, jlong ptr, jint AssignFaceIndex) {
    obj_set(ptr, "AssignFaceIndex", (double) AssignFaceIndex);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeSetHeadScale */
JNIEXPORT void JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeSetHeadScale(JNIEnv *env, jobject thiz, jlong ptr, jint iParamV) {
    obj_set(ptr, "HeadScale", (double) iParamV);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeDrawFrame */
JNIEXPORT jint JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeDrawFrame(JNIEnv *env, jobject thiz, jlong ptr, jint rgbaFromTexture, jint rgbaOrderTexture, jint maskTexture, jint iScaleFrameWidth, jint iScaleFrameHeight, jint type, jfloat alpha) {
    return (jint) obj_get(ptr, "DrawFrame", 0);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeGetFaceIndex */
JNIEXPORT jint JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeGetFaceIndex(JNIEnv *env, jobject thiz, jlong ptr) {
    return (jint) obj_get(ptr, "FaceIndex", 0);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeGetFaceRect */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeGetFaceRect(JNIEnv *env, jobject thiz, jlong ptrr) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeGetFacePointCount */
JNIEXPORT jint JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeGetFacePointCount(JNIEnv *env, jobject thiz, jlong ptr) {
    return (jint) obj_get(ptr, "FacePointCount", 0);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeGetFaPoint */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeGetFaPoint(JNIEnv *env, jobject thiz, jlong ptr) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeGetTotalAlpha */
JNIEXPORT jfloat JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeGetTotalAlpha(JNIEnv *env, jobject thiz, jlong ptr) {
    return (jfloat) obj_get(ptr, "TotalAlpha", 0);
}

/* com.renvozo.core.facelift.MTHeadScale.nativeInit */
JNIEXPORT void JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeInit(JNIEnv *env, jobject thiz, jlong ptr) {
    (void) env;
}

/* com.renvozo.core.facelift.MTHeadScale.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_core_facelift_MTHeadScale_nativeRelease(JNIEnv *env, jobject thiz, jlong ptr) {
    obj_free(ptr);
}

/* com.renvozo.face.bean.MTModels.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_face_bean_MTModels_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new("MTModels");
}

/* com.renvozo.face.bean.MTModels.nativeAddModel */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_bean_MTModels_nativeAddModel(JNIEnv *env, jclass clazz, jobject manager, jlong nativeModels, jstring path, jstring type) {
    return JNI_TRUE;
}

/* com.renvozo.face.bean.MTModels.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_face_bean_MTModels_nativeRelease(JNIEnv *env, jclass clazz, jlong nativeInstance) {
    obj_free(nativeInstance);
}

/* com.renvozo.face.detect.MTFaceDetector.nativeLoadModels */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeLoadModels(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong model) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeLoadModelsWithMode */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeLoadModelsWithMode(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong model, jint mode) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeUnloadModes */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeUnloadModes(JNIEnv *env, jobject thiz, jlong nativeDetector, jint mode) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeUnloadNeedlessModel */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeUnloadNeedlessModel(JNIEnv *env, jobject thiz, jlong nativeDetector) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeSetAttrDetectors */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeSetAttrDetectors(JNIEnv *env, jobject thiz, jlong nativeDetector, jobject detectors) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeDetectRGBAGrayImage */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeDetectRGBAGrayImage(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong image_RGBA, jlong image_gray, jobject outFaceArray) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeEnablePoseEstimation */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeEnablePoseEstimation(JNIEnv *env, jobject thiz, jlong nativeDetector, jboolean enable) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeEnableEmotion */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeEnableEmotion(JNIEnv *env, jobject thiz, jlong nativeDetector, jboolean enable) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeEnableMouthMask */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeEnableMouthMask(JNIEnv *env, jobject thiz, jlong nativeDetector, jboolean enable) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeEnableVisibility */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeEnableVisibility(JNIEnv *env, jobject thiz, jlong nativeDetector, jboolean enable) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeSetDetectMode */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeSetDetectMode(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong mode) {
    obj_set(nativeDetector, "DetectMode", (double) mode);
    return JNI_TRUE;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeSetDetectInterval */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeSetDetectInterval(JNIEnv *env, jobject thiz, jlong nativeDetector, jint interval) {
    obj_set(nativeDetector, "DetectInterval", (double) interval);
}

/* com.renvozo.face.detect.MTFaceDetector.nativeSetSmoothThreshold */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeSetSmoothThreshold(JNIEnv *env, jobject thiz, jlong nativeDetector, jfloat thresh) {
    obj_set(nativeDetector, "SmoothThreshold", (double) thresh);
}

/* com.renvozo.face.detect.MTFaceDetector.nativeSetFaceLimit */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeSetFaceLimit(JNIEnv *env, jobject thiz, jlong nativeDetector, jint faceLimit) {
    obj_set(nativeDetector, "FaceLimit", (double) faceLimit);
}

/* com.renvozo.face.detect.MTFaceDetector.nativeSetScoreThreshold */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeSetScoreThreshold(JNIEnv *env, jobject thiz, jlong nativeDetector, jfloat threshold) {
    obj_set(nativeDetector, "ScoreThreshold", (double) threshold);
}

/* com.renvozo.face.detect.MTFaceDetector.nativeEnableQualityEstimation */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeEnableQualityEstimation(JNIEnv *env, jobject thiz, jlong nativeDetector, jboolean enable) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeEnableSmallFace */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeEnableSmallFace(JNIEnv *env, jobject thiz, jlong nativeDetector, jboolean enable) {
    (void) env;
}

/* com.renvozo.face.detect.MTFaceDetector.nativeReset */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeReset(JNIEnv *env, jobject thiz, jlong nativeDetector) {
    (void) env;
}

/* com.renvozo.face.detect.feature.MTAttributeDetector.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_feature_MTAttributeDetector_nativeRelease(JNIEnv *env, jobject thiz, jlong nativeDetector) {
    obj_free(nativeDetector);
}

/* com.renvozo.face.detect.feature.MTAttributeDetector.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_face_detect_feature_MTAttributeDetector_nativeCreate(JNIEnv *env, jobject thiz, jobject context, jint attributes) {
    return obj_new("MTAttributeDetector");
}

/* com.renvozo.face.detect.feature.MTAttributeDetector.nativeLoadModels */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_feature_MTAttributeDetector_nativeLoadModels(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong model) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.feature.MTAttributeDetector.nativeDetect */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_feature_MTAttributeDetector_nativeDetect(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong image, jobject outFaceArray) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRVerification.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_face_detect_fr_MTFRVerification_nativeCreate(JNIEnv *env, jobject thiz, jobject context) {
    return obj_new("MTFRVerification");
}

/* com.renvozo.face.detect.fr.MTFRVerification.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_fr_MTFRVerification_nativeRelease(JNIEnv *env, jobject thiz, jlong detector) {
    obj_free(detector);
}

/* com.renvozo.face.detect.fr.MTFRVerification.nativeVerification */
JNIEXPORT jfloat JNICALL Java_com_renvozo_face_detect_fr_MTFRVerification_nativeVerification(JNIEnv *env, jobject thiz, jlong detector, jobject inputFace, jobject recognition) {
    return (jfloat) obj_get(detector, "Verification", 0);
}

/* com.renvozo.face.detect.fr.MTFRVerification.nativeRegister */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRVerification_nativeRegister(JNIEnv *env, jobject thiz, jlong detector, jobject inputFace, jobject faceRecognitionToRegister) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRVerification.nativeClearDataBase */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRVerification_nativeClearDataBase(JNIEnv *env, jobject thiz, jlong detector) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRVerification.nativeSetDataBase */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRVerification_nativeSetDataBase(JNIEnv *env, jobject thiz, jlong detector, jobject mtFaceRecognitionArrayList) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRVerification.nativeGetDataBase */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRVerification_nativeGetDataBase(JNIEnv *env, jobject thiz, jlong detector, jobject mtFaceRecognitionArrayList) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRExtractor.nativeCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_face_detect_fr_MTFRExtractor_nativeCreate(JNIEnv *env, jobject thiz, jobject context) {
    return obj_new("MTFRExtractor");
}

/* com.renvozo.face.detect.fr.MTFRExtractor.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_face_detect_fr_MTFRExtractor_nativeRelease(JNIEnv *env, jobject thiz, jlong nativeDetection) {
    obj_free(nativeDetection);
}

/* com.renvozo.face.detect.fr.MTFRExtractor.nativeDetect */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRExtractor_nativeDetect(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong inputImage, jobject faceDatas, jobject resultFaceRecognitions) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRExtractor.nativeGetFRVersion */
JNIEXPORT jstring JNICALL Java_com_renvozo_face_detect_fr_MTFRExtractor_nativeGetFRVersion(JNIEnv *env, jobject thiz, jlong nativeDetector) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.face.detect.fr.MTFRExtractor.nativeLoadModels */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRExtractor_nativeLoadModels(JNIEnv *env, jobject thiz, jlong nativeDetector, jlong modelInfo) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRUtils.nativeBatchCompare */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_face_detect_fr_MTFRUtils_nativeBatchCompare(JNIEnv *env, jclass clazz, jobject MTFaceRecognitions, jobject addrs) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.face.detect.fr.MTFRUtils.nativeCompare */
JNIEXPORT jfloat JNICALL Java_com_renvozo_face_detect_fr_MTFRUtils_nativeCompare(JNIEnv *env, jclass clazz, jobject MTFaceRecognition1, jobject MTFaceRecognition2) {
    return 0;
}

/* com.renvozo.face.detect.fr.MTFRUtils.nativeCluster */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRUtils_nativeCluster(JNIEnv *env, jclass clazz, jobject list, jboolean isDel, jint bm3, jfloat thd1, jfloat thd2, jfloat thd3) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRUtils.nativeFindClusterID */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_fr_MTFRUtils_nativeFindClusterID(JNIEnv *env, jclass clazz, jobject MTFaceRecognition, jobject frLandmark, jboolean isDel, jfloat thd1, jfloat thd2) {
    return JNI_TRUE;
}

/* com.renvozo.face.detect.fr.MTFRUtils.nativeSearchFace */
JNIEXPORT jintArray JNICALL Java_com_renvozo_face_detect_fr_MTFRUtils_nativeSearchFace(JNIEnv *env, jclass clazz, jobject array, jobject pattern, jfloat matchingRate) {
    return (*env)->NewIntArray(env, 0);
}

/* com.renvozo.face.ext.MTFaceDataUtils.nativeCalculateAvgBrightness */
JNIEXPORT jint JNICALL Java_com_renvozo_face_ext_MTFaceDataUtils_nativeCalculateAvgBrightness(JNIEnv *env, jclass clazz, jbyteArray frame, jint width, jint height, jint stride, jfloat left, jfloat top, jfloat right, jfloat bottom) {
    return 0;
}

/* com.renvozo.face.utils.MTFaceUtil.nativeMirrorFacePoints2D */
JNIEXPORT jint JNICALL Java_com_renvozo_face_utils_MTFaceUtil_nativeMirrorFacePoints2D(JNIEnv *env, jclass clazz, jobjectArray views, jobjectArray viewSize) {
    return 0;
}

/* com.renvozo.face.utils.MTFaceUtil.nativeResizeFaceFeature */
JNIEXPORT jint JNICALL Java_com_renvozo_face_utils_MTFaceUtil_nativeResizeFaceFeature(JNIEnv *env, jclass clazz, jobject sMTFaceFeatureList, jobject sMTFaceFeatureListDestination, jobject oldSize, jobject newSize) {
    return 0;
}

/* com.renvozo.face.utils.MTFaceUtil.nativeRotateFaceFeature */
JNIEXPORT jint JNICALL Java_com_renvozo_face_utils_MTFaceUtil_nativeRotateFaceFeature(JNIEnv *env, jclass clazz, jobject sMTFaceFeatureList, jobject fD_resultList, jint width, jint height, jint flip, jint exifOrientation) {
    return 0;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeCreateInstance */
JNIEXPORT jlong JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeCreateInstance(JNIEnv *env, jobject thiz) {
    return obj_new("ARKernelPlistDataInterfaceJNI");
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeDestroyInstance */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeDestroyInstance(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeControlResetState */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeControlResetState(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeCopy */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeCopy(JNIEnv *env, jobject thiz, jlong instance, jlong instance2) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeGetCustomParamMap */
JNIEXPORT jobjectArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeGetCustomParamMap(JNIEnv *env, jobject thiz, jlong instance) {
    return NULL;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeGetDefaultAlpha */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeGetDefaultAlpha(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "DefaultAlpha", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeGetIsNeedDataRequireType */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeGetIsNeedDataRequireType(JNIEnv *env, jobject thiz, jlong instance, jint nType) {
    return JNI_TRUE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeGetLayer */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeGetLayer(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "Layer", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeHasBGM */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeHasBGM(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "BGM", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeIsApply */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeIsApply(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "Apply", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeIsParseSuccess */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeIsParseSuccess(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "ParseSuccess", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeIsPrepare */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeIsPrepare(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "Prepare", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeIsSpecialFacelift */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeIsSpecialFacelift(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "SpecialFacelift", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeIsSpecialMakeup */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeIsSpecialMakeup(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "SpecialMakeup", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativePauseBGM */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativePauseBGM(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativePlayBGM */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativePlayBGM(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativePrepare */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativePrepare(JNIEnv *env, jobject thiz, jlong instance) {
    return JNI_TRUE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeRelease */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeRelease(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeReplayBGM */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeReplayBGM(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeResetState */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeResetState(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeSetApply */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeSetApply(JNIEnv *env, jobject thiz, jlong instance, jboolean bApply) {
    obj_set(instance, "Apply", (double) bApply);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeSetLayer */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeSetLayer(JNIEnv *env, jobject thiz, jlong instance, jint nAlphaLayer) {
    obj_set(instance, "Layer", (double) nAlphaLayer);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI.nativeStopBGM */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeStopBGM(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelVoiceInterfaceJNI.nativeCreateInstance */
JNIEXPORT jlong JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelVoiceInterfaceJNI_nativeCreateInstance(JNIEnv *env, jobject thiz) {
    return obj_new("ARKernelVoiceInterfaceJNI");
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelVoiceInterfaceJNI.nativeDestroyInstance */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelVoiceInterfaceJNI_nativeDestroyInstance(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelVoiceInterfaceJNI.nativeGetVolume */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelVoiceInterfaceJNI_nativeGetVolume(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "Volume", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelVoiceInterfaceJNI.nativeSetVolume */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelVoiceInterfaceJNI_nativeSetVolume(JNIEnv *env, jobject thiz, jlong instance, jfloat mVolume) {
    obj_set(instance, "Volume", (double) mVolume);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI.nativeGetPartType */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPartControlInterfaceJNI_nativeGetPartType(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "PartType", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI.nativeGetPartControlVisible */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPartControlInterfaceJNI_nativeGetPartControlVisible(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "PartControlVisible", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI.nativeSetPartControlVisible */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPartControlInterfaceJNI_nativeSetPartControlVisible(JNIEnv *env, jobject thiz, jlong instance, jboolean visible) {
    obj_set(instance, "PartControlVisible", (double) visible);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI.nativeSetPartControlLayer */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPartControlInterfaceJNI_nativeSetPartControlLayer(JNIEnv *env, jobject thiz, jlong instance, jint layer) {
    obj_set(instance, "PartControlLayer", (double) layer);
}

/* com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI.nativeSetFaceIDs */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPartControlInterfaceJNI_nativeSetFaceIDs(JNIEnv *env, jobject thiz, jlong instance, jintArray faceIDs) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ErrorData.ARKernelErrorData.nativeGetErrorCode */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ErrorData_ARKernelErrorData_nativeGetErrorCode(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "ErrorCode", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ErrorData.ARKernelErrorData.nativeGetErrorInfo */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ErrorData_ARKernelErrorData_nativeGetErrorInfo(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.ErrorData.ARKernelErrorData.nativeGetErrorLabel */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ErrorData_ARKernelErrorData_nativeGetErrorLabel(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "ErrorLabel", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ErrorData.ARKernelErrorData.nativeGetErrorParam */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ErrorData_ARKernelErrorData_nativeGetErrorParam(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI.nativeDispatch */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamControlJNI_nativeDispatch(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI.nativeGetChineseTips */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamControlJNI_nativeGetChineseTips(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI.nativeGetEnglishTips */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamControlJNI_nativeGetEnglishTips(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI.nativeGetParamFlag */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamControlJNI_nativeGetParamFlag(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "ParamFlag", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI.nativeGetParamType */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamControlJNI_nativeGetParamType(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "ParamType", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI.nativeGetCurrentValue */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamStringControlJNI_nativeGetCurrentValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI.nativeGetDefaultValue */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamStringControlJNI_nativeGetDefaultValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI.nativeGetStringKey */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamStringControlJNI_nativeGetStringKey(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamStringControlJNI.nativeSetCurrentValue */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamStringControlJNI_nativeSetCurrentValue(JNIEnv *env, jobject thiz, jlong instance, jstring szValue) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI.nativeGetCurrentValue */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamCheckControlJNI_nativeGetCurrentValue(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "CurrentValue", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI.nativeGetDefaultValue */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamCheckControlJNI_nativeGetDefaultValue(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "DefaultValue", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI.nativeSetCurrentValue */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamCheckControlJNI_nativeSetCurrentValue(JNIEnv *env, jobject thiz, jlong instance, jboolean bValue) {
    obj_set(instance, "CurrentValue", (double) bValue);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI.nativeGetCurrentValue */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamSliderControlJNI_nativeGetCurrentValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "CurrentValue", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI.nativeGetDefaultValue */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamSliderControlJNI_nativeGetDefaultValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "DefaultValue", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI.nativeGetMaxValue */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamSliderControlJNI_nativeGetMaxValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "MaxValue", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI.nativeGetMinValue */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamSliderControlJNI_nativeGetMinValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "MinValue", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI.nativeSetCurrentValue */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamSliderControlJNI_nativeSetCurrentValue(JNIEnv *env, jobject thiz, jlong instance, jfloat fValue) {
    obj_set(instance, "CurrentValue", (double) fValue);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI.nativeGetCurrentOpacityValue */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamColorControlJNI_nativeGetCurrentOpacityValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "CurrentOpacityValue", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI.nativeGetCurrentRGBAValue */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamColorControlJNI_nativeGetCurrentRGBAValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI.nativeGetDefaultOpacityValue */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamColorControlJNI_nativeGetDefaultOpacityValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "DefaultOpacityValue", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI.nativeGetDefaultRGBAValue */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamColorControlJNI_nativeGetDefaultRGBAValue(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI.nativeSetCurrentOpacityValue */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamColorControlJNI_nativeSetCurrentOpacityValue(JNIEnv *env, jobject thiz, jlong instance, jfloat fOpacity) {
    obj_set(instance, "CurrentOpacityValue", (double) fOpacity);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI.nativeSetCurrentRGBAValue */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamColorControlJNI_nativeSetCurrentRGBAValue(JNIEnv *env, jobject thiz, jlong instance, jfloatArray stColor) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeGetEyeShadowType */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeGetEyeShadowType(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "EyeShadowType", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeGetHairMidPoints */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeGetHairMidPoints(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeGetIsGlobalFilter */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeGetIsGlobalFilter(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "IsGlobalFilter", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeGetMUType */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeGetMUType(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "MUType", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeGetOperation */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeGetOperation(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "Operation", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeGetPath */
JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeGetPath(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewStringUTF(env, "");
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeGetRectangle */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeGetRectangle(JNIEnv *env, jobject thiz, jlong instance) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.nativeSetHairMidPoints */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelStaticPartControlInterfaceJNI_nativeSetHairMidPoints(JNIEnv *env, jobject thiz, jlong instance, jfloatArray points) {
    return JNI_TRUE;
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeAddTranslate */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeAddTranslate(JNIEnv *env, jobject thiz, jlong instance, jint x, jint y) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeDisplay */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeDisplay(JNIEnv *env, jobject thiz, jlong instance, jint first, jint second, jint third, jint fourth, jint fifth) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeLoadHairMask */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeLoadHairMask(JNIEnv *env, jobject thiz, jlong instance, jstring path) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeSaveHairMask */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeSaveHairMask(JNIEnv *env, jobject thiz, jlong instance, jstring path) {
    (void) env;
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeSetBrushSize */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeSetBrushSize(JNIEnv *env, jobject thiz, jlong instance, jint size) {
    obj_set(instance, "BrushSize", (double) size);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeSetDaubModel */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeSetDaubModel(JNIEnv *env, jobject thiz, jlong instance, jint model) {
    obj_set(instance, "DaubModel", (double) model);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeSetHairMakingupInfo */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeSetHairMakingupInfo(JNIEnv *env, jobject thiz, jlong instance, jlong plistInstance) {
    obj_set(instance, "HairMakingupInfo", (double) plistInstance);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeSetScale */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeSetScale(JNIEnv *env, jobject thiz, jlong instance, jfloat scale) {
    obj_set(instance, "Scale", (double) scale);
}

/* com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI.nativeSetTranslate */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_PartControl_ARKernelHairDaubControlInterfaceJNI_nativeSetTranslate(JNIEnv *env, jobject thiz, jlong instance, jint x, jint y) {
    obj_set(instance, "Translate", (double) y);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nCreate(JNIEnv *env, jclass clazz) {
    return obj_new("ARKernelMakeupPartColorData");
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nFinalizer */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nFinalizer(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nGetMakeupColorAlpha */
JNIEXPORT jint JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nGetMakeupColorAlpha(JNIEnv *env, jclass clazz, jlong instance) {
    return (jint) obj_get(instance, "MakeupColorAlpha", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nGetMakeupColorOpacity */
JNIEXPORT jfloat JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nGetMakeupColorOpacity(JNIEnv *env, jclass clazz, jlong instance) {
    return (jfloat) obj_get(instance, "MakeupColorOpacity", 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nGetMakeupColorRGBA */
JNIEXPORT jfloatArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nGetMakeupColorRGBA(JNIEnv *env, jclass clazz, jlong instance) {
    return (*env)->NewFloatArray(env, 0);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nHaveColor */
JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nHaveColor(JNIEnv *env, jclass clazz, jlong instance) {
    return JNI_TRUE;
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nSetMakeupColorAlpha */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nSetMakeupColorAlpha(JNIEnv *env, jclass clazz, jlong instance, jint alpha) {
    obj_set(instance, "MakeupColorAlpha", (double) alpha);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nSetMakeupColorOpacity */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nSetMakeupColorOpacity(JNIEnv *env, jclass clazz, jlong instance, jfloat opacity) {
    obj_set(instance, "MakeupColorOpacity", (double) opacity);
}

/* com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData.nSetMakeupColorRGBA */
JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParseData_ARKernelMakeupPartColorData_nSetMakeupColorRGBA(JNIEnv *env, jclass clazz, jlong instance, jfloatArray rgba) {
    (void) env;
}

/* com.renvozo.parse.FilterData.nCreate */
JNIEXPORT jlong JNICALL Java_com_renvozo_parse_FilterData_nCreate(JNIEnv *env, jobject thiz) {
    return obj_new("FilterData");
}

/* com.renvozo.parse.FilterData.nFinalizer */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nFinalizer(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

/* com.renvozo.parse.FilterData.nGetFilterAlpha */
JNIEXPORT jfloat JNICALL Java_com_renvozo_parse_FilterData_nGetFilterAlpha(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "FilterAlpha", 0);
}

/* com.renvozo.parse.FilterData.nGetDarkAlpha */
JNIEXPORT jfloat JNICALL Java_com_renvozo_parse_FilterData_nGetDarkAlpha(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "DarkAlpha", 0);
}

/* com.renvozo.parse.FilterData.nGetSkinAlpha */
JNIEXPORT jfloat JNICALL Java_com_renvozo_parse_FilterData_nGetSkinAlpha(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "SkinAlpha", 0);
}

/* com.renvozo.parse.FilterData.nGetWhiteAlpha */
JNIEXPORT jfloat JNICALL Java_com_renvozo_parse_FilterData_nGetWhiteAlpha(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "WhiteAlpha", 0);
}

/* com.renvozo.parse.FilterData.nGetBlurAlongAlpha */
JNIEXPORT jfloat JNICALL Java_com_renvozo_parse_FilterData_nGetBlurAlongAlpha(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "BlurAlongAlpha", 0);
}

/* com.renvozo.parse.FilterData.nGetFilterID */
JNIEXPORT jint JNICALL Java_com_renvozo_parse_FilterData_nGetFilterID(JNIEnv *env, jobject thiz, jlong instance) {
    return (jint) obj_get(instance, "FilterID", 0);
}

/* com.renvozo.parse.FilterData.nSetFilterAlpha */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetFilterAlpha(JNIEnv *env, jobject thiz, jlong instance, jfloat alpha) {
    obj_set(instance, "FilterAlpha", (double) alpha);
}

/* com.renvozo.parse.FilterData.nSetDarkAlpha */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetDarkAlpha(JNIEnv *env, jobject thiz, jlong instance, jfloat alpha) {
    obj_set(instance, "DarkAlpha", (double) alpha);
}

/* com.renvozo.parse.FilterData.nSetSkinAlpha */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetSkinAlpha(JNIEnv *env, jobject thiz, jlong instance, jfloat alpha) {
    obj_set(instance, "SkinAlpha", (double) alpha);
}

/* com.renvozo.parse.FilterData.nSetWhiteAlpha */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetWhiteAlpha(JNIEnv *env, jobject thiz, jlong instance, jfloat alpha) {
    obj_set(instance, "WhiteAlpha", (double) alpha);
}

/* com.renvozo.parse.FilterData.nSetBlurAlongAlpha */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetBlurAlongAlpha(JNIEnv *env, jobject thiz, jlong instance, jfloat alpha) {
    obj_set(instance, "BlurAlongAlpha", (double) alpha);
}

/* com.renvozo.parse.FilterData.nSetFilterID */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetFilterID(JNIEnv *env, jobject thiz, jlong instance, jint filterID) {
    obj_set(instance, "FilterID", (double) filterID);
}

/* com.renvozo.parse.FilterData.nChangeInputTextureValue */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nChangeInputTextureValue(JNIEnv *env, jobject thiz, jlong instance, jstring textureName, jstring texturePath) {
    (void) env;
}

/* com.renvozo.parse.FilterData.nChangeUniformValue */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nChangeUniformValue(JNIEnv *env, jobject thiz, jlong instance, jint uniformType, jstring uniformName, jfloatArray values) {
    (void) env;
}

/* com.renvozo.parse.FilterData.nGetSubbrushLight */
JNIEXPORT jfloat JNICALL Java_com_renvozo_parse_FilterData_nGetSubbrushLight(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "SubbrushLight", 0);
}

/* com.renvozo.parse.FilterData.nGetSubbrushDetail */
JNIEXPORT jfloat JNICALL Java_com_renvozo_parse_FilterData_nGetSubbrushDetail(JNIEnv *env, jobject thiz, jlong instance) {
    return (jfloat) obj_get(instance, "SubbrushDetail", 0);
}

/* com.renvozo.parse.FilterData.nSetSubbrushLight */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetSubbrushLight(JNIEnv *env, jobject thiz, jlong instance, jfloat value) {
    obj_set(instance, "SubbrushLight", (double) value);
}

/* com.renvozo.parse.FilterData.nSetSubbrushDetail */
JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetSubbrushDetail(JNIEnv *env, jobject thiz, jlong instance, jfloat value) {
    obj_set(instance, "SubbrushDetail", (double) value);
}

/* com.renvozo.secret.MtSecret.DesEncodeWithKeyIndex */
JNIEXPORT jstring JNICALL Java_com_renvozo_secret_MtSecret_DesEncodeWithKeyIndex(JNIEnv *env, jclass clazz, jstring src, jint iIndex) {
    return NULL; /* no crypto here */
}

/* com.renvozo.secret.MtSecret.mtDesEncode */
JNIEXPORT jstring JNICALL Java_com_renvozo_secret_MtSecret_mtDesEncode(JNIEnv *env, jclass clazz, jstring src, jstring key, jboolean bEncrypt, jboolean bFlag) {
    return NULL; /* no crypto here */
}

/* com.renvozo.secret.MtSecret.mtDesEncodeWithSecondKey */
JNIEXPORT jstring JNICALL Java_com_renvozo_secret_MtSecret_mtDesEncodeWithSecondKey(JNIEnv *env, jclass clazz, jstring src, jstring key, jboolean bEncrypt, jboolean bFlag, jboolean bSecondKey) {
    return NULL; /* no crypto here */
}

/* com.renvozo.secret.MtSecret.nMtRsaEncrypt */
JNIEXPORT jstring JNICALL Java_com_renvozo_secret_MtSecret_nMtRsaEncrypt(JNIEnv *env, jclass clazz, jstring src, jstring key) {
    return NULL; /* no crypto here */
}

/* com.renvozo.secret.MtSecret.nMtRsaDecrypt */
JNIEXPORT jstring JNICALL Java_com_renvozo_secret_MtSecret_nMtRsaDecrypt(JNIEnv *env, jclass clazz, jstring src, jstring key) {
    return NULL; /* no crypto here */
}

/* com.renvozo.secret.MtSecret.mtShiftCrypt */
JNIEXPORT jboolean JNICALL Java_com_renvozo_secret_MtSecret_mtShiftCrypt(JNIEnv *env, jclass clazz, jstring val) {
    return JNI_TRUE;
}

/* com.renvozo.secret.MtSecret.mtShiftCryptPre100 */
JNIEXPORT jbyteArray JNICALL Java_com_renvozo_secret_MtSecret_mtShiftCryptPre100(JNIEnv *env, jclass clazz, jbyteArray val, jboolean bEncrypt) {
    return NULL; /* no crypto here */
}

/* com.renvozo.secret.MtSecret.securityCheck */
JNIEXPORT jboolean JNICALL Java_com_renvozo_secret_MtSecret_securityCheck(JNIEnv *env, jclass clazz) {
    return JNI_FALSE; /* legality and signature checks always refuse */
}

/* com.renvozo.secret.MtSecret.debugMode */
JNIEXPORT jboolean JNICALL Java_com_renvozo_secret_MtSecret_debugMode(JNIEnv *env, jclass clazz) {
    return JNI_FALSE; /* legality and signature checks always refuse */
}

/* com.renvozo.secret.MtSecret.apkValidate */
JNIEXPORT jboolean JNICALL Java_com_renvozo_secret_MtSecret_apkValidate(JNIEnv *env, jclass clazz, jobject ctx) {
    return JNI_FALSE; /* legality and signature checks always refuse */
}

/* com.renvozo.secret.MtSecret.desVsEncode */
JNIEXPORT jstring JNICALL Java_com_renvozo_secret_MtSecret_desVsEncode(JNIEnv *env, jclass clazz, jstring src, jboolean bEncrypt) {
    return NULL; /* no crypto here */
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.NV21ToRGBARotateScale */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_NV21ToRGBARotateScale___3B_3BIIIIIZZ_3B(JNIEnv *env, jclass clazz, jbyteArray src, jbyteArray nv21, jint width, jint height, jint angle, jint dstWidth, jint dstHeight, jboolean isMirror, jboolean scale, jbyteArray dst) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.NV21ToRGBARotateScale */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_NV21ToRGBARotateScale__Ljava_nio_ByteBuffer_2_3BIIIIIZZLjava_nio_ByteBuffer_2(JNIEnv *env, jclass clazz, jobject src, jbyteArray nv21, jint width, jint height, jint angle, jint dstWidth, jint dstHeight, jboolean isMirror, jboolean scale, jobject dst) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.RGBA8888ToGray */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_RGBA8888ToGray___3BI_3BII(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint length) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.RGBA8888ToGray */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_RGBA8888ToGray___3BILjava_nio_ByteBuffer_2II(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jobject dst, jint dstOffset, jint length) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.RGBA8888ToGray */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_RGBA8888ToGray__Ljava_nio_ByteBuffer_2I_3BII(JNIEnv *env, jclass clazz, jobject src, jint srcOffset, jbyteArray dst, jint dstOffset, jint length) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.RGBA8888ToGray */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_RGBA8888ToGray__Ljava_nio_ByteBuffer_2ILjava_nio_ByteBuffer_2II(JNIEnv *env, jclass clazz, jobject src, jint srcOffset, jobject dst, jint dstOffset, jint length) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.ARGB8888ToGray */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_ARGB8888ToGray___3BI_3BII(JNIEnv *env, jclass clazz, jbyteArray src, jint srcOffset, jbyteArray dst, jint dstOffset, jint length) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.ARGB8888ToGray */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_ARGB8888ToGray__Ljava_nio_ByteBuffer_2I_3BII(JNIEnv *env, jclass clazz, jobject src, jint srcOffset, jbyteArray dst, jint dstOffset, jint length) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.ARGB8888ToNV12 */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_ARGB8888ToNV12___3B_3BII(JNIEnv *env, jclass clazz, jbyteArray src, jbyteArray dst, jint width, jint height) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.ARGB8888ToNV12 */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_ARGB8888ToNV12__Ljava_nio_ByteBuffer_2_3BII(JNIEnv *env, jclass clazz, jobject src, jbyteArray dst, jint width, jint height) {
    (void) env;
}

/* com.renvozo.library.camera.yuvutil.YuvUtils.yuvNv21CropNative */
JNIEXPORT void JNICALL Java_com_renvozo_library_camera_yuvutil_YuvUtils_yuvNv21CropNative(JNIEnv *env, jclass clazz, jbyteArray srcBuffer, jint width, jint height, jbyteArray dstBuffer, jint x, jint y, jint cropWidth, jint cropHeight) {
    (void) env;
}
