#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R and the resource package with Debian's aapt.
# Called by the pom (generate-sources) with the build directory.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=com.evdator.android.widget
for kind in main test; do
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] || continue
                unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
            done
        fi
        [ "$kind" = main ] || continue
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" \
    --custom-package com.evdator.android.mbooru --extra-packages "$packages" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$target/resources.ap_")
android_custom_package=com.evdator.android.mbooru
PROPS
