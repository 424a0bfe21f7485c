#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1/files: classes to $1/libs (for javac) and $1/classes
# (for the tests), res/ patched for Debian's aapt v1; then one aapt call makes R for the app and
# every library package, and the resource APK that Robolectric loads ($2/resources.ap_).
set -euo pipefail
aars=$1 target=$2
cd "$(dirname "$0")"
rm -rf "$aars/x" "$aars/libs" "$aars/classes"
mkdir -p "$aars/x" "$aars/libs" "$aars/classes" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$aars"/files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$aars/x/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        cp "$jar" "$aars/libs/$name-$(basename "$jar")"
        unzip -q -o "$jar" -d "$aars/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
