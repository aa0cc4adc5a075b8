#!/usr/bin/env bash
# Compiles src/main/res with the unpacked AARs' res into R.java (the app's package, the
# other packages whose R the code uses, and each AAR's own) and target/resources.ap_.
# The ids that the code holds as numbers (the id classes below) are pinned with aapt2's
# --stable-ids, so the built table gives each of those resources exactly that id.
set -euo pipefail
BASE=$1 OUT=$2 FRAMEWORK=$3
SRC=$BASE/src/main/java
WORK=$OUT/aapt
rm -rf "$WORK" "$OUT/generated-sources/r"
mkdir -p "$WORK" "$OUT/generated-sources/r"

# type of each id class, then "package:type/name = 0x7fTTEEEE" for each of its fields
ids() { # $1 = resource type, $2 = file
  awk -v t="$1" '
    match($0, /^[ \t]*(public static final int )?[A-Za-z_][A-Za-z0-9_]*[ \t]*=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)[ \t]*;/) {
      s = substr($0, RSTART, RLENGTH); sub(/public static final int /, "", s); gsub(/[ \t;]/, "", s)
      split(s, kv, "="); v = kv[2]
      if (v ~ /^0x/) v = tolower(v); else v = sprintf("0x%08x", v)
      printf "com.belvetro.main.tv:%s/%s = %s\n", t, kv[1], v
    }' "$2"
}
{
  ids id       "$SRC/com/belvetro/main/tv/ViewIds.java"
  ids string   "$SRC/com/belvetro/main/tv/StringRes.java"
  ids drawable "$SRC/com/belvetro/main/tv/DrawableResources.java"
  ids anim     "$SRC/com/belvetro/main/tv/AnimRes.java"
  ids mipmap   "$SRC/com/belvetro/main/tv/DrawableIds.java"
  ids id       "$SRC/com/pelnemex/mirrorcast/ViewIds.java"
  ids string   "$SRC/com/pelnemex/mirrorcast/StringIds.java"
  ids mipmap   "$SRC/com/pelnemex/mirrorcast/DrawableIds.java"
} | sort -u > "$WORK/stable-ids.txt"

# compile each res folder: the AARs' first, the app's last (a later -R overrides an earlier one)
overlays=() pkgs=()
for d in "$OUT"/aar/*/; do
  d=${d%/}; n=$(basename "$d")
  [ -d "$d/res" ] || continue
  aapt2 compile --dir "$d/res" -o "$WORK/$n.zip"
  overlays+=(-R "$WORK/$n.zip")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
aapt2 compile --dir "$BASE/src/main/res" -o "$WORK/app.zip"
overlays+=(-R "$WORK/app.zip")
pkgs+=(com.pelnemex.mirrorreceiver com.pelnemex.airplay.advanced)

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt2 link -o "$OUT/resources.ap_" -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --auto-add-overlay --stable-ids "$WORK/stable-ids.txt" "${assets[@]}" "${overlays[@]}" \
  --java "$OUT/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
