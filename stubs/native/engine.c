/*
 * Stand-in for the native image and face engine (libmttypes, libmtimageloader, libeffect_core, libmtface,
 * libmtface_jni, libmtface_ext, libyuvwrapper, libmtcrypt, ... all built from these files; see README and
 * libraries.txt). This file holds what the Java side really relies on:
 *  - the object registry used by every create/release pair (entries.c, kernel.c): values and strings
 *    kept by name, owned child objects;
 *  - NativeBitmap: an RGBA image kept in memory (create, copy, scale, draw, pixels in and out);
 *  - FaceData: faces with rect, landmarks, angles, gender, age and race, as the Java side adds them;
 *  - MTImage: an image description (size, format, orientation, stride, pixel pointer);
 *  - MTFaceDetector: reports one face placed from the image size (centre rect, 130 landmarks on an
 *    ellipse inside it);
 *  - CacheUtil: a NativeBitmap's size and pixels written to a cache file and read back.
 * Image operations elsewhere (entries.c) keep the image as it is and report success.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <math.h>
#include <pthread.h>
#include "engine.h"

/* ---------- registry ---------- */

/*
 * The same code is loaded under several library names (one copy each), and the JVM may bind a native
 * method to any loaded copy. So an object is found from its handle alone (a pointer checked by a
 * magic number), not from a per-copy list, and each object carries its own lock: every copy can use
 * objects made by another.
 */
#define OBJECT_MAGIC 0x4d54454eu

typedef struct kv {
    char *key;
    double value;
    char *text;                  /* string value, or NULL */
    struct kv *next;
} kv;

typedef struct object {
    unsigned int magic;
    const char *kind;
    pthread_mutex_t lock;
    kv *values;
    jlong *children;             /* owned objects, freed with this one */
    int child_count;
    void *data;                  /* typed payload (bitmap, face data, image) */
    void (*free_data)(void *);
} object;

static object *find(jlong handle) {
    object *o = (object *) (intptr_t) handle;
    if (o == NULL || o->magic != OBJECT_MAGIC) return NULL;
    return o;
}

static jlong obj_new_data(const char *kind, void *data, void (*free_data)(void *)) {
    object *o = calloc(1, sizeof(object));
    o->magic = OBJECT_MAGIC;
    o->kind = kind;
    o->data = data;
    o->free_data = free_data;
    pthread_mutex_init(&o->lock, NULL);
    return (jlong) (intptr_t) o;
}

jlong obj_new(const char *kind) {
    return obj_new_data(kind, NULL, NULL);
}

void obj_free(jlong handle) {
    object *o = find(handle);
    kv *v, *n;
    int i;
    if (o == NULL) return;
    o->magic = 0;
    for (v = o->values; v != NULL; v = n) {
        n = v->next;
        free(v->key);
        free(v->text);
        free(v);
    }
    for (i = 0; i < o->child_count; i++) obj_free(o->children[i]);
    free(o->children);
    if (o->free_data != NULL && o->data != NULL) o->free_data(o->data);
    pthread_mutex_destroy(&o->lock);
    free(o);
}

/* the entry for key, made if missing; call with o->lock held */
static kv *entry(object *o, const char *key) {
    kv *v;
    for (v = o->values; v != NULL; v = v->next) {
        if (strcmp(v->key, key) == 0) return v;
    }
    v = calloc(1, sizeof(kv));
    v->key = strdup(key);
    v->next = o->values;
    o->values = v;
    return v;
}

void obj_set(jlong handle, const char *key, double value) {
    object *o = find(handle);
    if (o == NULL) return;
    pthread_mutex_lock(&o->lock);
    entry(o, key)->value = value;
    pthread_mutex_unlock(&o->lock);
}

double obj_get(jlong handle, const char *key, double def) {
    object *o = find(handle);
    kv *v;
    double result = def;
    if (o == NULL) return def;
    pthread_mutex_lock(&o->lock);
    for (v = o->values; v != NULL; v = v->next) {
        if (strcmp(v->key, key) == 0) {
            result = v->value;
            break;
        }
    }
    pthread_mutex_unlock(&o->lock);
    return result;
}

void obj_set_text(jlong handle, const char *key, const char *text) {
    object *o = find(handle);
    kv *v;
    if (o == NULL) return;
    pthread_mutex_lock(&o->lock);
    v = entry(o, key);
    free(v->text);
    v->text = text == NULL ? NULL : strdup(text);
    pthread_mutex_unlock(&o->lock);
}

