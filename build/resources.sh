#!/usr/bin/env bash
# Build step run by Maven (generate-resources): unpacks the AARs that Maven copied into
# target/aar (app) and target/aar-test (tests) and puts their classes on the classpath, compiles src/main/res and
# the libraries' res with Debian's aapt into the resource package that Robolectric loads, and
# fails when aapt's numbers for the app's resources differ from those in the project's R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
app=src/main/java/com/example/procad_mobile_40/R.java

mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/gen"
for dest in classes:aar test-classes:aar-test; do
  for aar in "$t/${dest#*:}"/*.aar; do
    rm -rf "${aar%.aar}"; mkdir -p "${aar%.aar}"
    (cd "${aar%.aar}" && jar xf "$aar")
    [ -f "${aar%.aar}/classes.jar" ] && (cd "$t/${dest%%:*}" && jar xf "${aar%.aar}/classes.jar" && rm -rf META-INF)
  done
done

res=(-S src/main/res); packages=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$t/gen" --extra-packages "$extra" -F "$t/resources.ap_"
# the app's own R is R.java; aapt's copy is only compared with it
mv "$t/gen/com/example/procad_mobile_40/R.java" "$t/aapt-R.java"

values() {
  awk '/class [A-Za-z_]+/ { match($0, /class [A-Za-z_0-9]+/); c = substr($0, RSTART + 6, RLENGTH - 6) }
       /int [A-Za-z_0-9]+ *= *0x/ { match($0, /int [A-Za-z_0-9]+/); n = substr($0, RSTART + 4, RLENGTH - 4)
         match($0, /0x[0-9a-fA-F]+/); print c "." n, tolower(substr($0, RSTART, RLENGTH)) }' "$1" | sort
}
differ=$(join <(values "$app") <(values "$t/aapt-R.java") | awk '$2 != $3')
if [ -n "$differ" ]; then
  echo "R.java and aapt disagree (name, R.java, aapt):"; echo "$differ"; exit 1
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.procad_mobile_40
PROPS
