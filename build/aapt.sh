#!/bin/sh
# Run in target/ with the AARs as arguments: unpacks each into its own folder, its classes into
# classes/, and has Debian's aapt make R and the resource apk that Robolectric reads.
set -e
n=0
res=""
rm -rf aar
mkdir -p classes generated-sources/r test-classes/com/android/tools
for aar; do
    n=$((n + 1))
    mkdir -p aar/$n
    (cd aar/$n && jar xf "$aar")
    if [ -f aar/$n/classes.jar ]; then (cd classes && jar xf ../aar/$n/classes.jar); fi
    if [ -d aar/$n/res ]; then res="$res -S aar/$n/res"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.drarivel.vpn\n' \
    "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
