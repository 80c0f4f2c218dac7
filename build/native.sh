#!/usr/bin/env bash
# Builds the native engine's stand-in (stubs/native/*.c) with gcc against the JDK's JNI headers, once under each
# library name that the code loads (System.loadLibrary / ReLinker); the tests find them through java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/native
mkdir -p $out
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" stubs/native/*.c -o $out/libengine.so
for name in $(cat stubs/native/libraries.txt); do
  cp $out/libengine.so $out/lib$name.so
done
