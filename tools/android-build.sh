#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar-files, puts their classes.jar on the class path (the support library into
# target/classes, androidx.test into target/test-classes), makes R and the resource table with
# Debian's aapt over the app's res and every AAR's res, and writes the test_config.properties
# through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework_res=/usr/share/android-framework-res/framework-res.apk
res_args=() pkgs=()
for f in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$f"); fi
  case "$d" in
    *monitor*|*espresso*) out="$t/test-classes" ;;
    *) out="$t/classes"
       [ -d "$d/res" ] && res_args+=(-S "$d/res")
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")") ;;
  esac
  mkdir -p "$out"
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$OLDPWD/$d/classes.jar")
done
mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework_res" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=telnomex.alwaysonscreen
PROPS
