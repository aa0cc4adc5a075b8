#!/usr/bin/env bash
# Builds each C stand-in stubs/native/<lib>.c into <out>/lib<lib>.so with the machine's gcc,
# for System.loadLibrary("<lib>") under the tests and the start (java.library.path).
set -euo pipefail
JAVA_HOME=$1 OUT=$2
mkdir -p "$OUT"
for c in "$(dirname "$0")"/../stubs/native/*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$OUT/lib$n.so" "$c"
done
