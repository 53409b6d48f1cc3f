#!/usr/bin/env bash
# Builds an app module's Android side, run by Maven before compile (see pom.xml):
# unpacks the AARs that Maven copied to target/aar and puts their classes on the class path,
# links the app's and the AARs' resources and assets with Debian's aapt into R.java (one R per
# package) and target/resources.ap_, and tells Robolectric where these are.
set -euo pipefail
module=$1
target=$module/target
manifest=$module/src/main/AndroidManifest.xml
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)

res_dirs=(-S "$module/src/main/res")
extra_packages=()
assets=()
if [ -d "$module/src/main/assets" ]; then assets=(-A "$module/src/main/assets"); fi
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}
    mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    # androidx.test's monitor is Robolectric's and goes on the test class path alone.
    case $aar in */androidx.test.*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
    mkdir -p "$classes"
    if [ -f "$aar/classes.jar" ]; then (cd "$classes" && jar xf "$aar/classes.jar"); fi
    if [ -d "$aar/res" ]; then
        res_dirs+=(-S "$aar/res")
        extra_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$aar/assets" ]; then assets+=(-A "$aar/assets"); fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_dirs[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${extra_packages[*]}")"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=$package
PROPERTIES
