#!/usr/bin/env bash
# Display for the SWT UI (UIMainApp and its tests): Xvfb, xauth, GTK 3 and ImageMagick for screenshots.
# Nothing to start: programs and tests run under `xvfb-run -a`.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
dpkg -s xvfb xauth libgtk-3-0 imagemagick >/dev/null 2>&1 || \
  apt-get install -y -q xvfb xauth libgtk-3-0 imagemagick >/dev/null
