#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to target/aar-files into target/aar/<name> (res/ and
# AndroidManifest.xml for aapt), and its classes.jar into target/classes, which is on every class path of the
# build: Maven resolves a project's dependencies before its first plugin runs, so a jar made during the build
# can't be a dependency of it.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes
for f in target/aar-files/*.aar; do
  out=target/aar/$(basename "$f" .aar)
  [ -f "$out/classes.jar" ] && continue
  mkdir -p "$out"
  unzip -q -o "$f" -d "$out"
  unzip -q -o "$out/classes.jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]
done
