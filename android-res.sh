#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources) from the project folder: unpacks the AARs that
# dependency:copy-dependencies put in target/aar-main and target/aar-test, puts their classes on the
# class paths, makes R (the app's and the libraries') and the resource apk with Debian's aapt, and
# tells Robolectric where manifest and resources are.
# Usage: android-res.sh <framework-res.apk>
set -euo pipefail
framework=$1
target=$PWD/target
res_args=()
packages=()
for scope in main test; do
  out=$target/classes
  [[ $scope == test ]] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target/aar-$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    [[ $scope == test && -e $target/aar-main/$name.aar ]] && continue
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [[ -f $jar ]] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
    done
    if [[ $scope == main && -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
      res_args+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
  done
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat >"$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cyretix.paradva.flashlightpro
EOF
