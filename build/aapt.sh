#!/bin/bash
# Unpacks the AARs that Maven copied (it puts none on a class path) and builds the resource
# table and the R classes with Debian's aapt. Called by the pom in generate-sources.
set -e
FW="$1"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools src/main/assets
RES=()
PKGS=()
unpack() { # aar, classes dir
  local n=$(basename "$1" .aar) d=$T/aar/$(basename "$1" .aar)
  mkdir -p $d && unzip -qo "$1" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d "$2" -x 'META-INF/*'
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    # Debian's aapt wants <item type="id"> and knows no attribute newer than API 29.
    find $d/res -name '*.xml' -path '*values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    RES+=(-S $d/res)
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
}
for a in $T/aars/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aars/test/*.aar; do
  [ -f $T/aars/main/$(basename "$a") ] || unpack "$a" $T/test-classes
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I "$FW" --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=telderia.com.hzqx
PROPS
