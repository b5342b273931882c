#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
# Usage: aapt-gen.sh <basedir> <build-dir> <extra R packages, ':'-separated> <framework-res.apk>
#  1. unzips every AAR copied by maven-dependency-plugin:
#       <build>/aar-files/main/*.aar -> <build>/aars/<name>/ ; classes.jar + libs/*.jar -> <build>/classes
#       <build>/aar-files/test/*.aar -> classes.jar + libs/*.jar -> <build>/test-classes
#  2. aapt package: R.java (manifest package + extra packages + every AAR package that has resources,
#     all with the same ids) -> <build>/generated-sources/aapt ; binary resources -> <build>/resources.ap_
set -euo pipefail
BASEDIR=$1; BUILD=$2; EXTRA=$3; FRAMEWORK=$4

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <destdir>
  local zip=$1 dest=$2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    unzip -qo "$zip" -d "$dest"
  else                                          # fallback: the JDK's jar tool
    local abs; abs=$(cd "$(dirname "$zip")" && pwd)/$(basename "$zip")
    (cd "$dest" && jar xf "$abs")
  fi
}
classes_into() { # classes_into <unpacked aar dir> <classes dir>
  # keeps META-INF/*.kotlin_module (kotlinc needs them to see top-level/extension functions of
  # Kotlin AARs such as core-ktx) and META-INF/services; drops only the jar manifest
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    extract "$j" "$2"
    rm -f "$2/META-INF/MANIFEST.MF"
  done
}

rm -rf "$BUILD/aars" "$BUILD/test-aars"
mkdir -p "$BUILD/classes" "$BUILD/test-classes"
for f in "$BUILD"/aar-files/main/*.aar; do
  [ -f "$f" ] || continue
  d="$BUILD/aars/$(basename "$f" .aar)"
  extract "$f" "$d"
  classes_into "$d" "$BUILD/classes"
done
for f in "$BUILD"/aar-files/test/*.aar; do
  [ -f "$f" ] || continue
  d="$BUILD/test-aars/$(basename "$f" .aar)"
  extract "$f" "$d"
  classes_into "$d" "$BUILD/test-classes"
done

# aapt2-era AARs use two forms aapt(1) rejects; rewrite them in the unpacked copies under target/:
#  - <attr format="float" name="android:alpha"/> in a <declare-styleable> (constraintlayout 2.x):
#    "Attribute "android:alpha" has already been defined" -> drop the format of framework attrs
#  - <id name="x"/> (lifecycle 2.3, savedstate 1.1): "Found tag id where item is expected"
#    -> <item type="id" name="x"/>
if [ -d "$BUILD/aars" ]; then
  find "$BUILD/aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
fi

GEN="$BUILD/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN"

RES_ARGS=(-S "$BASEDIR/src/main/res")          # first -S wins on conflicts: app resources first
PKGS="$EXTRA"
if [ -d "$BUILD/aars" ]; then
  for aar in "$BUILD"/aars/*/; do                # glob order is sorted
    aar=${aar%/}
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      RES_ARGS+=(-S "$aar/res")
    fi
    if [ -s "$aar/R.txt" ]; then                 # library declares/uses resources -> needs its own R class
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
    fi
  done
fi
PKGS=${PKGS#:}

ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$PKGS" \
  -J "$GEN" \
  -F "$BUILD/resources.ap_"
