#!/bin/bash
# Run by exec-maven-plugin: unpacks AARs onto the class path, then R.java + target/resources.ap_ via aapt.
set -euo pipefail
T=target; mkdir -p $T/test-classes/com/android/tools
RES=(-S src/main/res); PKGS=()
unpack() { # $1: folder of AARs, $2: classes folder
  for a in $1/*.aar; do
    d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $2; done
    if [ $2 = $T/classes ] && [ -d $d/res ]; then
      RES+=(-S $d/res); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
  done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
A=src/main/assets; [ -d $A ] || { A=$T/assets; mkdir -p $A; }
printf 'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$A" "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
