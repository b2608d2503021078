#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: unpacks the AARs that Maven copied to
# target/aar (classes into target/classes, test-only ones into target/test-classes), runs
# Debian's aapt over the app's and the AARs' resources (R.java for the app and for each
# library package, and the resource apk Robolectric reads), and builds the native stand-ins.
set -euo pipefail
base="$1"; java_home="$2"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-unpacked"
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"
res_args=(); packages=()
unpack() { # aar file, classes dir
    local name dir
    name=$(basename "$1" .aar); dir="$target/aar-unpacked/$name"
    mkdir -p "$dir"; (cd "$dir" && unzip -qo "$1")
    # SmartRefreshLayout is published against the old support library, for Gradle's Jetifier.
    if [[ "$name" == refresh-layout-* ]]; then
        "$java_home/bin/java" -cp "$target/tools/*" "$base/build/Jetify.java" "$dir/classes.jar" "$dir/classes-x.jar"
        mv "$dir/classes-x.jar" "$dir/classes.jar"
    fi
    [ -f "$dir/classes.jar" ] && (cd "$2" && unzip -qo "$dir/classes.jar")
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$2" && unzip -qo "$jar"); done
    if [ -d "$dir/res" ]; then
        # aapt 1 predates what newer AARs write: the <id> tag, formats on android: attrs
        # and @id references to ids declared further down.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's|<id name=|<item type="id" name=|g' -e 's|<attr format="[a-z|]*" name="android:|<attr name="android:|g' {} +
        find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in "$target"/aar/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done
# The ad SDK's book-store screen (com.tb.mob.saas.YmActivity) reads the app's layout through its own R.
packages+=(com.tb.mob)
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
for lib in "$base"/stubs/*-lib/; do
    [ -d "$lib" ] || continue
    for c in "$lib"*.c; do
        gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" "$c" \
            -o "$target/native/lib$(basename "$c" .c).so"
    done
done
