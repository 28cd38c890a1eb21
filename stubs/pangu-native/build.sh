#!/bin/sh
# Builds the stand-in for the native Pangu client (see src/main/c) into
# <classes dir>/native_lib/linux/<arch>/, where NativeLibraryLoader finds it on the class path.
# Usage: build.sh <java home> <classes dir> <version>
set -e
java_home=$1
arch=$(uname -m)
out=$2/native_lib/linux/$arch
src=$(dirname "$0")/src/main/c
mkdir -p "$out"
cflags="-O2 -Wall -fPIC -shared -DPANGU_STUB_VERSION=$3 -DPANGU_STUB_ARCH=$arch"
gcc $cflags -o "$out/libpangudfs_pangu_client.so" "$src/pangu_client.c" -lpthread
gcc $cflags -DPANGU_STUB_MOCK -o "$out/libpangudfs_pangu_client_mock.so" "$src/pangu_client.c" -lpthread
gcc $cflags -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$out/libpangudfs_pangu_client_jni.so" "$src/pangu_client_jni.c" -ldl -lpthread
