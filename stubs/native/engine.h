/* Shared part of the native engine stand-in (engine.c): a registry of the objects the Java side creates. */
#ifndef ENGINE_H
#define ENGINE_H
#include <jni.h>

/* A new kept object (handle as jlong); kind names the Java class that asked for it. */
jlong obj_new(const char *kind);
/* Frees an object made by obj_new, and its children; unknown handles (0, or not ours) are ignored. */
void obj_free(jlong handle);
/* Values kept per object by name: a setter stores, the matching getter reads back (def if never set). */
void obj_set(jlong handle, const char *key, double value);
double obj_get(jlong handle, const char *key, double def);
/* String values kept per object by name (the getter gives "" if never set). */
void obj_set_text(jlong handle, const char *key, const char *text);
jstring obj_get_text(JNIEnv *env, jlong handle, const char *key);
/* Objects owned by another (parts of a plist, controls of a part): listed in order, freed with it. */
void obj_add_child(jlong parent, jlong child);
jlongArray obj_children(JNIEnv *env, jlong parent);
/* Reads a file from disk, or else from the app's assets (an optional "assets/" prefix is dropped);
 * the result is NUL-terminated and must be freed; NULL if it can't be read. */
char *read_resource(JNIEnv *env, const char *path, long *length);
/* Asset manager handed over by an init call (MTFilterLibrary.ndkInit); used by read_resource. */
void set_asset_manager(JNIEnv *env, jobject assetManager);

#endif
