#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, androidx.test into
# target/test-classes), then runs Debian's aapt: R for the app and every library package, and
# target/resources.ap_ (resources, manifest, assets) for Robolectric.
set -euo pipefail
t=target; res=(-S src/main/res); pkgs=()
rm -rf $t/aar $t/assets; mkdir -p $t/aar $t/classes $t/test-classes $t/assets $t/generated-sources/r
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  out=$t/classes; case "$n" in androidx.test*) out=$t/test-classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." $t/assets/
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF
rm -f $t/aar/com.wdullaer.materialdatetimepicker/res/layout/mdtp_date_time_picker_dialog.xml
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.dorvibex.fakechat$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A $t/assets \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
