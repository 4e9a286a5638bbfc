#!/usr/bin/env bash
# Installs what the build needs before Maven runs: Debian's aapt with the framework resources,
# and the classes.jar of each androidx AAR installed as the jar of the same coordinates, since
# Maven puts no AAR on a class path.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
repo=$(mvn -B -q help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed 's/\x1b\[[0-9;]*m//g')
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
while read -r coords; do
  IFS=: read -r group artifact version <<<"$coords"
  dir="$repo/${group//.//}/$artifact/$version"
  [ -f "$dir/$artifact-$version.jar" ] && continue
  mvn -B -q dependency:get -Dartifact="$group:$artifact:$version:aar" -Dtransitive=false
  unzip -q -o "$dir/$artifact-$version.aar" classes.jar -d "$tmp/$artifact"
  mvn -B -q install:install-file -Dfile="$tmp/$artifact/classes.jar" -DgroupId="$group" \
    -DartifactId="$artifact" -Dversion="$version" -Dpackaging=jar -DgeneratePom=false
done <<'LIST'
androidx.activity:activity:1.9.3
androidx.annotation:annotation-experimental:1.4.0
androidx.arch.core:core-runtime:2.2.0
androidx.core:core:1.13.1
androidx.core:core-ktx:1.12.0
androidx.health.connect:connect-client:1.1.0-beta02
androidx.health.connect:connect-testing:1.0.0-alpha03
androidx.interpolator:interpolator:1.0.0
androidx.lifecycle:lifecycle-livedata-core:2.6.1
androidx.lifecycle:lifecycle-runtime:2.6.1
androidx.lifecycle:lifecycle-viewmodel:2.6.1
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.6.1
androidx.profileinstaller:profileinstaller:1.3.1
androidx.savedstate:savedstate:1.2.1
androidx.startup:startup-runtime:1.1.1
androidx.test:monitor:1.8.0
androidx.test.espresso:espresso-idling-resource:3.7.0
androidx.tracing:tracing:1.0.0
androidx.versionedparcelable:versionedparcelable:1.1.1
LIST
