#!/usr/bin/env bash
# usage: sources.sh SRC_DIR LEFT_OUT_LIST OUT_DIR
# Copies every .kt/.java file of SRC_DIR to OUT_DIR but those that LEFT_OUT_LIST names (one path
# relative to SRC_DIR per line, then "# reason"), and says how many of the first commit's files build.
# A first-commit file that has been moved since counts at its new place.
set -euo pipefail
src=$1 list=$2 out=$3
rm -rf "$out" && mkdir -p "$out"
declare -A skip=()
while read -r path _; do [ -n "$path" ] && skip[$path]=1; done < <(sed -e 's/#.*//' "$list" | grep -v '^[[:space:]]*$' || true)
total=0 built=0
while IFS= read -r -d '' f; do
  rel=${f#"$src"/}; total=$((total + 1))
  [ -n "${skip[$rel]:-}" ] && continue
  mkdir -p "$out/$(dirname "$rel")" && cp "$f" "$out/$rel"; built=$((built + 1))
done < <(find "$src" -type f \( -name '*.kt' -o -name '*.java' \) -print0)
first=0 firstbuilt=0
declare -A moved=()
while IFS=$'\t' read -r _ old new; do moved[$old]=$new; done < <(cd "$src" && git diff -M --name-status --relative --diff-filter=R ab153fe81c381637dc3e0d64adc0c30ef43af87b -- . 2>/dev/null)
while IFS= read -r rel; do
  first=$((first + 1)); [ -f "$out/${moved[$rel]:-$rel}" ] && firstbuilt=$((firstbuilt + 1))
done < <(cd "$src" && git ls-tree -r --name-only ab153fe81c381637dc3e0d64adc0c30ef43af87b -- . 2>/dev/null)
echo "sources: $firstbuilt of the first commit's $first files build; $built of $total files in all, $((total - built)) left out (tools/left-out.txt)"
