#!/usr/bin/env bash
# Build step for the Android parts Maven does not handle: the AARs' classes go into the build output,
# aapt makes R and the resource apk that Robolectric reads, the ROM's files are made from stubs/rom, gcc builds
# the native stand-ins.
# Usage: prepare.sh [build-dir] [r-dir]; with r-dir, only R is made there (the probe's use).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native $T/aar-res

res_args=()
packages=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for lib in "$dir"/libs/*.jar; do [ -e "$lib" ] && unzip -q -o "$lib" -d $T/classes -x 'META-INF/*'; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
if [ -n "${2:-}" ]; then
  mkdir -p "$2"
  aapt package -f -m --auto-add-overlay -J "$2" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk "${extra[@]}"
  exit
fi

# test-only AARs
for aar in $T/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$T/aar/$(basename "$aar")" ] && continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp"
  unzip -q -o "$tmp/classes.jar" -d $T/test-classes -x 'META-INF/*'
  rm -rf "$tmp"
done

aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk "${extra[@]}" \
  -F $T/resources.ap_
echo "android_resource_apk=$(cd $T && pwd)/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

# native stand-ins
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
done

# the ROM's files (stubs/rom) as the phone has them under /system; the test host puts them in place
rm -rf $T/rom
"$jdk/bin/java" -Djava.awt.headless=true tools/MakeRomFiles.java stubs/rom $T/rom
