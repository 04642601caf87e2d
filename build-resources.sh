#!/bin/sh
# Makes R for the app and for each AAR library that has resources, and the resource package Robolectric reads.
# Usage: build-resources.sh TARGET_DIR. Debian's aapt is older than the libraries' resources, so two newer forms
# are rewritten first: <id name=".."/> becomes <item type="id" name=".."/>, and attributes of android:lStar
# (API 31, unknown to the framework resources aapt links against) are dropped.
set -e
target=$1
rm -rf "$target/aar-res" && mkdir -p "$target/aar-res" "$target/generated-sources/r"
dirs="" packages="com.facebook.stetho"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case $name in espresso-*|monitor-*) continue ;; esac
  unzip -l "$aar" | grep -q ' res/' || continue
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
  dirs="$dirs -S $target/aar-res/$name/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar-res/$name/AndroidManifest.xml" | head -1)"
done
find "$target/aar-res" -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g; /android:lStar/d' {} +
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $dirs \
  -A src/main/assets --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "$packages"
