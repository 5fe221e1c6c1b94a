#!/bin/sh
# Builds the libapkpatch (apkpatch.c, bspatch) and libmemchunk (memchunk.c, Fresco's image memory) stand-ins
# into the folder given as argument.
# Needs gcc, a JDK (for jni.h) and libbz2-dev.
set -e
out=${1:?usage: build.sh OUTPUT_DIR}
here=$(cd "$(dirname "$0")" && pwd)
jhome=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$out/libapkpatch.so" "$here/apkpatch.c" -lbz2
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$out/libmemchunk.so" "$here/memchunk.c"
