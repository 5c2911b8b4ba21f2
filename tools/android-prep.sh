#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# and runs Debian's aapt over the app's and the AARs' resources: R.java for the app package and
# every extra package, and the resources apk that Robolectric loads.
set -euo pipefail
target=$1 manifest=$2 appres=$3 pkg=$4 framework=$5 sdkpkgs=$6
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res" >&2; exit 1; }

x=$target/aar/exploded gen=$target/generated-sources/aapt out=$target/android
rm -rf "$x" "$gen" && mkdir -p "$x" "$gen" "$out" "$target/classes" "$target/test-classes"
resargs=(-S "$appres") extra=($sdkpkgs)
for kind in main test; do
  [ -d "$target/aar/$kind" ] || continue
  dest=$target/classes; [ $kind = test ] && dest=$target/test-classes
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$dest"; fi
    done
    [ $kind = main ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # aapt (v1) rejects <attr format=".." name="android:x"/> and the <id name="x"/> shorthand.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="\1"/g' \
      -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    resargs+=(-S "$d/res")
  done
done
extrapk=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${resargs[@]}" -I "$framework" \
  -J "$gen" --custom-package "$pkg" --extra-packages "$extrapk" \
  -F "$out/resources.ap_" 2>&1 | { grep -v '^ResourceType W' || true; }
