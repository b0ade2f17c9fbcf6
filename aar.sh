#!/bin/sh
# Runs from the project dir at generate-sources (exec-maven-plugin), after maven-dependency-plugin wrote
# target/aar/main.txt (AARs of scope compile/runtime) and target/aar/test.txt (all AARs), classpath order.
# 1. unzips each AAR; classes.jar + libs/*.jar go into target/classes (test-only AARs: target/test-classes)
# 2. aapt merges src/main/res with every AAR's res into R.java (app + each library package) and resources.ap_
# 3. writes com/android/tools/test_config.properties so Robolectric loads that binary resources apk.
set -e
T=target; A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
# up to date? (nothing newer than the last aapt output) -> skip, so unchanged builds don't recompile R.java
[ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $A/*.txt aar.sh -newer $T/resources.ap_)" ] && exit 0
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $A/ids/values
RES="-S src/main/res"; EXTRA=""; i=0
for a in $(tr ':' ' ' < $A/test.txt); do
  i=$((i+1)); d=$A/$i-$(basename $a .aar); rm -rf $d; unzip -qo $a -d $d
  case ":$(cat $A/main.txt):" in *":$a:"*) out=$T/classes ;; *) out=$T/test-classes ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out -x 'META-INF/MANIFEST.MF'; done
  if [ $out = $T/classes ] && [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    # aapt 1 can't read aapt2-era shorthand: <id name=x/>, and <attr name="android:x" format=..> in styleables
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    RES="$RES -S $d/res"; EXTRA="$EXTRA:$(pkg $d/AndroidManifest.xml)"
  fi
done
# aapt 1 rejects forward references @id/x (no +) to ids made later by @+id/x: declare every @+id up front
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res $A/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > $A/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29 -M src/main/AndroidManifest.xml \
  -I $FW $RES -S $A/ids $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  --extra-packages ${EXTRA#:} -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
P
