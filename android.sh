#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths and lets Debian's aapt make R and the resource apk.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-aar-classes
S="" A="" P=""
for f in $T/aars/main/*.aar $T/aars/test/*.aar; do
  d=$T/aar/$(basename $f .aar)
  [ -d $d ] && continue
  unzip -q $f -d $d
  case $f in */main/*) out=$T/classes ;; *) out=$T/test-aar-classes ;; esac
  unzip -q -o $d/classes.jar -d $out
  [ -d $d/assets ] && A="$A -A $d/assets"
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)"
  fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $S $A --auto-add-overlay \
  --extra-packages "${P#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
