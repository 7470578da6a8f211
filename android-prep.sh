#!/usr/bin/env bash
# Unpacks the AARs on a module's class path and makes R with Debian's aapt (see README).
# Usage: android-prep.sh [MODULE_DIR [EXTRA_R_PACKAGE...]]; with no argument, the unzip app here.
set -euo pipefail
if [ $# -eq 0 ]; then set -- "$(dirname "$0")" com.wm.common com.wm.weixin; fi
cd "$1"; shift
T=target; A=$T/aar; FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $A; mkdir -p $A $T/classes $T/test-classes $T/generated-sources/r
RES=(); PKGS=("$@"); i=0
for f in $(tr ':' '\n' < $T/aars.txt); do
  i=$((i+1)); d=$A/$i-$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  case "$f" in */androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  unzip -qo "$d/classes.jar" -d "$out"
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK" -J $T/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" -F $T/resources.ap_
