#!/bin/bash
# Unpacks the AARs (classes, fixed-up res), links resources with aapt 1, writes R classes and Robolectric's test config.
set -e
P=com.evmetia.studios.engineering.beamdesign A=target/aar G=target/gen T=target/test-classes
rm -rf $A/x $G; mkdir -p $G $A/x $T/com/android/tools
S="-S src/main/res"
for f in $A/*/*.aar; do
  d=$A/x/$(basename $f .aar); unzip -qo $f -d $d
  if [[ $f = */test/* ]]; then unzip -qo $d/classes.jar -d $T; continue; fi
  unzip -qo $d/classes.jar -d target/classes
  L="$L $(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)"
  [ -d $d/res ] && S="$S -S $d/res"
done
grep -rlE '<id |format="[^"]*" name="android:|"@id/' $A/x/*/res | xargs sed -i -E 's/<id /<item type="id" /g;s/format="[^"]*" (name="android:)/\1/g;s/"@id\//"@+id\//g'
aapt package -f -m -J $G -M src/main/AndroidManifest.xml $S -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay -F target/app.ap_
R=$G/${P//.//}/R.java
sed -i 's/static final class/static class/' $R
for p in $L; do
  mkdir -p $G/${p//.//}
  sed -n "s/.*static class \([a-z]*\) .*/public static class \1 extends $P.R.\1 {}/p" $R | sed "1i package $p; public class R {" | sed '$a }' > $G/${p//.//}/R.java
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' $PWD/src/main/AndroidManifest.xml $PWD/target/app.ap_ $P > $T/com/android/tools/test_config.properties
