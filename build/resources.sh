#!/usr/bin/env bash
# Links src/main/res with the unpacked AARs' resources through Debian's aapt: makes R for the app and for every
# AAR package (target/generated-sources/r), the resources APK that Robolectric reads (target/resources.ap_), and
# the test_config.properties that points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
aar=target/aar
gen=target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

# AAR values that Debian's aapt (API 29) can't read: <id name="x"/> and constraintlayout's android:translation* formats.
if [ ! -f $aar/.fixed ]; then
  find $aar -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[a-z]*" name="(android:translation[XYZ])"#<attr name="\1"#g'
  touch $aar/.fixed
fi

args=(-S src/main/res)
packages=()
for d in $aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf $gen && mkdir -p $gen
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I $framework -J $gen -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera
PROPS
