#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): puts the unpacked AARs' classes on the
# class path, makes R with Debian's aapt, compiles the native engine with gcc, and tells
# Robolectric where the resources are. Maven copies the AARs to target/aar.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/native" "$t/test-classes/com/android/tools"
res=() packages=()
for file in "$t"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes"
  if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
    # Debian's aapt rejects <id name=".."/>: the same id as an item links.
    grep -rlZ '<id name=' "$aar/res" | xargs -0r sed -i 's/<id name=/<item type="id" name=/g' || true
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
assets=() config=""
if [ -d src/main/assets ]; then
  assets=(-A src/main/assets)
  config="android_merged_assets=$PWD/src/main/assets"
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$t/resources.ap_" "$config" > "$t/test-classes/com/android/tools/test_config.properties"
if ls src/main/c/*.c >/dev/null 2>&1; then
  java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  gcc -O2 -shared -fPIC -pthread -I"$java_home/include" -I"$java_home/include/linux" src/main/c/*.c \
    -o "$t/native/libcheckersEngine.so"
fi
