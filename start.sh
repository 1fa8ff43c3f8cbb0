#!/usr/bin/env bash
# Starts the camera and feedback stand-ins on this machine, then the app under Robolectric: prints what each
# screen shows and saves a screenshot of it under target/. CHIPSET=altek plays the other camera.
set -euo pipefail
cd "$(dirname "$0")"
pkgs="aapt android-framework-res unzip ffmpeg"
dpkg -s $pkgs >/dev/null 2>&1 || { apt-get update -qq && apt-get install -y -qq $pkgs; }
java stubs/camera/CameraStandIn.java --chipset "${CHIPSET:-novatek}" &
camera=$!
java stubs/feedback/FeedbackStandIn.java &
feedback=$!
trap 'kill $camera $feedback' EXIT
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
