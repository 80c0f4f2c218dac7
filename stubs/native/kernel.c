/*
 * Stand-in for the native filter GL library (libfiltergl: MTFilterLibrary, FilterDataHelper, FilterData,
 * MTFilterGLRender), the AR kernel (libARKernelInterface: ARKernelInterfaceJNI, ARKernelFaceInterfaceJNI,
 * ARKernelGlobalInterfaceJNI, plist data, part and parameter controls) and a few effect-library entries
 * (DarkCornerProcessor, MteEliminatePenProcessor, MTPhotoSegment, Light3DJNIConfig). Built into every
 * library name with engine.c and entries.c (see libraries.txt).
 *  - Configuration plists are really read (from disk, or else from the app's assets) in their plainest
 *    form: a flat run of <key>Name</key> followed by <real>, <integer>, <string>, <true/> or <false/>.
 *    A filter plist's values become the FilterData's values under the same names (FilterID,
 *    FilterAlpha, DarkAlpha, DarkStyle, NeedFaceData, ...). In an AR plist a part starts at its
 *    PartType key and a parameter control at its ParamFlag key; the keys after them are theirs
 *    (ParamType, DefaultValue, MinValue, MaxValue, SliderKey ...); keys before any part belong to the
 *    plist data (DefaultAlpha, Layer, ...). The parts and controls are kept, so values set on them
 *    read back, and they are freed with their plist data.
 *  - Rendering has no GPU here: renders leave the source texture as the result (the image is kept as
 *    it is), and image effects keep the image and report success.
 *  - There is no sound device and no OpenGL ES 3: those checks answer false.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "engine.h"

/* ---------- reading files and assets ---------- */

static jobject asset_manager = NULL;

void set_asset_manager(JNIEnv *env, jobject assetManager) {
    if (assetManager == NULL) return;
    if (asset_manager != NULL) (*env)->DeleteGlobalRef(env, asset_manager);
    asset_manager = (*env)->NewGlobalRef(env, assetManager);
}

static int failed(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* the assets of MteApplication's context (the app's own context once MteApplication.init ran) */
static jobject app_assets(JNIEnv *env) {
    jclass app_class, context_class;
    jobject app, context;
    jmethodID m;
    if (asset_manager != NULL) return (*env)->NewLocalRef(env, asset_manager);
    app_class = (*env)->FindClass(env, "com/renvozo/core/MteApplication");
    if (failed(env) || app_class == NULL) return NULL;
    m = (*env)->GetStaticMethodID(env, app_class, "getInstance", "()Lcom/renvozo/core/MteApplication;");
    app = (*env)->CallStaticObjectMethod(env, app_class, m);
    if (failed(env) || app == NULL) return NULL;
    context = (*env)->CallObjectMethod(env, app, (*env)->GetMethodID(env, app_class, "getContext", "()Landroid/content/Context;"));
    if (failed(env) || context == NULL) return NULL;
    context_class = (*env)->GetObjectClass(env, context);
    m = (*env)->GetMethodID(env, context_class, "getAssets", "()Landroid/content/res/AssetManager;");
    app = (*env)->CallObjectMethod(env, context, m);
    return failed(env) ? NULL : app;
}

static char *read_asset(JNIEnv *env, const char *path, long *length) {
    jobject assets = app_assets(env), stream;
    jclass stream_class;
    jmethodID read;
    jbyteArray buffer;
    char *data = NULL;
    long size = 0;
    jint n;
    if (assets == NULL) return NULL;
    if (strncmp(path, "assets/", 7) == 0) path += 7;
    stream = (*env)->CallObjectMethod(env, assets,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, assets), "open", "(Ljava/lang/String;)Ljava/io/InputStream;"),
            (*env)->NewStringUTF(env, path));
    if (failed(env) || stream == NULL) return NULL;
    stream_class = (*env)->FindClass(env, "java/io/InputStream");
    read = (*env)->GetMethodID(env, stream_class, "read", "([B)I");
    buffer = (*env)->NewByteArray(env, 8192);
    data = malloc(1);
    for (;;) {
        n = (*env)->CallIntMethod(env, stream, read, buffer);
        if (failed(env)) {
            free(data);
            data = NULL;
            break;
        }
        if (n < 0) break;
        data = realloc(data, size + n + 1);
        (*env)->GetByteArrayRegion(env, buffer, 0, n, (jbyte *) data + size);
        size += n;
    }
    (*env)->CallVoidMethod(env, stream, (*env)->GetMethodID(env, stream_class, "close", "()V"));
    failed(env);
    if (data == NULL) return NULL;
    data[size] = 0;
    if (length != NULL) *length = size;
    return data;
}

