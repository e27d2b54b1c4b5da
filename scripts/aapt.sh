#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the aars that maven-dependency-plugin copied, puts their
# classes on the class path (test-only ones on the test class path), then makes R and the resources
# apk with Debian's aapt, and tells Robolectric where that apk is.
set -euo pipefail
t=target
gen=$t/generated-sources/r
conf=$t/generated-test-resources/com/android/tools
rm -rf $t/aar "$gen"
mkdir -p $t/aar "$gen" "$conf" $t/classes $t/test-classes
res=()
packages=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] && continue
  unzip -q "$aar" -d "$dir"
  case "$aar" in
    */main/*) out=$t/classes
      if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      fi ;;
    *) out=$t/test-classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  -F $t/resources.apk --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$conf/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.Lorrabex.Photo.Editor.MakarSankrantiPhotoEditor
PROPS
