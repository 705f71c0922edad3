#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that app-aars.txt and test-aars.txt list, puts their classes
# into target/classes and target/test-classes, and runs Debian's aapt once for R, the resources and the assets.
set -e
cd "$(dirname "$0")"
target=$PWD/target
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
packages=()
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        dir=$target/aar/$(basename "$aar" .aar)
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
        done
        if [ "$2" = "$target/classes" ] && { [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; }; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        fi
    done
}
unpack "$target/app-aars.txt" "$target/classes"
unpack "$target/test-aars.txt" "$target/test-classes"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.Lordenia.BirthdayPhotoEditor
END
