#!/bin/sh
# Makes the app's data files from gen/data. Needs espeak-ng, lame and ffmpeg (Debian packages) and
# ICU4J (Maven Central, fetched when missing).
set -e
cd "$(dirname "$0")/.."
classes=$(mktemp -d)
icu=~/.m2/repository/com/ibm/icu/icu4j/79.1/icu4j-79.1.jar
[ -f $icu ] || mvn -q -B dependency:get -Dartifact=com.ibm.icu:icu4j:79.1
javac -encoding UTF-8 -cp $icu -d "$classes" gen/*.java
java -cp "$classes:$icu" Gen
rm -rf "$classes"
