#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root: unpacks the AARs copied by maven-dependency-plugin
# into the class output folders, makes R (app + every AAR's package + socialshare) and resources.ap_ with aapt,
# and writes Robolectric's test_config.properties pointing at that resources.ap_.
set -euo pipefail
t=$PWD/target
unpack() { # $1 = folder of .aar files, $2 = class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aars/$(basename "$aar" .aar)
    [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$2" && jar xf "$j")
    done
    rm -f "$2/META-INF/MANIFEST.MF"
  done
}
unpack "$t/aar-files/main" "$t/classes"
unpack "$t/aar-files/test" "$t/test-classes"

res=(-S src/main/res)
pkgs=(com.garvetor.socialshare)
for d in "$t"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com\.selnono\.orangecredit$' | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$t/generated-sources/aapt" "$t/android"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
  --extra-packages "$extra" -F "$t/android/resources.ap_"

cfg=$t/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
echo "android_resource_apk=$t/android/resources.ap_" > "$cfg/test_config.properties"
