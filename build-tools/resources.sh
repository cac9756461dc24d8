#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, links the app's resources with theirs
# through Debian's aapt (R.java for com.redtv.brturbo and each library package) and writes the file that tells
# Robolectric where the linked resources and the manifest are.
set -euo pipefail
base=$1; target=$2; javahome=$3
framework=/usr/share/android-framework-res/framework-res.apk
aapt=$(command -v aapt) || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-test-config/com/android/tools"
unpacked="$target/aars-unpacked"
rm -rf "$unpacked"; mkdir -p "$unpacked"

unpack() { # $1 aar, $2 classes dir
    local name dir
    name=$(basename "$1" .aar); dir="$unpacked/$name"
    mkdir -p "$dir"
    (cd "$dir" && "$javahome/bin/jar" xf "$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$2" && "$javahome/bin/jar" xf "$jar")
    done
    rm -rf "$2/META-INF"
}

resdirs=(); packages=()
for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    dir="$unpacked/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/aars-test/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
"$aapt" package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/generated-test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.redtv.brturbo
PROPS
