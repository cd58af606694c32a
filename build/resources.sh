#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and runs aapt over the app's and the AARs'
# resources: R.java for every package into target/generated-sources/r, and the resource package
# target/app.ap_ that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/generated-sources/r"
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ "$d" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done
res_args=() packages=(com.talvirio.sdk com.ralrilor.app.feed.sdk)
for aar in "$T"/aars/*/; do
  [ -f "$aar/classes.jar" ] && (cd "$T/classes" && unzip -qo "../../$aar/classes.jar" -x 'META-INF/*')
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
