#!/usr/bin/env bash
# Run by Maven in generate-sources, after maven-dependency-plugin copied the AARs to target/aar.
# Unpacks each AAR and puts its classes.jar on the class path (test-scope ones on the test class
# path), then links the app's resources over the AARs' with Debian's aapt: R sources for the app
# and the AAR packages, the resources APK, and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
res=()
packages=()
for aar in "$target"/aar/*/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in
        "$target"/aar/test/*) classes=$target/test-classes ;;
        *) classes=$target/classes
           [ -d "$dir/res" ] && res+=(-S "$dir/res")
           packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")") ;;
    esac
    mkdir -p "$classes"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=nornera.flower.nornera
PROPS
