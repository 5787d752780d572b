#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/, puts their classes on the class paths,
# runs Debian's aapt over the app's res and theirs (R for the app and for each library package,
# resources.ap_ for Robolectric), and writes BuildConfig and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=com.ixrirel.myhabit
MANIFEST=src/main/AndroidManifest.xml

unpack() { # $1 = aar folder, $2 = classes dir
  local list="$T/aar/$(basename "$1").list"
  local now; now=$(ls "$1" 2>/dev/null | sort || true)
  if [ -f "$list" ] && [ "$(cat "$list")" = "$now" ]; then return; fi
  rm -rf "$T/aar-x/$(basename "$1")" "$2"
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local d="$T/aar-x/$(basename "$1")/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
    done
  done
  echo "$now" > "$list"
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

# aapt: the app's res first, each AAR's res as an overlay
args=(-S src/main/res)
extra=()
for d in "$T"/aar-x/main/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && args+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && extra+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
gen=$T/aapt-tmp
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FW" \
  "${args[@]}" "${assets[@]}" -J "$gen" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -F "$T/resources.ap_"

# the tree holds its own class androidx.fragment.R$drawable, so its R leaves that part out
f=$gen/androidx/fragment/R.java
[ -f "$f" ] && sed -i '/^    public static final class drawable {/,/^    }/d' "$f"

# BuildConfig
vc=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
vn=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$gen/${PKG//.//}"
cat > "$gen/${PKG//.//}/BuildConfig.java" <<JAVA
package $PKG;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${vc:-1};
  public static final String VERSION_NAME = "${vn:-1.0}";
}
JAVA

# swap in only when changed, so javac doesn't recompile everything each run
out=$T/generated-sources/aapt
if ! diff -rq "$gen" "$out" >/dev/null 2>&1; then rm -rf "$out"; mkdir -p "$(dirname "$out")"; mv "$gen" "$out"; else rm -rf "$gen"; fi

# Robolectric's config
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/$MANIFEST
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=$PKG
PROPS
