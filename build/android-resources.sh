#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res into target/aar-res, assets into
# target/assets) and runs Debian's aapt: it generates R for the app and each library package, and links
# target/resources.ap_ (with the assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-res" "$target/assets" "$target/generated-sources/r"

packages=()
res_args=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir/x"
        unzip -qo "$aar" -d "$dir/x"
        for jar in "$dir"/x/classes.jar "$dir"/x/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
            # Kotlin finds a library's top-level functions through its .kotlin_module file
            [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" >/dev/null 2>&1 || true; }
        done
        [ -d "$dir/x/assets" ] && cp -r "$dir/x/assets/." "$target/assets/"
        if [ -d "$dir/x/res" ] && [ -n "$(ls -A "$dir/x/res")" ]; then
            mv "$dir/x/res" "$dir/res"
            # aapt v1 can't read values-v31+ folders nor <id name=".."/>
            find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/x/AndroidManifest.xml" | head -1 > "$dir/package"
        rm -rf "$dir/x"
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(cat "$dir/package")")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A "$target/assets" -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
