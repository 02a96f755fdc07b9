#!/usr/bin/env bash
# Unpacks the build's AARs (copied to TARGET/aars by Maven), puts their classes into TARGET/classes,
# and makes the R classes and TARGET/resources.ap_ with aapt from src/main/res and the AARs' res.
# Usage: aapt.sh TARGET FRAMEWORK_RES_APK
set -eu
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r"
resdirs=()
packages=com.lordavia.core
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && resdirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resdirs[@]}" \
    -I "$framework" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
