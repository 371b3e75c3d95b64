#!/usr/bin/env bash
# Puts the classes of the AAR libraries (copied to target/aars by Maven) into target/classes and
# makes R.java and the resources apk that Robolectric reads, with Debian's aapt.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
aars=$target/aars
out=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"

res=()
packages=()
for aar in "$aars"/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 reads no aapt2 syntax: ids as <id>, and formats on android: attributes
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# Ids that library layouts name with @id/ before any @+id/ of them
ids=$out/ids/values
mkdir -p "$ids"
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$out"/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
        sed 's#.*#  <item type="id" name="&"/>#'
    echo '</resources>'
} > "$ids/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -S "$out/ids" \
    -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    --output-text-symbols "$target" -F "$target/resources.ap_"

# The room server stand-in's own certificate, which the tests and the start command trust
if [ ! -f "$target/roomserver.p12" ]; then
    keytool -genkeypair -alias roomserver -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=app.example -ext SAN=dns:app.example,dns:service.example,dns:android.meeting.example \
        -storetype PKCS12 -keystore "$target/roomserver.p12" -storepass changeit -keypass changeit
fi
