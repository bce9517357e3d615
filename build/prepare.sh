#!/usr/bin/env bash
# Run by Maven (generate-sources). There is no Android SDK here, so this does its build steps:
# the AARs' classes go on the class path, src/main/seed is zipped into raw/initial, and Debian's
# aapt makes R (for the app and each library that reads its own R) and the resource apk that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
T=target
rm -rf $T/generated-sources/r $T/generated-sources/dao $T/room-out $T/generated-res $T/aar/unpacked
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/generated-res/raw

res=()
pkgs=()
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
    dir=$T/aar/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done

jar cfM $T/generated-res/raw/initial.zip -C src/main/seed .

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -S $T/generated-res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_
