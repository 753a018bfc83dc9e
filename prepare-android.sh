#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied: their classes go to target/classes (main)
# and target/test-classes (test). Then aapt makes R for the app and for each AAR's package, and the
# resource package that Robolectric reads (test_config.properties).
set -e
cd "$(dirname "$0")"
t="$PWD/target"
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for scope in main test; do
    classes="$t/classes"
    [ "$scope" = test ] && classes="$t/test-classes"
    for aar in "$t/aars/$scope"/*.aar; do
        dir="$t/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    done
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mivorio.dev706158.app769221
PROPERTIES
