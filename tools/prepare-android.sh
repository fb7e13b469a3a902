#!/usr/bin/env bash
# Build step called by Maven (pom.xml, generate-sources): unpacks the support-library AARs that
# maven-dependency-plugin copied to target/aar (classes into target/classes, res/ for aapt) and
# Robolectric's test AARs (classes into target/test-classes), generates IAudioFxService with
# Debian's aidl and the R classes plus the resource apk with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the manifest and the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/android
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-unpacked"

unpack_classes() { # aar-dir class-dir; unzip's 11 is a jar with nothing but META-INF
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    done
}

res_dirs=()
packages=de.zalbevio.ui
for aar in "$target"/aar/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    unpack_classes "$dir" "$target/classes"
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
for aar in "$target"/aar-test/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    unpack_classes "$dir" "$target/test-classes"
done

aidl -Isrc/main/aidl -o"$gen" src/main/aidl/de/zalbevio/audiocore/IAudioFxService.aidl

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    -J "$gen" --extra-packages "$packages" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=de.ebbert.audioeq.free
PROPS
