#!/usr/bin/env bash
# All-files probe: compiles every source file (the compiler's excludes ignored) and prints javac's errors.
# Usage: tools/probe.sh [path-prefix ...]   e.g. tools/probe.sh src/main/java/app/core
# With prefixes, only errors in files under them are printed; the last line counts errors per folder.
set -uo pipefail
cd "$(dirname "$0")/.."
[ -d target/generated-sources/r ] || mvn -q -B generate-sources >&2
[ -s target/classpath.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
out=$(mktemp -d)
trap 'rm -rf "$out"' EXIT
bash tools/prepare.sh target "$out/r" >&2 || exit 1
find src/main/java stubs "$out/r" -name '*.java' 2>/dev/null > "$out/files"
javac -nowarn -XDshould-stop.ifError=FLOW -Xmaxerrs 100000 -Xlint:none -encoding UTF-8 -proc:full -d "$out/classes" \
  -cp "target/classes:$(cat target/classpath.txt)" @"$out/files" > "$out/log" 2>&1
if [ $# -gt 0 ]; then
  pattern=$(printf '%s\n' "$@" | sed 's/[.[\*^$]/\\&/g; s/^/^/' | paste -sd'|')
  awk -v pat="$pattern" '/^[^ ].*\.java:[0-9]+: error:/ {show = ($0 ~ pat)} show' "$out/log"
else
  cat "$out/log"
fi
echo "== errors per folder =="
grep -oE '^[^ ]+\.java:[0-9]+: error' "$out/log" | sed -E 's#/[^/]+\.java:.*##' | sort | uniq -c | sort -rn
