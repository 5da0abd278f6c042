#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, makes R and
# target/resources.ap_ with aapt, writes Robolectric's test_config.properties, and builds the
# native stand-ins of stubs/native (libserail and the card reader program) with gcc.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools" "$t/native"

res_args=()
pkgs=()
for scope in compile runtime test; do
    for aar in "$t/aars/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$t/aar-unpacked/$name
        unzip -qo "$aar" -d "$dir"
        dest=$t/classes
        [ "$scope" = test ] && dest=$t/test-classes
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            # exit 11: the jar holds nothing outside META-INF
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        if [ "$scope" != test ] && [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            # androidx.core repeats support-compat's resources; its R still comes from --extra-packages
            case $name in androidx.*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;; esac
        fi
    done
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.pritator.Identity
PROPS

jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/libserail.so" "$base/stubs/native/serail.c"
gcc -O2 -o "$t/native/cardreader" "$base/stubs/native/cardreader.c"
