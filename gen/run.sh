#!/bin/sh
# Makes the app's data files from gen/data. Needs espeak-ng, lame and ffmpeg (Debian packages).
set -e
cd "$(dirname "$0")/.."
rm -rf /tmp/gen-classes
javac -encoding UTF-8 -d /tmp/gen-classes gen/*.java
java -cp /tmp/gen-classes Gen
