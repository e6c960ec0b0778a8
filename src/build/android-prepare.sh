#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  - unpacks every AAR copied by maven-dependency-plugin into target/aar/<group.artifact-version>/
#  - extracts main AARs' classes.jar (+ libs/*.jar) into target/classes, test-only AARs' into target/test-classes
#  - runs Debian's aapt: R.java for the app, every AAR with resources and the packages in $6, and target/resources.ap_
set -euo pipefail
BASE=$1 TARGET=$2 AAPT=$3 FRAMEWORK_RES=$4 JAR=$5 OWN_PKGS=${6:-}
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "need $AAPT and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$TARGET/aar" "$TARGET/generated-sources/r"
mkdir -p "$TARGET/aar" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r"

# unzip is ~20x faster than one JVM per archive; the JDK's jar tool is the fallback
if command -v unzip >/dev/null; then xzip() { unzip -qo "$1" -d "$2"; }
else xzip() { (cd "$2" && "$JAR" xf "$1"); }; fi

unpack() {  # $1 = aar file, $2 = class output dir
  local name dir j
  name=$(basename "$1" .aar); dir="$TARGET/aar/$name"
  mkdir -p "$dir"; xzip "$1" "$dir"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && xzip "$j" "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

for f in "$TARGET"/aar-files/main/*.aar; do unpack "$f" "$TARGET/classes"; done
for f in "$TARGET"/aar-files/test/*.aar; do
  [ -e "$TARGET/aar-files/main/$(basename "$f")" ] || unpack "$f" "$TARGET/test-classes"
done

# resource dirs + R packages of the main AARs that carry resources
RES_ARGS=() PKGS=()
for f in "$TARGET"/aar-files/main/*.aar; do
  dir="$TARGET/aar/$(basename "$f" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${OWN_PKGS//:/ } | sort -u | paste -sd: -)

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
