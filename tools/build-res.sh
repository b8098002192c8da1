#!/usr/bin/env bash
# Android resources without the Android SDK: run by Maven (exec-maven-plugin, generate-sources)
# after maven-dependency-plugin has copied every AAR into target/aar/ and Glide 3 into target/jetify/.
#  - unpacks each AAR; its classes.jar goes into target/classes (compile + test classpath)
#  - compiles app + library resources with Debian's aapt into target/resources.apk (loaded by Robolectric)
#  - generates R.java for the app and for every library package (same ids) into target/generated-sources/r
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
T=target
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/classes"
res=(-S src/main/res) pkgs=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$aar")")
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "../../$d/classes.jar" && rm -rf META-INF); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only shorthand <id name="x"/> (lifecycle 2.3+, savedstate 1.1+) -> <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then   # library has resource symbols -> it needs its own R class
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
# jars compiled against the old support library (Glide 3): android.support.v4.app.Fragment* -> androidx.fragment.app.Fragment*
for jar in "$T"/jetify/*.jar; do java tools/Jetify.java "$jar" "$T/classes"; done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.apk"
