#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin copied the AARs to target/aar/{main,test}.
#  1. unzips each AAR; its classes.jar and libs/*.jar go to target/classes
#     (test-only AARs such as androidx.test:monitor go to target/test-classes)
#  2. aapt compiles src/main/res + every AAR's res into target/android/resources.ap_
#     and writes R.java for the app package and for every library package
#  3. writes com/android/tools/test_config.properties for Robolectric
#  4. lays src/main/java and stubs/java (less the excluded files) out in target/build-src
# Usage: aapt-build.sh <app R package> [excluded paths, relative to the project root]
set -euo pipefail
APP_PKG="$1"
EXCLUDED="${2:-}"
BASE="$(cd "$(dirname "$0")" && pwd)"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt-build.sh: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/android" "$T/build-src"
mkdir -p "$T/build-src"
(cd "$BASE" && find src/main/java $([ -d "$BASE/stubs/java" ] && echo stubs/java) -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
  for x in $EXCLUDED; do case "$f" in "$x"|"$x"/*) continue 2;; esac; done
  rel="${f#src/main/java/}"; rel="${rel#stubs/java/}"
  mkdir -p "$T/build-src/$(dirname "$rel")"
  cp "$BASE/$f" "$T/build-src/$rel"
done
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/android" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
pkgs=()
unpack() { # $1 = aar file, $2 = class output dir
  local aar="$1" out="$2" name d pkg
  name="$(basename "$aar" .aar)"
  d="$T/aar-x/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$pkg")
  elif [ -s "$d/R.txt" ] && [ -f "$d/classes.jar" ] \
       && [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\\$")" -gt 0 ]; then
    pkgs+=("$pkg")   # no res of its own, but its code reads $pkg.R
  fi
}
for aar in "$T"/aar/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$aar" ] && [ ! -f "$T/aar/main/$(basename "$aar")" ] && unpack "$aar" "$T/test-classes"
done

extra="$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: - || true)"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

# app res first: the first -S wins over the later ones
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$T/android/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "aapt-build.sh: $(ls "$T"/aar/main/*.aar 2>/dev/null | wc -l) main AARs, R for $APP_PKG${extra:+:$extra}"
