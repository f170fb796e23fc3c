#!/usr/bin/env bash
# Compiles the app's res and its AARs' res with Debian's aapt (v1) against Debian's framework-res.
# Args: <dir with AndroidManifest.xml, res/ and assets/> <app target dir> <unpacked AARs dir>
# Writes target/generated-sources/r (R of the app and of each library package), target/aapt/resources.ap_
# and target/test-classes/com/android/tools/test_config.properties, which Robolectric reads.
set -euo pipefail
main=$1; target=$2; aars=$3
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_package=$(package_of "$main/AndroidManifest.xml")
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/aapt"
res=(); packages=()
for dir in "$aars"/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  # library code reads its own R class
  if [ -s "$dir/R.txt" ]; then
    package=$(package_of "$dir/AndroidManifest.xml")
    [ -n "$package" ] && [ "$package" != "$app_package" ] && packages+=("$package")
  fi
done
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
# the AARs' assets too, as an Android build merges them (pdfbox-android reads its AFM files, CMaps and glyph list there)
for dir in "$aars"/*/assets; do if [ -d "$dir" ]; then assets+=(-A "$dir"); fi; done
# the app's res comes first: in aapt 1 the first -S wins, the others are overlays
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" \
  -S "$main/res" "${res[@]}" "${assets[@]}" \
  -I "$framework" \
  --min-sdk-version 21 --target-sdk-version 34 \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J "$gen" \
  -F "$target/aapt/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/aapt/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=$app_package
PROPS
