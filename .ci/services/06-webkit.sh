#!/usr/bin/env bash
# WebKitGTK for SWT's Browser (010's report browser shows the generated PDF files in it).
# Nothing to start.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
dpkg -s libwebkit2gtk-4.1-0 >/dev/null 2>&1 || apt-get install -y -q libwebkit2gtk-4.1-0 >/dev/null
