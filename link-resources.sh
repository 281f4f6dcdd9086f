#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars: their classes go into target/classes, their
# assets into target/assets; then aapt links the app's resources with theirs into R (target/gen)
# and a resource apk (target/resources.ap_) that Robolectric loads.
set -e
T=target
rm -rf $T/aar $T/assets $T/gen
mkdir -p $T/aar $T/assets $T/gen $T/classes
RES=""
PACKAGES=""
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages "${PACKAGES#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/gen -A $T/assets -F $T/resources.ap_
