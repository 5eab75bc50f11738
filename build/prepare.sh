#!/bin/bash
# Runs in Maven's generate-sources phase (see pom.xml), from the project root:
# 1. stages src/main/java into target/included-sources, and with it stubs/java, the stand-ins for libraries that
#    no registry serves (see README);
# 2. unpacks every AAR (copied by maven-dependency-plugin into target/aar-files) into target/aars, and its
#    classes.jar into target/classes;
# 3. runs Debian's aapt over src/main/res and the AARs' res/: R classes with constant ids for this app and for
#    each AAR package, and target/resources.apk with the Robolectric config that points at it; then the view
#    binding classes of the app's layouts (build/viewbinding.py).
set -euo pipefail
target=target
staged=$target/included-sources
rm -rf "$staged"
mkdir -p "$staged" "$target/classes"
cp -r src/main/java/. "$staged"/
[ -d stubs/java ] && cp -r stubs/java/. "$staged"/

rm -rf "$target/aars"; mkdir -p "$target/aars"
for file in "$target"/aar-files/*.aar; do
    unzip -qo "$file" -d "$target/aars/$(basename "$file" .aar)"
done
# Debian's aapt knows <item type="id">, not the newer <id> tag; its framework-res (API 29) lacks android:lStar
# (API 31), which becomes a private attribute under the same R field name, left unset as on API 29.
find "$target/aars" -path '*/res/values*/*.xml' -exec sed -i -e 's|<id name=|<item type="id" name=|g' \
    -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' {} +
# Material 1.4.0's layouts name ids before they declare them, which Debian's aapt refuses, and its time picker uses
# constraintlayout 2's barrierMargin, which constraintlayout 1.1.3 (the one this aapt takes) lacks.
find "$target/aars" -path '*/res/layout*/*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' -e '/app:barrierMargin=/d' {} +
res_args=()
packages=()
for aar in "$target"/aars/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -d "$aar/res" ] && [ -n "$pkg" ] && packages+=("$pkg")
done

r_dir=$target/generated-sources/r
rm -rf "$r_dir"
mkdir -p "$r_dir"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package se.synenia.media.reader ${extra:+--extra-packages "$extra"} \
    -J "$r_dir" -F "$target/resources.apk"
python3 build/viewbinding.py src/main/res "$r_dir" se.synenia.media.reader.databinding

config_dir=$target/classes/com/android/tools
mkdir -p "$config_dir"
cat > "$config_dir/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/resources.apk
android_custom_package=se.synenia.media.reader
PROPS
