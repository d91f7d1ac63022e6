#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts
# their classes beside the compiled ones, and lets Debian's aapt make R and the resource apk that
# Robolectric reads (binary resource mode, through com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/x/$name"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$t/aar/main/$name.aar" ]; then
        dest="$t/classes"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    else
        dest="$t/test-classes"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/app-res.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/app-res.apk
android_custom_package=com.example.desarrollo2.aspconsultas
CONF
