#!/usr/bin/env bash
# Makes R for the app and the libraries with Debian's aapt, the resource apk that Robolectric loads,
# and puts each unpacked AAR's classes.jar on the class path (target/classes).
set -euo pipefail
out=target/generated-sources/r
mkdir -p "$out" target/classes
res=(-S src/main/res)
pkgs=()
for a in target/aars/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" 'classes.jar' 'res/*' AndroidManifest.xml -d "$d" || true
  # Debian's aapt knows <item type="id"> but not the newer <id> tag
  [ -d "$d/res/values" ] && sed -i 's#<id name=#<item type="id" name=#g' "$d"/res/values/*.xml
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf target/classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/resources.ap_
