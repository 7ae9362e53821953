#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, test-only ones into
# target/test-classes, resources beside them), then makes R and the resources apk with Debian's aapt.
set -euo pipefail
shopt -s nullglob
target=$1
rdir=${2:-$target/generated-sources/r}
apk=${3:-$target/resources.ap_}
base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/aar-classes"
extra=() resdirs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in monitor-*|espresso-*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$out"
      # the meter compiles against the AARs' classes alone
      if [ "$out" = "$target/classes" ]; then unzip -q -o "$dir/classes.jar" -d "$target/aar-classes"; fi
    fi
    # aapt v1 rejects <item type="id" name=.../> written as <id name=.../>, and a format on an android: attr.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir/.done"
  fi
  case "$name" in monitor-*|espresso-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
# the uikit packages whose R the in-repo uikit widgets import share the app's resources
extra+=(com.hihonor.uikit.hnprogresschart com.hihonor.uikit.hnblurbasepattern)
extras=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
rm -rf "$rdir"; mkdir -p "$rdir"
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
# the vendor framework's resource package stand-in (stubs/androidhnext): aapt -x packs it as a framework
# package (id 0x01); the id in its package chunk (after the table header and string pool) becomes 0x02
vendor=$target/androidhnext.ap_ vdir=$target/androidhnext
aapt package -f -x -M "$base/stubs/androidhnext/AndroidManifest.xml" -S "$base/stubs/androidhnext/res" -F "$vendor"
rm -rf "$vdir"; unzip -q -o "$vendor" resources.arsc -d "$vdir"
pool=$(od -An -tu4 -j16 -N4 "$vdir/resources.arsc" | tr -d ' ')
printf '\002' | dd of="$vdir/resources.arsc" bs=1 seek=$((12 + pool + 8)) conv=notrunc status=none
aapt remove "$vendor" resources.arsc >/dev/null && (cd "$vdir" && aapt add "$vendor" resources.arsc >/dev/null)
# the framework's manifest attributes newer than Debian's framework-res (stubs/androidattrs), at their ids
attrs=$target/androidattrs.ap_
aapt package -f -x -M "$base/stubs/androidattrs/AndroidManifest.xml" -S "$base/stubs/androidattrs/res" -F "$attrs"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$fw" -I "$attrs" -I "$vendor" --custom-package com.hihonor.systemmanager ${extras:+--extra-packages "$extras"} \
  -J "$rdir" -F "$apk"
