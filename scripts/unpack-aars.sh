#!/usr/bin/env bash
# Unpacks each AAR that android-libs copied to <target>/aar-files: its classes.jar and libs/*.jar go
# into <target>/classes (the module's own classes), the rest into <target>/aars/<name>/ for aapt.
set -euo pipefail
target=$1
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # META-INF/*.kotlin_module stays: kotlinc finds top-level functions through it
    unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
  done
  [ -d "$dir/res" ] || continue
  # aapt 1 reads no aapt2-era XML: <id name=x/>, format= on android: attributes, % dimens
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # API 30+ folders name framework resources newer than Debian's framework-res (API 29)
  find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
  # aapt 1 refuses @id/x before x is declared in a layout
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
