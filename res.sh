#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (androidx.test ones on the test class path) and makes R and target/resources.ap_ with aapt.
set -e
cd target
mkdir -p classes test-classes generated-sources/r
res="" paquetes=""
for a in aar/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    case "$a" in
        aar/androidx.test*) destino=test-classes ;;
        *) destino=classes
           [ -d "$d/res" ] && res="$res -S $d/res"
           paquetes="$paquetes:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")" ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$destino" -x 'META-INF/*'
    done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
    --extra-packages "${paquetes#:}" -J generated-sources/r -F resources.ap_
