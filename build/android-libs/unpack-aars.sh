#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied to <target>/aar-files/{main,test}:
#   each AAR -> <target>/aars/<name>/ (res/, AndroidManifest.xml, classes.jar, ...)
#   classes.jar + libs/*.jar of main AARs -> <target>/classes   (packaged as this module's jar)
#   classes.jar + libs/*.jar of test AARs -> <target>/test-aar-classes
# Maven's own unpack goals cannot open .aar files ("No such archiver: 'aar'").
set -euo pipefail
TARGET=$(realpath -m "${1:-target}")
unpack_aars() {  # $1: dir of .aar files, $2: where to unzip each AAR, $3: dir for their classes
  local f name j
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    rm -rf "$2/$name"; mkdir -p "$2/$name"
    (cd "$2/$name" && jar xf "$f")
    for j in "$2/$name"/classes.jar "$2/$name"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$3" && jar xf "$j"); fi
    done
  done
  rm -rf "$3/META-INF"
}
unpack_aars "$TARGET/aar-files/main" "$TARGET/aars" "$TARGET/classes"
unpack_aars "$TARGET/aar-files/test" "$TARGET/test-aars" "$TARGET/test-aar-classes"
echo "unpacked $(ls "$TARGET/aars" | wc -l) main AARs, $(ls "$TARGET/test-aars" | wc -l) test AARs"
