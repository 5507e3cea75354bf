#!/usr/bin/env bash
# Puts the AARs that maven-dependency-plugin copied to target/aars on Maven's class paths (their
# classes.jar and libs/*.jar unzipped into target/classes, test ones into target/test-classes), and
# links the app's and the libraries' resources with Debian's aapt: target/resources.ap_ for
# Robolectric, and R.java for every library package under target/generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes"
res=() packages=()
for scope in compile provided test; do
  [ -d "$t/aars/$scope" ] || continue
  out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
  for aar in "$t/aars/$scope"/*.aar; do
    dir="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    rm -f "$out"/module-info.class "$out"/META-INF/MANIFEST.MF "$out"/META-INF/*.SF "$out"/META-INF/*.RSA "$out"/META-INF/*.DSA
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 knows neither android:lStar nor the short form <id name="x"/>.
      find "$dir/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
  --extra-packages "$extra" -F "$t/resources.ap_"
# The app's own R.java is committed with its ids, which res/values/public.xml pins.
rm -f "$t/generated-sources/aapt/co/ralmerex/mobile/R.java"