jstring obj_get_text(JNIEnv *env, jlong handle, const char *key) {
    object *o = find(handle);
    kv *v;
    jstring result = NULL;
    if (o == NULL) return (*env)->NewStringUTF(env, "");
    pthread_mutex_lock(&o->lock);
    for (v = o->values; v != NULL; v = v->next) {
        if (strcmp(v->key, key) == 0 && v->text != NULL) {
            result = (*env)->NewStringUTF(env, v->text);
            break;
        }
    }
    pthread_mutex_unlock(&o->lock);
    return result != NULL ? result : (*env)->NewStringUTF(env, "");
}

void obj_add_child(jlong parent, jlong child) {
    object *o = find(parent);
    if (o == NULL || find(child) == NULL) return;
    pthread_mutex_lock(&o->lock);
    o->children = realloc(o->children, sizeof(jlong) * (o->child_count + 1));
    o->children[o->child_count++] = child;
    pthread_mutex_unlock(&o->lock);
}

jlongArray obj_children(JNIEnv *env, jlong parent) {
    object *o = find(parent);
    jlongArray a;
    if (o == NULL) return (*env)->NewLongArray(env, 0);
    pthread_mutex_lock(&o->lock);
    a = (*env)->NewLongArray(env, o->child_count);
    if (o->child_count > 0) (*env)->SetLongArrayRegion(env, a, 0, o->child_count, o->children);
    pthread_mutex_unlock(&o->lock);
    return a;
}

static void *data_of(jlong handle) {
    object *o = find(handle);
    return o == NULL ? NULL : o->data;
}

/* ---------- NativeBitmap (com.renvozo.core.types.NativeBitmap) ---------- */

typedef struct {
    int width;
    int height;
    unsigned char *pixels;       /* RGBA, width * 4 bytes a row */
} bitmap;

static void bitmap_free(void *p) {
    bitmap *b = p;
    free(b->pixels);
    free(b);
}

static bitmap *bitmap_alloc(int width, int height) {
    bitmap *b = calloc(1, sizeof(bitmap));
    if (width < 0) width = 0;
    if (height < 0) height = 0;
    b->width = width;
    b->height = height;
    b->pixels = calloc((size_t) width * height * 4 + 4, 1);
    return b;
}

static jlong bitmap_new(int width, int height) {
    return obj_new_data("NativeBitmap", bitmap_alloc(width, height), bitmap_free);
}

/* nearest-neighbour copy of src into dst (sizes may differ) */
static void bitmap_draw(const bitmap *src, bitmap *dst) {
    int x, y;
    if (src->width <= 0 || src->height <= 0) return;
    for (y = 0; y < dst->height; y++) {
        int sy = (int) ((long) y * src->height / dst->height);
        for (x = 0; x < dst->width; x++) {
            int sx = (int) ((long) x * src->width / dst->width);
            memcpy(dst->pixels + ((size_t) y * dst->width + x) * 4, src->pixels + ((size_t) sy * src->width + sx) * 4, 4);
        }
    }
}

