#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes
# (javac and kotlinc then see them) and runs aapt over the app's res/ and theirs: R.java for
# every package the code imports goes to target/generated-sources/r, the resource table to
# target/resources.ap_ (Robolectric reads it through com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
res_args=() pkgs=()
mkdir -p "$target/classes" "$target/aar-unpacked" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [[ ! -d $dir ]]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [[ -f $dir/classes.jar ]]; then  # exit 11: it held nothing but META-INF
      unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [[ $? -eq 11 ]]
    fi
  fi
  # androidx core's resources are support-compat's under the same names: aapt takes one set.
  [[ -d $dir/res && $(basename "$aar") != androidx.core.core-* ]] && res_args+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests bring (Robolectric's androidx.test) go on the test class path alone.
for aar in "$target"/aar-test/*.aar; do
  [[ -f $target/aar/$(basename "$aar") ]] && continue
  dir="$target/aar-unpacked/test/$(basename "$aar" .aar)"
  if [[ ! -d $dir ]]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
  fi
done
# R packages the app's own files import; all of them share the one res/ tree.
pkgs+=(com.renrafen.lib.apex com.renrafen.lib.basewidget com.renrafen.caiyun com.renrafen.lib.widget.billing
       com.renrafen.lib.store com.renrafen.lib.weatherdata.impl com.renrafen.lib.widget.bg com.renrafen.newslib
       com.renrafen.lib.widget.status com.renrafen.lib.report.impl com.renrafen.lib.widget com.dorroto.sdk.amberadsdk)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=() && [[ -d $base/src/main/assets ]] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/AndroidManifest.xml
android_custom_package=com.ixrazo.apex.weather
PROPS
