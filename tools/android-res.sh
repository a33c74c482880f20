#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has copied every AAR to target/aar/*.aar (compile/runtime) and target/aar-test/*.aar (test only).
#  1. unpacks each AAR and puts its classes.jar (+ libs/*.jar) into target/classes (test-only
#     AARs: target/test-classes), so they are on the compile and test class paths;
#  2. runs Debian's aapt over the app's res/ + every AAR's res/ against framework-res.apk
#     (API 29), writing R.java for the app package and for every library package that has
#     resources (but those named in the 4th argument, whose R the app ships itself), and the
#     resource apk that Robolectric loads;
#  3. writes com/android/tools/test_config.properties (Robolectric's build-system API).
# Needs: bash, unzip, perl, aapt + android-framework-res (apt-get install aapt android-framework-res).
# usage: android-res.sh <basedir> <builddir> <app package> [pkg:pkg... without R]
set -euo pipefail
base=$1 build=$2 pkg=$3 noR=:${4:-}:
gen=$build/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$gen"
mkdir -p "$gen" "$build/classes" "$build/test-classes/com/android/tools" "$build/aar" "$build/aar-test"

extract() {  # <dir with *.aar> <classes dir>
  local f d j
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  done
  return 0
}
extract "$build/aar" "$build/classes"
extract "$build/aar-test" "$build/test-classes"

# aapt (v1) rejects three aapt2-era forms found in AARs: <id name=".."/> and a
# format="..." on an android: attr re-used inside <declare-styleable> (values), and
# forward references "@id/x" to ids declared later in the same layout. Rewrite them.
find "$build/aar" -path '*/res/values*/*.xml' -exec perl -pi -e '
  s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<attr format="[^"]*" name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
  s{<attr name="(android:[^"]+)" format="[^"]*"\s*/>}{<attr name="$1"/>}g;
' {} +
find "$build/aar" -path '*/res/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +

res=(-S "$base/src/main/res")   # app resources first: they win over library ones
libpkgs=()
for d in "$build"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [[ "$noR" != *":$p:"* ]] && libpkgs+=("$p")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

extra=$(IFS=:; echo "${libpkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res[@]}" "${assets[@]}" \
  --custom-package "$pkg" --extra-packages "$extra" \
  -J "$gen" \
  -F "$build/resources.ap_"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$pkg
EOT
echo "android-res: $(ls "$build"/aar/*.aar | wc -l) AARs, R for $pkg + ${#libpkgs[@]} libraries"