char *read_resource(JNIEnv *env, const char *path, long *length) {
    FILE *f;
    char *data;
    long size;
    if (path == NULL || path[0] == 0) return NULL;
    f = fopen(path, "rb");
    if (f == NULL) return read_asset(env, path, length);
    fseek(f, 0, SEEK_END);
    size = ftell(f);
    fseek(f, 0, SEEK_SET);
    data = malloc(size + 1);
    if (size > 0 && fread(data, 1, size, f) != (size_t) size) size = 0;
    fclose(f);
    data[size] = 0;
    if (length != NULL) *length = size;
    return data;
}

static char *read_jpath(JNIEnv *env, jstring path) {
    const char *p;
    char *data;
    if (path == NULL) return NULL;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    data = read_resource(env, p, NULL);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return data;
}

/* ---------- the plainest plist: <key>Name</key> then a value, in order ---------- */

enum { VALUE_NUMBER, VALUE_TEXT };

typedef void (*plist_entry)(void *target, const char *key, int type, double number, const char *text);

/* copies the text between start and the next '<' into out (at most size - 1 chars) */
static const char *copy_until_tag(const char *start, char *out, size_t size) {
    const char *end = strchr(start, '<');
    size_t n;
    if (end == NULL) end = start + strlen(start);
    n = (size_t) (end - start);
    if (n >= size) n = size - 1;
    memcpy(out, start, n);
    out[n] = 0;
    return end;
}

static void plist_scan(const char *text, plist_entry callback, void *target) {
    const char *p = text;
    char key[128], value[512];
    while ((p = strstr(p, "<key>")) != NULL) {
        p = copy_until_tag(p + 5, key, sizeof(key));
        p = strchr(p + 1, '<');                      /* past </key>, to the value's tag */
        if (p == NULL) return;
        if (strncmp(p, "<real>", 6) == 0 || strncmp(p, "<integer>", 9) == 0) {
            p = copy_until_tag(strchr(p, '>') + 1, value, sizeof(value));
            callback(target, key, VALUE_NUMBER, atof(value), value);
        } else if (strncmp(p, "<string>", 8) == 0) {
            p = copy_until_tag(p + 8, value, sizeof(value));
            callback(target, key, VALUE_TEXT, 0, value);
        } else if (strncmp(p, "<true", 5) == 0) {
            callback(target, key, VALUE_NUMBER, 1, "true");
        } else if (strncmp(p, "<false", 6) == 0) {
            callback(target, key, VALUE_NUMBER, 0, "false");
        }
    }
}

static void keep_entry(jlong handle, const char *key, int type, double number, const char *text) {
    if (type == VALUE_NUMBER) {
        obj_set(handle, key, number);
    } else {
        obj_set_text(handle, key, text);
    }
}

/* ---------- filter GL library ---------- */

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterLibrary_nativeInit(JNIEnv *env, jclass clazz, jobject context, jobject assetManager) {
    set_asset_manager(env, assetManager);
}

static void filter_entry(void *target, const char *key, int type, double number, const char *text) {
    keep_entry(*(jlong *) target, key, type, number, text);
}

/* The plist is the second path, or else the first (callers hand over config and material paths in
 * either order); no readable plist gives 0. */
JNIEXPORT jlong JNICALL Java_com_renvozo_parse_FilterDataHelper_nParserFilterData(JNIEnv *env, jclass clazz, jstring firstPath,
        jstring secondPath, jint firstOption, jint secondOption) {
    char *text = read_jpath(env, secondPath);
    jlong handle;
    if (text == NULL) text = read_jpath(env, firstPath);
    if (text == NULL) return 0;
    handle = obj_new("FilterData");
    obj_set(handle, "FilterAlpha", 1);
    plist_scan(text, filter_entry, &handle);
    free(text);
    return handle;
}

JNIEXPORT jstring JNICALL Java_com_renvozo_parse_FilterData_nGetDarkStyle(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get_text(env, instance, "DarkStyle");
}

