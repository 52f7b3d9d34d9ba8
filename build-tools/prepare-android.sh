#!/usr/bin/env bash
# Android steps Maven has no plugin for: copies the source folders that are in the build, unpacks the
# AARs onto the class path and makes R with Debian's aapt.
# Usage: prepare-android.sh <basedir> <build dir> <comma-separated source folders or **> <comma-separated excluded files>
set -euo pipefail
base=$1; out=$2; includes=$3; excludes=$4
fw=/usr/share/android-framework-res/framework-res.apk

# Source folders that compile (GUIDE §2), and their tests: a copy, so that single files can stay out.
rm -rf "$out/src-main" "$out/src-test"; mkdir -p "$out/src-main" "$out/src-test"
IFS=',' read -ra dirs <<< "$includes"
for d in "${dirs[@]}"; do
    d=${d%/**}; [ "$d" = "**" ] && d=.
    mkdir -p "$out/src-main/$d"
    cp -rp "$base/src/main/java/$d/." "$out/src-main/$d/"
    if [ -d "$base/src/test/java/$d" ]; then
        mkdir -p "$out/src-test/$d"; cp -rp "$base/src/test/java/$d/." "$out/src-test/$d/"
    fi
done
IFS=',' read -ra skip <<< "$excludes"
for f in "${skip[@]}"; do rm -f "$out/src-main/$f"; done

# AARs: resources for aapt, classes.jar and libs/*.jar into the classes folder.
mkdir -p "$out/classes" "$out/aar"
for a in "$out"/aars/*.aar; do
    n=$(basename "$a" .aar)
    if [ ! -f "$out/aar/$n/.done" ]; then
        rm -rf "$out/aar/$n"; unzip -q -o "$a" -d "$out/aar/$n"
        [ -f "$out/aar/$n/classes.jar" ] && unzip -q -o "$out/aar/$n/classes.jar" -d "$out/classes" 
        for j in "$out/aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out/classes" ; done
        # aapt v1 rejects a format on an android: attr inside a declare-styleable
        [ -d "$out/aar/$n/res" ] && find "$out/aar/$n/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's/(<attr name="android:[A-Za-z_]+") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        touch "$out/aar/$n/.done"
    fi
done

# R: the app's packages in one run, the libraries' in a second folder that only javac needs.
res=(-S "$base/src/main/res")
libs=()
for d in "$out"/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        libs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
apps=$(grep -rhoE '^import com\.melralor\.[a-z.]+\.R$' "$base/src/main/java" | sed -E 's/^import //; s/\.R$//' | sort -u | grep -vx com.melralor.losandes | paste -sd:)
common=(package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29
        -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" -A "$base/src/main/assets")
rm -rf "$out/generated-sources/r" "$out/generated-sources/r-libs"
mkdir -p "$out/generated-sources/r" "$out/generated-sources/r-libs"
aapt "${common[@]}" --extra-packages "$apps" -J "$out/generated-sources/r" -F "$out/resources.ap_"
first=${libs[0]}; rest=$(printf '%s\n' "${libs[@]:1}" | sort -u | grep -vx "$first" | paste -sd:)
aapt "${common[@]}" --custom-package "$first" --extra-packages "$rest" -J "$out/generated-sources/r-libs" -F "$out/resources-libs.ap_"
