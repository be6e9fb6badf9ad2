#!/usr/bin/env bash
# Puts the classes of the .aar dependencies on the class path (javac and surefire can't read an
# .aar) and makes R and the resource table (resources.ap_) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
unpack() { # $1: aar, $2: where its classes go
    local name res_dir
    name=$(basename "$1" .aar)
    res_dir="$target/aar-res/$name"
    rm -rf "$res_dir"; mkdir -p "$res_dir" "$2"
    unzip -qo "$1" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$res_dir" 2>/dev/null || true
    for jar in "$res_dir"/classes.jar "$res_dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null
    done
    if [ -d "$res_dir/res" ]; then
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$res_dir/AndroidManifest.xml" | head -1 >> "$target/aar-packages"
    fi
}
rm -f "$target/aar-packages"
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
res_args=(-S src/main/res)
for dir in "$target"/aar-res/*/res; do res_args+=(-S "$dir"); done
mkdir -p "$target/generated-sources/r" "$target/android"
# aapt takes only the package from the manifest (it refuses the '-' of an action name there).
sed -n 's/.*\(package="[^"]*"\).*/<manifest \1 \/>/p' src/main/AndroidManifest.xml > "$target/android/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" -F "$target/android/resources.ap_" \
    -M "$target/android/AndroidManifest.xml" "${res_args[@]}" \
    --extra-packages "$(sort -u "$target/aar-packages" | paste -sd:)" \
    -I /usr/share/android-framework-res/framework-res.apk
