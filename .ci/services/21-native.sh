#!/usr/bin/env bash
# Native libraries for 002 (built with gcc into /usr/local/lib/nordano, outside git): 002's own JNI library
# insigmaos, and stubs/native stand-ins for the Windows-only insigmawin32 and Kernel32.
set -euo pipefail
cd "$(dirname "$0")/../.."
command -v gcc >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y -q gcc libc6-dev >/dev/null
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
OUT=/usr/local/lib/nordano
mkdir -p $OUT
CC="gcc -shared -fPIC -O2 -I$JH/include -I$JH/include/linux"
$CC -o $OUT/libinsigmaos.so src/main/c/insigmaos.c
$CC -o $OUT/libinsigmawin32.so stubs/native/insigmawin32.c
$CC -o $OUT/libKernel32.so stubs/native/kernel32.c