JNIEXPORT jlong JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeCreate(JNIEnv *env, jclass clazz, jint width, jint height) {
    return bitmap_new(width, height);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeFinalize(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

JNIEXPORT jlong JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeCopy(JNIEnv *env, jclass clazz, jlong instance) {
    bitmap *b = data_of(instance), *c;
    jlong h;
    if (b == NULL) return 0;
    h = bitmap_new(b->width, b->height);
    c = data_of(h);
    memcpy(c->pixels, b->pixels, (size_t) b->width * b->height * 4);
    return h;
}

JNIEXPORT jlong JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeScale(JNIEnv *env, jclass clazz, jlong instance, jint width, jint height) {
    bitmap *b = data_of(instance);
    jlong h;
    if (b == NULL) return 0;
    h = bitmap_new(width, height);
    bitmap_draw(b, data_of(h));
    return h;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeGetWidth(JNIEnv *env, jclass clazz, jlong instance) {
    bitmap *b = data_of(instance);
    return b == NULL ? 0 : b->width;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeGetHeight(JNIEnv *env, jclass clazz, jlong instance) {
    bitmap *b = data_of(instance);
    return b == NULL ? 0 : b->height;
}

JNIEXPORT jlong JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeGetPixelsPointer(JNIEnv *env, jclass clazz, jlong instance) {
    bitmap *b = data_of(instance);
    return b == NULL ? 0 : (jlong) (intptr_t) b->pixels;
}

/* format 0: ints hold RGBA bytes in memory order (GL read-back); 1: Android ARGB ints */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeSetPixels(JNIEnv *env, jclass clazz, jlong instance, jintArray pixels, jint width, jint height, jint format) {
    bitmap *b = data_of(instance);
    jint *src;
    int i, n;
    if (b == NULL || pixels == NULL || width < 0 || height < 0) return JNI_FALSE;
    n = width * height;
    if ((*env)->GetArrayLength(env, pixels) < n) return JNI_FALSE;
    free(b->pixels);
    b->width = width;
    b->height = height;
    b->pixels = calloc((size_t) n * 4 + 4, 1);
    src = (*env)->GetIntArrayElements(env, pixels, NULL);
    if (format == 0) {
        memcpy(b->pixels, src, (size_t) n * 4);
    } else {
        for (i = 0; i < n; i++) {
            unsigned int p = (unsigned int) src[i];
            b->pixels[i * 4] = (p >> 16) & 0xff;
            b->pixels[i * 4 + 1] = (p >> 8) & 0xff;
            b->pixels[i * 4 + 2] = p & 0xff;
            b->pixels[i * 4 + 3] = (p >> 24) & 0xff;
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, src, JNI_ABORT);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeGetPixels(JNIEnv *env, jclass clazz, jlong instance, jintArray argb) {
    bitmap *b = data_of(instance);
    jint *dst;
    int i, n;
    if (b == NULL || argb == NULL) return JNI_FALSE;
    n = b->width * b->height;
    if ((*env)->GetArrayLength(env, argb) < n) return JNI_FALSE;
    dst = (*env)->GetIntArrayElements(env, argb, NULL);
    for (i = 0; i < n; i++) {
        unsigned char *p = b->pixels + (size_t) i * 4;
        dst[i] = (jint) (((unsigned int) p[3] << 24) | ((unsigned int) p[0] << 16) | ((unsigned int) p[1] << 8) | p[2]);
    }
    (*env)->ReleaseIntArrayElements(env, argb, dst, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeDrawBitmap(JNIEnv *env, jclass clazz, jlong src, jlong dst) {
    bitmap *s = data_of(src), *d = data_of(dst);
    if (s == NULL || d == NULL) return JNI_FALSE;
    bitmap_draw(s, d);
    return JNI_TRUE;
}

/* ---------- FaceData (com.renvozo.core.types.FaceData) ---------- */

#define MAX_FACES 16

typedef struct {
    int id;
    float rect[4];               /* left, top, width, height as given */
    float *points;               /* x, y pairs */
    int point_count;             /* floats in points */
    float roll, yaw, pitch;
    int gender, age, race;
} face;

typedef struct {
    int detect_width;
    int detect_height;
    int count;
    face faces[MAX_FACES];
} face_data;

static void face_data_free(void *p) {
    face_data *f = p;
    int i;
    for (i = 0; i < f->count; i++) free(f->faces[i].points);
    free(f);
}

static face *face_at(jlong instance, int index) {
    face_data *f = data_of(instance);
    if (f == NULL || index < 0 || index >= f->count) return NULL;
    return &f->faces[index];
}

JNIEXPORT jlong JNICALL Java_com_renvozo_core_types_FaceData_nativeCreate(JNIEnv *env, jclass clazz) {
    return obj_new_data("FaceData", calloc(1, sizeof(face_data)), face_data_free);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_types_FaceData_nativeFinalize(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_types_FaceData_addMTFaceFeatureToFaceData(JNIEnv *env, jobject thiz, jlong instance,
        jint detectWidth, jint detectHeight, jint faceId, jfloat left, jfloat top, jfloat width, jfloat height, jfloatArray points,
        jfloat roll, jfloat yaw, jfloat pitch, jint gender, jint age, jint race) {
    face_data *f = data_of(instance);
    face *fc;
    /* The data keeps fractions of the detect size; a face given in pixels is scaled down. */
    float sx = 1.f, sy = 1.f;
    int i;
    if (f == NULL || f->count >= MAX_FACES) return;
    if ((width > 1.f || height > 1.f) && detectWidth > 0 && detectHeight > 0) {
        sx = 1.f / detectWidth;
        sy = 1.f / detectHeight;
    }
    f->detect_width = detectWidth;
    f->detect_height = detectHeight;
    fc = &f->faces[f->count++];
    memset(fc, 0, sizeof(face));
    fc->id = faceId;
    fc->rect[0] = left * sx;
    fc->rect[1] = top * sy;
    fc->rect[2] = width * sx;
    fc->rect[3] = height * sy;
    if (points != NULL) {
        fc->point_count = (*env)->GetArrayLength(env, points);
        fc->points = malloc(sizeof(float) * (fc->point_count + 1));
        (*env)->GetFloatArrayRegion(env, points, 0, fc->point_count, fc->points);
        for (i = 0; i + 1 < fc->point_count; i += 2) {
            fc->points[i] *= sx;
            fc->points[i + 1] *= sy;
        }
    }
    fc->roll = roll;
    fc->yaw = yaw;
    fc->pitch = pitch;
    fc->gender = gender;
    fc->age = age;
    fc->race = race;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_FaceData_nativeGetFaceCount(JNIEnv *env, jclass clazz, jlong instance) {
    face_data *f = data_of(instance);
    return f == NULL ? 0 : f->count;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_FaceData_nativeGetDetectWidth(JNIEnv *env, jclass clazz, jlong instance) {
    face_data *f = data_of(instance);
    return f == NULL ? 0 : f->detect_width;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_FaceData_nativeGetDetectHeight(JNIEnv *env, jclass clazz, jlong instance) {
    face_data *f = data_of(instance);
    return f == NULL ? 0 : f->detect_height;
}

JNIEXPORT void JNICALL Java_com_renvozo_core_types_FaceData_nativeSetDetectSize(JNIEnv *env, jclass clazz, jlong instance, jint width, jint height) {
    face_data *f = data_of(instance);
    if (f == NULL) return;
    f->detect_width = width;
    f->detect_height = height;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_FaceData_nativeGetFaceID(JNIEnv *env, jclass clazz, jlong instance, jint index) {
    face *fc = face_at(instance, index);
    return fc == NULL ? -1 : fc->id;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_FaceData_nativeGetAge(JNIEnv *env, jclass clazz, jlong instance, jint index) {
    face *fc = face_at(instance, index);
    return fc == NULL ? -1 : fc->age;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_FaceData_nativeGetGender(JNIEnv *env, jclass clazz, jlong instance, jint index) {
    face *fc = face_at(instance, index);
    return fc == NULL ? -1 : fc->gender;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_FaceData_nativeGetRace(JNIEnv *env, jclass clazz, jlong instance, jint index) {
    face *fc = face_at(instance, index);
    return fc == NULL ? -1 : fc->race;
}

JNIEXPORT jfloatArray JNICALL Java_com_renvozo_core_types_FaceData_nativeGetFaceRect(JNIEnv *env, jclass clazz, jlong instance, jint index) {
    face *fc = face_at(instance, index);
    jfloatArray a;
    if (fc == NULL) return NULL;
    a = (*env)->NewFloatArray(env, 4);
    (*env)->SetFloatArrayRegion(env, a, 0, 4, fc->rect);
    return a;
}

JNIEXPORT jfloatArray JNICALL Java_com_renvozo_core_types_FaceData_nativeGetFaceLandmark(JNIEnv *env, jclass clazz, jlong instance, jint index, jint type) {
    face *fc = face_at(instance, index);
    jfloatArray a;
    if (fc == NULL || fc->points == NULL) return NULL;
    a = (*env)->NewFloatArray(env, fc->point_count);
    (*env)->SetFloatArrayRegion(env, a, 0, fc->point_count, fc->points);
    return a;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_types_FaceData_nativeSetFaceLandmark(JNIEnv *env, jclass clazz, jlong instance, jint index, jint type, jfloatArray points) {
    face *fc = face_at(instance, index);
    if (fc == NULL || points == NULL) return JNI_FALSE;
    free(fc->points);
    fc->point_count = (*env)->GetArrayLength(env, points);
    fc->points = malloc(sizeof(float) * (fc->point_count + 1));
    (*env)->GetFloatArrayRegion(env, points, 0, fc->point_count, fc->points);
    return JNI_TRUE;
}

/* ---------- MTImage (com.renvozo.face.bean.MTImage) ---------- */

typedef struct {
    int width, height, format, orientation, stride;
    void *pixels;                /* the caller's memory, or our copy */
    int owned;
} image;

static void image_free(void *p) {
    image *im = p;
    if (im->owned) free(im->pixels);
    free(im);
}

static jlong image_new(int width, int height, int format, int orientation, int stride, void *pixels, int owned) {
    image *im = calloc(1, sizeof(image));
    im->width = width;
    im->height = height;
    im->format = format;
    im->orientation = orientation;
    im->stride = stride;
    im->pixels = pixels;
    im->owned = owned;
    return obj_new_data("MTImage", im, image_free);
}

JNIEXPORT jlong JNICALL Java_com_renvozo_face_bean_MTImage_nativeCloneMTImage(JNIEnv *env, jclass clazz, jlong instance) {
    image *im = data_of(instance);
    if (im == NULL) return 0;
    return image_new(im->width, im->height, im->format, im->orientation, im->stride, im->pixels, 0);
}

JNIEXPORT void JNICALL Java_com_renvozo_face_bean_MTImage_nativeRelease(JNIEnv *env, jclass clazz, jlong instance) {
    obj_free(instance);
}

JNIEXPORT jlong JNICALL Java_com_renvozo_face_bean_MTImage_nativeCreateMTImageFromFormatByteArray(JNIEnv *env, jclass clazz,
        jint width, jint height, jbyteArray bytes, jint format, jint orientation, jint stride) {
    void *copy = NULL;
    if (bytes != NULL) {
        jsize n = (*env)->GetArrayLength(env, bytes);
        copy = malloc(n + 1);
        (*env)->GetByteArrayRegion(env, bytes, 0, n, copy);
    }
    return image_new(width, height, format, orientation, stride, copy, 1);
}

JNIEXPORT jlong JNICALL Java_com_renvozo_face_bean_MTImage_nativeCreateMTImageFromFormatByteDirectBuffer(JNIEnv *env, jclass clazz,
        jint width, jint height, jobject buffer, jint format, jint orientation, jint stride) {
    return image_new(width, height, format, orientation, stride, buffer == NULL ? NULL : (*env)->GetDirectBufferAddress(env, buffer), 0);
}

JNIEXPORT jlong JNICALL Java_com_renvozo_face_bean_MTImage_nativeCreateMTImageFromFormatBytePointer(JNIEnv *env, jclass clazz,
        jint width, jint height, jlong pointer, jint format, jint orientation, jint stride) {
    return image_new(width, height, format, orientation, stride, (void *) (intptr_t) pointer, 0);
}

/* ---------- MTFaceDetector (com.renvozo.face.detect.MTFaceDetector) ---------- */

#define LANDMARKS 130

JNIEXPORT jlong JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeCreate(JNIEnv *env, jobject thiz, jobject context) {
    return obj_new("MTFaceDetector");
}

JNIEXPORT void JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeRelease(JNIEnv *env, jobject thiz, jlong detector) {
    obj_free(detector);
}


/* One face: the middle of the image (40% wide, 50% high), landmarks on an ellipse inside the rect. */
JNIEXPORT jboolean JNICALL Java_com_renvozo_face_detect_MTFaceDetector_nativeDetect(JNIEnv *env, jobject thiz, jlong detector, jlong imageHandle, jobject outFaceArray) {
    image *im = data_of(imageHandle);
    jclass featureClass, rectClass, pointClass, listClass, mapClass;
    jobject feature, bounds, points, map;
    jfieldID fid;
    float w, h, left, top, fw, fh;
    int i;
    if (im == NULL || outFaceArray == NULL || im->width <= 0 || im->height <= 0) return JNI_FALSE;
    w = (float) im->width;
    h = (float) im->height;
    fw = w * 0.4f;
    fh = h * 0.5f;
    left = (w - fw) / 2;
    top = (h - fh) / 2;

    featureClass = (*env)->FindClass(env, "com/renvozo/face/bean/MTFaceFeature");
    rectClass = (*env)->FindClass(env, "android/graphics/RectF");
    pointClass = (*env)->FindClass(env, "android/graphics/PointF");
    listClass = (*env)->FindClass(env, "java/util/ArrayList");
    mapClass = (*env)->FindClass(env, "java/util/HashMap");
    if (featureClass == NULL || rectClass == NULL || pointClass == NULL || listClass == NULL || mapClass == NULL) return JNI_FALSE;

    feature = (*env)->NewObject(env, featureClass, (*env)->GetMethodID(env, featureClass, "<init>", "()V"));
    (*env)->SetIntField(env, feature, (*env)->GetFieldID(env, featureClass, "ID", "I"), 0);
    bounds = (*env)->NewObject(env, rectClass, (*env)->GetMethodID(env, rectClass, "<init>", "(FFFF)V"), left, top, left + fw, top + fh);
    (*env)->SetObjectField(env, feature, (*env)->GetFieldID(env, featureClass, "faceBounds", "Landroid/graphics/RectF;"), bounds);

    points = (*env)->NewObjectArray(env, LANDMARKS, pointClass, NULL);
    for (i = 0; i < LANDMARKS; i++) {
        double a = 2.0 * M_PI * i / LANDMARKS;
        float x = left + fw / 2 + (float) (fw * 0.45 * cos(a));
        float y = top + fh / 2 + (float) (fh * 0.45 * sin(a));
        jobject p = (*env)->NewObject(env, pointClass, (*env)->GetMethodID(env, pointClass, "<init>", "(FF)V"), x, y);
        (*env)->SetObjectArrayElement(env, points, i, p);
        (*env)->DeleteLocalRef(env, p);
    }
    (*env)->SetObjectField(env, feature, (*env)->GetFieldID(env, featureClass, "facePoints", "[Landroid/graphics/PointF;"), points);

    fid = (*env)->GetFieldID(env, featureClass, "attributes", "Ljava/util/HashMap;");
    if ((*env)->GetObjectField(env, feature, fid) == NULL) {
        map = (*env)->NewObject(env, mapClass, (*env)->GetMethodID(env, mapClass, "<init>", "()V"));
        (*env)->SetObjectField(env, feature, fid, map);
    }
    (*env)->SetFloatField(env, feature, (*env)->GetFieldID(env, featureClass, "score", "F"), 1.0f);

    (*env)->CallBooleanMethod(env, outFaceArray, (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z"), feature);
    return JNI_TRUE;
}

/* ---------- CacheUtil (com.renvozo.core.util.CacheUtil): a NativeBitmap's pixels kept in a file ---------- */

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_CacheUtil_nativeImage2Cache(JNIEnv *env, jclass clazz, jlong instance, jstring cachePath) {
    bitmap *b = data_of(instance);
    const char *path;
    FILE *f;
    int size[2];
    size_t n;
    if (b == NULL || cachePath == NULL) return JNI_FALSE;
    path = (*env)->GetStringUTFChars(env, cachePath, NULL);
    f = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, cachePath, path);
    if (f == NULL) return JNI_FALSE;
    size[0] = b->width;
    size[1] = b->height;
    n = (size_t) b->width * b->height * 4;
    if (fwrite(size, sizeof(size), 1, f) != 1 || (n > 0 && fwrite(b->pixels, 1, n, f) != n)) {
        fclose(f);
        return JNI_FALSE;
    }
    return fclose(f) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_CacheUtil_nativeCache2Image(JNIEnv *env, jclass clazz, jstring cachePath, jlong instance) {
    bitmap *b = data_of(instance);
    const char *path;
    FILE *f;
    int size[2];
    size_t n;
    unsigned char *pixels;
    if (b == NULL || cachePath == NULL) return JNI_FALSE;
    path = (*env)->GetStringUTFChars(env, cachePath, NULL);
    f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, cachePath, path);
    if (f == NULL) return JNI_FALSE;
    if (fread(size, sizeof(size), 1, f) != 1 || size[0] < 0 || size[1] < 0) {
        fclose(f);
        return JNI_FALSE;
    }
    n = (size_t) size[0] * size[1] * 4;
    pixels = calloc(n + 4, 1);
    if (fread(pixels, 1, n, f) != n) {
        free(pixels);
        fclose(f);
        return JNI_FALSE;
    }
    fclose(f);
    free(b->pixels);
    b->pixels = pixels;
    b->width = size[0];
    b->height = size[1];
    return JNI_TRUE;
}
