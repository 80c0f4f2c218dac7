/* Shared part of the native engine stand-in (engine.c): a registry of the objects the Java side creates. */
#ifndef ENGINE_H
#define ENGINE_H
#include <jni.h>

/* A new kept object (handle as jlong); kind names the Java class that asked for it. */
jlong obj_new(const char *kind);
/* Frees an object made by obj_new; unknown handles (0, or not ours) are ignored. */
void obj_free(jlong handle);
/* Values kept per object by name: a setter stores, the matching getter reads back (def if never set). */
void obj_set(jlong handle, const char *key, double value);
double obj_get(jlong handle, const char *key, double def);

#endif