JNIEXPORT void JNICALL Java_com_renvozo_parse_FilterData_nSetDarkStyle(JNIEnv *env, jobject thiz, jlong instance, jstring style) {
    const char *s;
    if (style == NULL) return;
    s = (*env)->GetStringUTFChars(env, style, NULL);
    obj_set_text(instance, "DarkStyle", s);
    (*env)->ReleaseStringUTFChars(env, style, s);
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_parse_FilterData_isNeedFaceData(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "NeedFaceData", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_parse_FilterData_isNeedBodyMask(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "NeedBodyMask", 0) != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_com_renvozo_core_MTFilterGLRender_nCreate(JNIEnv *env, jobject thiz) {
    return obj_new("MTFilterGLRender");
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nFinalizer(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

/* The render keeps which filter (the FilterData handle) and face data it was given. */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_MTFilterGLRender_nSetFilterData(JNIEnv *env, jobject thiz, jlong instance, jlong filterData) {
    obj_set(instance, "FilterData", (double) filterData);
    return filterData != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nSetFaceData(JNIEnv *env, jobject thiz, jlong instance, jlong faceData) {
    obj_set(instance, "FaceData", (double) faceData);
}

/* Uniforms are kept per filter type and name (first value). */
JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nChangeUniformValue(JNIEnv *env, jobject thiz, jlong instance, jint filterType,
        jstring uniformName, jfloatArray values, jint valueType) {
    char key[160];
    const char *name;
    jfloat first = 0;
    if (uniformName == NULL) return;
    if (values != NULL && (*env)->GetArrayLength(env, values) > 0) (*env)->GetFloatArrayRegion(env, values, 0, 1, &first);
    name = (*env)->GetStringUTFChars(env, uniformName, NULL);
    snprintf(key, sizeof(key), "uniform:%d:%s", filterType, name);
    (*env)->ReleaseStringUTFChars(env, uniformName, name);
    obj_set(instance, key, first);
}

/* No GPU: nothing is drawn, the source texture stays the result. */
JNIEXPORT jint JNICALL Java_com_renvozo_core_MTFilterGLRender_nRenderToTexture(JNIEnv *env, jobject thiz, jlong instance, jint srcFramebuffer,
        jint srcTexture, jint dstFramebuffer, jint dstTexture, jint width, jint height) {
    return srcTexture;
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nSetOrientation(JNIEnv *env, jobject thiz, jlong instance, jint orientation) {
    obj_set(instance, "Orientation", orientation);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nSetDisplayView(JNIEnv *env, jobject thiz, jlong instance, jfloat left, jfloat top,
        jfloat right, jfloat bottom) {
    obj_set(instance, "DisplayLeft", left);
    obj_set(instance, "DisplayTop", top);
    obj_set(instance, "DisplayRight", right);
    obj_set(instance, "DisplayBottom", bottom);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nSetFilterScaleType(JNIEnv *env, jobject thiz, jlong instance, jint scaleType) {
    obj_set(instance, "ScaleType", scaleType);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nSetBodyTexture(JNIEnv *env, jobject thiz, jlong instance, jint textureId) {
    obj_set(instance, "BodyTexture", textureId);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nSetSubbrushMaskTexture(JNIEnv *env, jobject thiz, jlong instance, jint textureId) {
    obj_set(instance, "SubbrushMaskTexture", textureId);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nIsNeedBlurAlongMask(JNIEnv *env, jobject thiz, jlong instance, jboolean need) {
    obj_set(instance, "NeedBlurAlongMask", need);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_MTFilterGLRender_nGLRelease(JNIEnv *env, jobject thiz, jlong instance) {
    (void) env;
}

/* ---------- effect-library entries ---------- */

JNIEXPORT void JNICALL Java_com_renvozo_core_Light3DJNIConfig_nativeNdkInit(JNIEnv *env, jclass clazz, jobject context, jstring cacheDir) {
    (void) env;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_photosegment_MTPhotoSegment_nativeCheckGL3Support(JNIEnv *env, jclass clazz) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_DarkCornerProcessor_nativeDarkCorner(JNIEnv *env, jclass clazz, jlong bitmap,
        jint type, jfloat alpha) {
    return bitmap != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_DarkCornerProcessor_nativeDarkCornerWithStyle(JNIEnv *env, jclass clazz,
        jlong bitmap, jstring stylePath, jfloat alpha) {
    return bitmap != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_MteEliminatePenProcessor_nativeEliminatePen(JNIEnv *env, jclass clazz,
        jlong bitmap, jobject mask) {
    return bitmap != 0 && mask != NULL ? JNI_TRUE : JNI_FALSE;
}

/* ---------- AR kernel ---------- */

JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelGlobalInterfaceJNI_nativeSetContext(JNIEnv *env, jclass clazz,
        jobject context) {
    jobject assets;
    if (context == NULL) return;
    assets = (*env)->CallObjectMethod(env, context,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context), "getAssets", "()Landroid/content/res/AssetManager;"));
    if (!failed(env)) set_asset_manager(env, assets);
}

JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelGlobalInterfaceJNI_nativeSetInternalLogLevel(JNIEnv *env,
        jclass clazz, jint level) {
    (void) env;
}

JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelGlobalInterfaceJNI_nativeSetBuiltinDirectory(JNIEnv *env,
        jclass clazz, jstring directory) {
    (void) env;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelGlobalInterfaceJNI_nativeStartSoundService(JNIEnv *env,
        jclass clazz) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelGlobalInterfaceJNI_nativeStopSoundService(JNIEnv *env,
        jclass clazz) {
    (void) env;
}

#define FACE_CLASS(name) Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelFaceInterfaceJNI_##name

JNIEXPORT jlong JNICALL FACE_CLASS(nativeCreateInstance)(JNIEnv *env, jobject thiz) {
    return obj_new("ARKernelFaceInterfaceJNI");
}

JNIEXPORT void JNICALL FACE_CLASS(nativeDestroyInstance)(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

static void face_set(jlong instance, const char *name, int index, double value) {
    char key[64];
    snprintf(key, sizeof(key), "%s:%d", name, index);
    obj_set(instance, key, value);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetDetectSize)(JNIEnv *env, jobject thiz, jlong instance, jint width, jint height) {
    obj_set(instance, "DetectWidth", width);
    obj_set(instance, "DetectHeight", height);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetFaceCount)(JNIEnv *env, jobject thiz, jlong instance, jint count) {
    obj_set(instance, "FaceCount", count);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetFaceID)(JNIEnv *env, jobject thiz, jlong instance, jint index, jint faceID) {
    face_set(instance, "FaceID", index, faceID);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetFaceRect)(JNIEnv *env, jobject thiz, jlong instance, jint index, jfloat left, jfloat top,
        jfloat width, jfloat height) {
    face_set(instance, "Left", index, left);
    face_set(instance, "Top", index, top);
    face_set(instance, "Width", index, width);
    face_set(instance, "Height", index, height);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetPointCount2D)(JNIEnv *env, jobject thiz, jlong instance, jint index, jint count) {
    face_set(instance, "PointCount", index, count);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetFacialLandmark2D)(JNIEnv *env, jobject thiz, jlong instance, jint index, jfloatArray points) {
    face_set(instance, "LandmarkFloats", index, points == NULL ? 0 : (*env)->GetArrayLength(env, points));
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetGender)(JNIEnv *env, jobject thiz, jlong instance, jint index, jint gender) {
    face_set(instance, "Gender", index, gender);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetAge)(JNIEnv *env, jobject thiz, jlong instance, jint index, jint age) {
    face_set(instance, "Age", index, age);
}

JNIEXPORT void JNICALL FACE_CLASS(nativeSetRace)(JNIEnv *env, jobject thiz, jlong instance, jint index, jint race) {
    face_set(instance, "Race", index, race);
}

#define KERNEL(name) Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelInterfaceJNI_##name

JNIEXPORT jlong JNICALL KERNEL(nativeCreateInstance)(JNIEnv *env, jobject thiz) {
    return obj_new("ARKernelInterfaceJNI");
}

JNIEXPORT void JNICALL KERNEL(nativeRelease)(JNIEnv *env, jobject thiz, jlong instance) {
    obj_free(instance);
}

JNIEXPORT void JNICALL KERNEL(nativeInitialize)(JNIEnv *env, jobject thiz, jlong instance) {
    obj_set(instance, "Initialized", 1);
}

typedef struct {
    jlong plist;
    jlong part;
    jlong param;
} ar_parse;

static void ar_entry(void *target, const char *key, int type, double number, const char *text) {
    ar_parse *s = target;
    if (strcmp(key, "PartType") == 0) {
        s->part = obj_new("ARKernelPartControl");
        s->param = 0;
        obj_set(s->part, "PartType", number);
        obj_set(s->part, "PartControlVisible", 1);
        obj_add_child(s->plist, s->part);
        return;
    }
    if (strcmp(key, "ParamFlag") == 0) {
        if (s->part == 0) {
            s->part = obj_new("ARKernelPartControl");
            obj_set(s->part, "PartControlVisible", 1);
            obj_add_child(s->plist, s->part);
        }
        s->param = obj_new("ARKernelParamControl");
        obj_set(s->param, "ParamType", 1);
        obj_set(s->param, "MaxValue", 1);
        obj_add_child(s->part, s->param);
    }
    keep_entry(s->param != 0 ? s->param : s->part != 0 ? s->part : s->plist, key, type, number, text);
    if (s->param != 0 && strcmp(key, "DefaultValue") == 0) obj_set(s->param, "CurrentValue", number);
}

/* The plist data object always comes back; ParseSuccess tells whether its plist could be read. */
JNIEXPORT jlong JNICALL KERNEL(nativeParserMTDataConfiguration)(JNIEnv *env, jobject thiz, jlong instance, jstring configPath,
        jstring materialDir, jstring extraPath, jint option) {
    ar_parse s = {0, 0, 0};
    char *text = read_jpath(env, configPath);
    s.plist = obj_new("ARKernelPlistDataInterfaceJNI");
    obj_set(s.plist, "DefaultAlpha", 100);
    obj_set(s.plist, "ParseSuccess", text != NULL);
    if (text != NULL) {
        plist_scan(text, ar_entry, &s);
        free(text);
    }
    return s.plist;
}

JNIEXPORT void JNICALL KERNEL(nativeDeleteConfiguration)(JNIEnv *env, jobject thiz, jlong instance, jlong plistData) {
    obj_free(plistData);
}

JNIEXPORT jlongArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPlistDataInterfaceJNI_nativeGetPartControl(JNIEnv *env,
        jobject thiz, jlong instance) {
    return obj_children(env, instance);
}

JNIEXPORT jlongArray JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ARKernelPartControlInterfaceJNI_nativeGetParamControl(JNIEnv *env,
        jobject thiz, jlong instance) {
    return obj_children(env, instance);
}

JNIEXPORT jstring JNICALL Java_com_renvozo_mtlab_arkernelinterface_core_ParamControl_ARKernelParamSliderControlJNI_nativeGetSliderKey(JNIEnv *env,
        jobject thiz, jlong instance) {
    return obj_get_text(env, instance, "SliderKey");
}

/* The kernel keeps the face count it was last given; a tracked face gives state 2. */
JNIEXPORT void JNICALL KERNEL(nativeSetNativeFaceData)(JNIEnv *env, jobject thiz, jlong instance, jlong faceData) {
    obj_set(instance, "FaceCount", obj_get(faceData, "FaceCount", 0));
}

JNIEXPORT jint JNICALL KERNEL(nativeGetTotalFaceState)(JNIEnv *env, jobject thiz, jlong instance) {
    return obj_get(instance, "FaceCount", 0) > 0 ? 2 : 0;
}

JNIEXPORT jboolean JNICALL KERNEL(nativeNeedFaceDetect)(JNIEnv *env, jobject thiz, jlong instance) {
    return JNI_TRUE;
}

/* No GPU: nothing is drawn into the destination, so the caller keeps the source texture. */
JNIEXPORT jboolean JNICALL KERNEL(nativeOnDrawFrame)(JNIEnv *env, jobject thiz, jlong instance, jint srcTexture, jint dstTexture, jint width,
        jint height, jint srcFramebuffer, jint dstFramebuffer) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL KERNEL(nativeMakeupAdvancedInitialOnImageLoaded)(JNIEnv *env, jobject thiz, jlong instance, jbyteArray rgba,
        jint width, jint height, jbyteArray mask, jint maskWidth, jint maskHeight, jlong faceData) {
    obj_set(instance, "ImageWidth", width);
    obj_set(instance, "ImageHeight", height);
    obj_set(instance, "FaceCount", obj_get(faceData, "FaceCount", 0));
}

/* settings the kernel keeps */
#define KEEP1(name, key, type) \
    JNIEXPORT void JNICALL KERNEL(name)(JNIEnv *env, jobject thiz, jlong instance, type a) { obj_set(instance, key, a); }
#define KEEP2(name, k1, k2, type) \
    JNIEXPORT void JNICALL KERNEL(name)(JNIEnv *env, jobject thiz, jlong instance, type a, type b) { \
        obj_set(instance, k1, a); obj_set(instance, k2, b); }
#define NOTHING(name) \
    JNIEXPORT void JNICALL KERNEL(name)(JNIEnv *env, jobject thiz, jlong instance) { (void) env; }

KEEP1(nativeSetIsEnableMakeupAdvanced, "MakeupAdvanced", jboolean)
KEEP1(nativeSetMusicEnable, "MusicEnable", jboolean)
KEEP1(nativeSetMusicVolume, "MusicVolume", jfloat)
KEEP1(nativeSetSlamDataSource, "SlamDataSource", jint)
KEEP1(nativeSetCurrentRenderIsForImageCapture, "ForImageCapture", jboolean)
KEEP1(nativeSetDeviceIsFrontCamera, "FrontCamera", jboolean)
KEEP1(nativeSetDeviceOrientationType, "OrientationType", jint)
KEEP2(nativeSetViewSize, "ViewWidth", "ViewHeight", jint)
KEEP2(nativeSetPreviewSize, "PreviewWidth", "PreviewHeight", jint)
KEEP2(nativeSetPreviewResolution, "ResolutionWidth", "ResolutionHeight", jint)
NOTHING(nativeClearCallbackObject)
NOTHING(nativeUnloadPart)
NOTHING(nativeReloadPartControl)
NOTHING(nativeStartCameraPreview)
NOTHING(nativeStopCameraPreview)
NOTHING(nativeUpdateCacheData)

JNIEXPORT void JNICALL KERNEL(nativeLoadPublicParamConfiguration)(JNIEnv *env, jobject thiz, jlong instance, jstring configPath) {
    char *text = read_jpath(env, configPath);
    obj_set(instance, "PublicParamLoaded", text != NULL);
    free(text);
}

JNIEXPORT void JNICALL KERNEL(nativeSetValidRect)(JNIEnv *env, jobject thiz, jlong instance, jint offsetX, jint offsetY, jint surfaceWidth,
        jint surfaceHeight, jint validWidth, jint validHeight) {
    obj_set(instance, "ValidOffsetX", offsetX);
    obj_set(instance, "ValidOffsetY", offsetY);
    obj_set(instance, "ValidWidth", validWidth);
    obj_set(instance, "ValidHeight", validHeight);
}

static void touch(jlong instance, jint x, jint y, jint id, int down) {
    obj_set(instance, "TouchX", x);
    obj_set(instance, "TouchY", y);
    obj_set(instance, "TouchId", id);
    obj_set(instance, "TouchDown", down);
}

JNIEXPORT void JNICALL KERNEL(nativeOnTouchBegin)(JNIEnv *env, jobject thiz, jlong instance, jint x, jint y, jint id) {
    touch(instance, x, y, id, 1);
}

JNIEXPORT void JNICALL KERNEL(nativeOnTouchMove)(JNIEnv *env, jobject thiz, jlong instance, jint x, jint y, jint id) {
    touch(instance, x, y, id, 1);
}

JNIEXPORT void JNICALL KERNEL(nativeOnTouchEnd)(JNIEnv *env, jobject thiz, jlong instance, jint x, jint y, jint id) {
    touch(instance, x, y, id, 0);
}

JNIEXPORT void JNICALL KERNEL(nativeSetGyroscopeQuaternionData)(JNIEnv *env, jobject thiz, jlong instance, jfloat x, jfloat y, jfloat z,
        jfloat w) {
    obj_set(instance, "GyroX", x);
    obj_set(instance, "GyroY", y);
    obj_set(instance, "GyroZ", z);
    obj_set(instance, "GyroW", w);
}

JNIEXPORT void JNICALL KERNEL(nativeSetPreviewGrayData)(JNIEnv *env, jobject thiz, jlong instance, jbyteArray grayData, jint width,
        jint height, jint stride, jint orientation) {
    obj_set(instance, "GrayWidth", width);
    obj_set(instance, "GrayHeight", height);
}

JNIEXPORT void JNICALL KERNEL(nativeSetHairSegmentMask)(JNIEnv *env, jobject thiz, jlong instance, jint maskMode, jint width, jint height) {
    obj_set(instance, "HairMaskMode", maskMode);
}
