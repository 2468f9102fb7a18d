#!/usr/bin/env bash
# Installs what the build needs, starts the stand-in API, builds and runs the tests, stops the stand-in.
set -e
cd "$(dirname "$0")"
if ! command -v aapt unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
java stubs/ApiStandIn.java &
stand_in=$!
trap 'kill $stand_in' EXIT
for i in $(seq 120); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $stand_in
    sleep 1
done
mvn -B test
