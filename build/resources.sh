#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt over the app's and the libraries'
# resources: makes R.java (app and library packages) and the binary resource package
# that Robolectric loads. Called by the pom in generate-sources: resources.sh <target> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
aars=$target/aar
unpacked=$aars/unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/aapt" "$target/classes" "$target/test-classes"

# A changed AAR set leaves stale folders that break aapt: start again.
list=$(ls "$aars/all")
if [ "$list" != "$(cat "$aars/list.txt" 2>/dev/null)" ]; then
    rm -rf "$unpacked" "$gen"
    mkdir -p "$unpacked" "$gen"
    echo "$list" > "$aars/list.txt"
fi

res_args=()
packages=()
for aar in "$aars"/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        # aapt1 rejects <id name=".."/> in values and repeated android: attrs with a format.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                's#<id name=#<item type="id" name=#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        fi
    fi
    if [ -f "$aars/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -n "$jar" -d "$out"; fi
    done
    if [ -f "$aars/main/$name.aar" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    fi
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    "${assets[@]}" \
    -I "$framework" \
    ${extra:+--extra-packages "$extra"} \
    -F "$target/aapt/resources.ap_"
