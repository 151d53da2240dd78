#!/bin/sh
# Makes the app's data files from gen/data. Needs espeak-ng, lame and ffmpeg (Debian packages).
set -e
cd "$(dirname "$0")/.."
classes=$(mktemp -d)
javac -encoding UTF-8 -d "$classes" gen/*.java
java -cp "$classes" Gen
rm -rf "$classes"
