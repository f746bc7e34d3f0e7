#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aar/{main,test}, turns src/main/aidl into Java with Debian's aidl, and makes R.java and
# the resources apk with Debian's aapt. Usage: tools/generate.sh <framework-res.apk>
set -euo pipefail
FRAMEWORK=$1
T=target
GEN=$T/generated-sources/android
rm -rf "$GEN" "$T/aar-unpacked" "$T/aar-classes" "$T/lstar"
mkdir -p "$GEN" "$T/aar-classes/main" "$T/aar-classes/test"

# Each AAR: classes.jar and libs/*.jar go into one classes folder per scope; test-only AARs are
# those that the main scope lacks.
res_args=()
packages=()
for scope in main test; do
    for aar in "$T/aar/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        [ "$scope" = test ] && [ -e "$T/aar/main/$name.aar" ] && continue
        dir=$T/aar-unpacked/$name
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$T/aar-classes/$scope"
        done
        if [ "$scope" = main ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
            if [ -d "$dir/res" ]; then
                # aapt v1 rejects <id name="x"/> in values files.
                find "$dir/res" -path '*/values*' -name '*.xml' \
                    -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
                res_args+=(-S "$dir/res")
            fi
        fi
    done
done

# androidx.core needs the framework attribute android:lStar (API 31), which the API 29
# framework-res.apk lacks: a tiny apk of package "android" declares it under its real id.
mkdir -p "$T/lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/lstar/AndroidManifest.xml"
cat > "$T/lstar/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -I "$FRAMEWORK" -F "$T/lstar/lstar.apk"

# AIDL: android.os.Bundle is declared parcelable for the interfaces that take one.
mkdir -p "$T/aidl-framework/android/os"
echo 'package android.os; parcelable Bundle;' > "$T/aidl-framework/android/os/Bundle.aidl"
find src/main/aidl -name '*.aidl' -print0 | while IFS= read -r -d '' f; do
    aidl --lang=java -I src/main/aidl -I "$T/aidl-framework" -o "$GEN" "$f"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" -I "$T/lstar/lstar.apk" -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" --custom-package com.android.update \
    -J "$GEN" -F "$T/resources.ap_" 2> "$T/aapt.log" || { cat "$T/aapt.log"; exit 1; }
# com.android.update.Manifest is in the sources.
rm -f "$GEN/com/android/update/Manifest.java"
