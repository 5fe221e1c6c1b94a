#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to $1/aars (their classes into $1/classes, the test-only
# monitor's into its own folder), then has Debian's aapt make R and the resource APK from the app's res and theirs.
set -euo pipefail
T=$1; B=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/generated-sources/r"
RES=(); PKGS=()
for f in "$T"/aars/*.aar "$T"/aars/*.apklib; do
  d=${f%.*}
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; touch "$d/.unpacked"; fi
  if [ -f "$d/classes.jar" ]; then
    out=$T/classes; [[ $d == */androidx.test.* ]] && out=$T/test-aar-classes
    mkdir -p "$out"; unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]
    [[ $d == */androidx.test.* ]] && continue
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res"); PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  --extra-packages "$EXTRA" -I /usr/share/android-framework-res/framework-res.apk "${ASSETS[@]}" \
  -J "$T/generated-sources/r" -F "$T/mylauncher.ap_"
