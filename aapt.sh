#!/bin/bash
# Unzips the AARs (classes.jar into target/classes, res/ for aapt), packs each program's resources with aapt
# (fanlibang's overlay folder before src/main/res), checks that both packs give the same R, and writes one
# test_config.properties per program so that Robolectric finds its manifest and resources.
set -e
t=$1; cd "$(dirname "$0")"
args=(); pkgs=(com.calvivio.base)
for a in "$t"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  out=$t/classes; case ${a##*/} in androidx.test.*) out=$t/test-classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for p in fanlib fanlibang; do
  res=(); [ -d "src/$p/res" ] && res+=(-S "src/$p/res")
  rm -rf "$t/r-$p"; mkdir -p "$t/r-$p" "$t/test-config/$p/com/android/tools"
  aapt package -f -m --auto-add-overlay -M "src/$p/AndroidManifest.xml" "${res[@]}" -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/r-$p" -F "$t/$p.ap_"
  cat > "$t/test-config/$p/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/$p/AndroidManifest.xml
android_resource_apk=$t/$p.ap_
android_custom_package=com.calvivio.fanlibang
P
done
diff -r "$t/r-fanlib" "$t/r-fanlibang" || { echo "aapt.sh: the two programs' R differ" >&2; exit 1; }
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources"; cp -r "$t/r-fanlib" "$t/generated-sources/r"
