#!/bin/sh
# Builds the stand-in native libraries (see README.md) for this machine, Arm or x86, with gcc and
# the JDK's JNI headers. Usage: stubs/jni/build.sh [output dir]   (default: target/jni)
# A JVM finds them with -Djava.library.path=<output dir>.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-target/jni}
mkdir -p "$OUT"
if [ -z "$JAVA_HOME" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
for src in "$HERE"/*.c; do
	name=$(basename "$src" .c)
	gcc -O2 -Wall -Wno-format-truncation -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
		-o "$OUT/lib$name.so" "$src"
done
