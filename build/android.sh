#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs (ratingdialog already rewritten
# to AndroidX by build/Jetify.java), links the resources with Debian's aapt into R and target/resources.ap_, and puts
# the libraries' classes on the class path. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes
for a in $T/aars/*.aar $T/test-aars/*.aar; do unzip -qo "$a" -d "$T/aar/$(basename "$a" .aar)"; done
# aapt v1 does not take <id name="x"/> in values files.
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
res=() packages=()
for d in $T/aar/*/; do
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -S src/main/res "${res[@]}"
for d in $T/aar/*/; do
    out=$T/classes
    case "$d" in */monitor-*|*/espresso-*) out=$T/test-classes ;; esac
    for j in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$j" ]; then unzip -qqo "$j" -d $out -x 'META-INF/*'; fi
    done
done
