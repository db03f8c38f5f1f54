#!/bin/bash
# Makes what the Android Gradle plugin would: unzips the AARs that Maven copied
# to $T/aar-files, puts their classes in $T/aar-classes, compiles their res/ and
# the app's with aapt2, links them into $T/resources.ap_ and R.java, and writes
# the test_config.properties that Robolectric reads.
set -e
T="$1"; FRAMEWORK="$2"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/aars" "$T/aar-classes" "$T/flat" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
EXTRA=""; FLATS=()
for aar in "$T"/aar-files/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$T/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$T/aar-classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    fi
  fi
  if [ -f "$T/flat/$name.zip" ]; then
    FLATS+=(-R "$T/flat/$name.zip")
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    EXTRA="$EXTRA${EXTRA:+:}$pkg"
  fi
done
rm -f "$T/flat/app.zip"
aapt2 compile --dir "$ROOT/src/main/res" -o "$T/flat/app.zip"
mkdir -p "$ROOT/src/main/assets"
aapt2 link -I "$FRAMEWORK" --manifest "$ROOT/src/main/AndroidManifest.xml" \
  --java "$T/generated-sources/r" --auto-add-overlay --extra-packages "$EXTRA" \
  -A "$ROOT/src/main/assets" -o "$T/resources.ap_" "${FLATS[@]}" -R "$T/flat/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.fenmelin
PROPS
