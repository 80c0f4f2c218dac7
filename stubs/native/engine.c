/* Stand-in for the native image and face engine (see README): filled in by the core part. */
#include <jni.h>
