#!/usr/bin/env bash
# Builds the app and runs all tests from a clean checkout (installs Debian's aapt and framework-res where missing).
set -euo pipefail
cd "$(dirname "$0")"
pkgs="aapt android-framework-res unzip ffmpeg"
dpkg -s $pkgs >/dev/null 2>&1 || { apt-get update -qq && apt-get install -y -qq $pkgs; }
mvn -B clean test
