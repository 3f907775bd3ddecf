#!/usr/bin/env bash
# aapt (v1, Debian package "aapt"): R.java for the app package, the other app packages and every library package,
# plus the binary resources <out>/resources.ap_ that Robolectric loads.
# Usage: build/aapt-package.sh <project root> <unpacked AARs dir> <output dir>
set -euo pipefail
ROOT=$(realpath "$1"); AARS=$(realpath "$2"); OUT=$(realpath -m "$3")
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# R classes that app code imports; aapt gives all of them the same ids as the manifest package's R
APP_PACKAGES=com.elsaren.mall:com.elsaren.estate:com.elsaren.car:com.elsaren.decoration:com.elsaren.college:com.elsaren.insurance:com.elsaren.financial:com.elsaren.travel:com.base.library:com.fensator.app:com.netease.nim.uikit
# R classes the libraries' own code reads at run time: the package of each AAR manifest
LIB_PACKAGES=$(for m in "$AARS"/*/AndroidManifest.xml; do
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd: -)

RES_ARGS=(-S "$ROOT/src/main/res")              # app res first: it wins over library res
RES_ARGS+=(-S "$ROOT/stubs/res")                # resources of the stand-ins (stubs/libs)
for d in "$AARS"/*/res; do
  if [ -d "$d" ] && [ -n "$(ls -A "$d")" ]; then RES_ARGS+=(-S "$d"); fi
done

rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  --extra-packages "$APP_PACKAGES:$LIB_PACKAGES" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"
echo "aapt: $(find "$OUT/generated-sources/r" -name R.java | wc -l) R classes, $OUT/resources.ap_"
