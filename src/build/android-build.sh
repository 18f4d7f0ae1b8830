#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the AARs
# to target/aars/main (compile/runtime scope) and target/aars/test (test scope).
#   $1 = basedir  $2 = target dir  $3 = framework-res.apk  $4 = java.home
set -euo pipefail
base=$1; target=$2; fwres=$3; jhome=$4

# the app's res first (in aapt v1 the first -S wins), then the stand-ins' (uCrop's resources)
resargs=(-S "$base/src/main/res" -S "$base/stubs/res")
pkgs=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    # Material's resources need libraries that no job uses: its classes alone are taken
    if [ $scope = main ] && [[ $(basename "$aar") != material-* ]]; then
      if [ -d "$d/res" ]; then
        # aapt v1 knows neither the <id name="x"/> shorthand nor an empty values file after another
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        find "$d/res" -path '*/values*/*.xml' -exec grep -L 'name="' {} + | xargs -r rm -f || true
        resargs+=(-S "$d/res")
      fi
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resargs[@]}" -A "$base/src/main/assets" \
  -I "$fwres" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# how Robolectric finds the manifest and the resource APK (it reads assets from the APK only)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.miroro.beachframephotoeditor
EOT

mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
  -o "$target/native/libnative-lib.so" "$base/stubs/native-lib.c"
