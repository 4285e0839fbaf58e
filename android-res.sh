#!/bin/bash
# Unpacks the AAR libraries that Maven copied to target/aar, puts their classes on the class
# path (target/classes) and builds the app's and libraries' resources with Debian's aapt into
# target/resources.ap_ and the libraries' R classes. The app's own R is the committed R.java.
set -e
cd "$(dirname "$0")"
out=target/generated-sources/aapt
rm -rf target/aar-x "$out"
mkdir -p target/classes target/aar-x "$out"
res=()
packages=""
for aar in target/aar/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
    -F target/resources.ap_ -J "$out"
rm "$out/bradezo/cars/coloring/R.java"
