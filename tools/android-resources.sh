#!/usr/bin/env bash
# Build step called by Maven (generate-sources): makes R from src/main/res with Debian's aapt,
# packs the resources that Robolectric reads, and unpacks the classes of the AAR dependencies
# (copied to target/aar by maven-dependency-plugin) into target/classes. Glide reads its own R at
# run time, so its resources are packed too and its R is made beside the SDK's.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p src/main/res target/generated-sources/r target/android target/classes target/test-classes/com/android/tools
rm -rf target/android/glide-res
unzip -oq target/aar/glide-*.aar 'res/*' -d target/android/glide-res
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res -S target/android/glide-res/res --extra-packages com.bumptech.glide \
    -I "$FRAMEWORK" -F target/android/resources.ap_
for aar in target/aar/*.aar; do
    [ -e "$aar" ] || continue
    if unzip -l "$aar" classes.jar >/dev/null 2>&1; then
        unzip -p "$aar" classes.jar > target/android/classes.jar
        unzip -oq target/android/classes.jar -d target/classes -x 'META-INF/*'
    fi
done
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talvirio.sdk
PROPS
