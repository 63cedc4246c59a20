#!/bin/bash
# Run by pom.xml before javac: unpacks the AARs that Maven copied, puts their classes into target/classes,
# runs aapt (R.java and the resource APK) and tells Robolectric where that APK is.
set -e
t=target
rm -rf $t/aars $t/gen
mkdir -p $t/aars $t/gen $t/classes $t/test-classes/com/android/tools
for a in $t/aar-files/*.aar; do unzip -qo "$a" -d $t/aars/$(basename "$a" .aar); done
rm -rf $t/aar-files
for j in $t/aars/*/classes.jar $t/aars/*/libs/*.jar; do
	if [ -f "$j" ]; then unzip -qo "$j" -d $t/classes; fi
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aars/*/AndroidManifest.xml | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S src/main/res $(printf -- '-S %s ' $t/aars/*/res) \
	-A src/main/assets -J $t/gen --extra-packages "$packages" -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
