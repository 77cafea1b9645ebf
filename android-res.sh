#!/bin/bash
# Run by Maven before compiling: expands the AARs copied to target/aars (the support library's and
# Robolectric's test-only ones) into target/classes, makes R for the app and every AAR with aapt,
# and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=(-S src/main/res)
packages=
for aar in "$t"/aars/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "${packages#:}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zalteren.radar
END
