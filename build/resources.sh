#!/usr/bin/env bash
# Called by Maven (generate-sources). Maven puts no AAR on a class path, so this unpacks the AARs
# that copy-dependencies left in target/aar/{main,test}: their classes go into target/classes
# (test-only ones into target/test-classes), and their resources are compiled together with the
# app's by Debian's aapt into target/resources.ap_ and the R classes in target/generated-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
rm -rf "$T/aar/unpacked" "$GEN"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/test-classes" "$GEN"

res_args=(-S src/main/res)
packages=()
for aar in "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  dest=$T/test-classes
  [ -f "$T/aar/main/$name.aar" ] && dest=$T/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  [ "$dest" = "$T/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not read three newer forms: rewrite them in the unpacked copy.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.fragment's R is the first commit's, in src/main/java.
  [ -n "$package" ] && [ "$package" != androidx.fragment ] && packages+=("$package")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" --extra-packages "$extra" -J "$GEN" -F "$T/resources.ap_"
# The app's own R is the first commit's, in src/main/java.
rm "$GEN/com/caldelia/stockauditapp/R.java"
