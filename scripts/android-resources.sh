#!/usr/bin/env bash
# Build step that Gradle's Android plugin would do: unpacks the AARs that Maven copied, puts their classes on the class path,
# makes R (the app's and each library's) and the resource package with Debian's aapt, writes the
# configuration Robolectric reads, and makes the stand-in server's certificate (stubs/README.md).
# Called by Maven (pom.xml) as: android-resources.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        # androidx.test:monitor and espresso-idling-resource come with Robolectric and belongs to the tests only.
        case $name in monitor|espresso-idling-resource) out=$target/test-classes ;; *) out=$target/classes ;; esac
        unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/goodweather.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/goodweather.ap_
android_custom_package=com.ls2021.goodweather
EOF

# The stand-in server's certificate for the https hosts of stubs/hosts, and a trust store holding it.
ssl=$target/stub-ssl
if [ ! -f "$ssl/truststore.jks" ]; then
    mkdir -p "$ssl"
    san=$(awk '!/^#/ && NF > 1 {printf "%sdns:%s", sep, $2; sep=","}' "$base/stubs/hosts")
    keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=stub" -ext "SAN=$san" -keystore "$ssl/server.jks" -storepass changeit -keypass changeit
    keytool -exportcert -noprompt -alias stub -keystore "$ssl/server.jks" -storepass changeit -file "$ssl/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$ssl/stub.cer" -keystore "$ssl/truststore.jks" -storepass changeit
fi
