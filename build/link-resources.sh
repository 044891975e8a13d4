#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aar/<scope>/: unpacks them,
# puts each AAR's classes.jar on the class path (into target/classes, test ones into target/test-classes,
# and the androidx ones that only javac compiles against into target/provided-classes), links the app's and the support libraries' resources with Debian's aapt
# into one table (R classes of the app and of every library package), and tells Robolectric where
# the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/provided-classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

for aar in "$target"/aar/*/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qqo "$aar" -d "${aar%.aar}"
done

for jar in "$target"/aar/*/*/classes.jar; do
  case "$jar" in
    "$target"/aar/test/*) out="$target/test-classes" ;;
    "$target"/aar/provided/*) out="$target/provided-classes" ;;
    *) out="$target/classes" ;;
  esac
  (cd "$out" && unzip -qqo "$OLDPWD/$jar" && rm -rf META-INF)
done

res=(-S src/main/res)
packages=()
for dir in "$target"/aar/compile/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/lmt_news.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/lmt_news.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.bribevia.lmt_news
EOF
