#!/usr/bin/env bash
# Puts the classes of the .aar dependencies on the class path (javac and surefire can't read an
# .aar) and makes R and the resource table (resources.ap_) with Debian's aapt2.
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
# aapt2 (from Debian's aapt package) links the whole manifest: Robolectric reads the providers from
# the binary manifest in resources.ap_, and aapt 1 refuses the '-' of an action name there.
compiled="$target/android/compiled"
rm -rf "$compiled"; mkdir -p "$compiled" "$target/generated-sources/r"
libraries=()
for dir in "$target"/aar-res/*/res; do
    zip="$compiled/$(basename "$(dirname "$dir")").zip"
    aapt2 compile --dir "$dir" -o "$zip"
    libraries+=("$zip")
done
aapt2 compile --dir src/main/res -o "$compiled/app.zip"
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --java "$target/generated-sources/r" \
    -A src/main/assets -o "$target/android/resources.ap_" \
    --extra-packages "$(sort -u "$target/aar-packages" | paste -sd:)" \
    "${libraries[@]}" -R "$compiled/app.zip"
