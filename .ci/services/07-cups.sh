#!/usr/bin/env bash
# A printer for Java's print dialog (010's PrintWithDialog): CUPS with its PDF printer "PDF" (Java spools with lpr);
# each job lands as a PDF file in the printing user's ~/PDF.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
dpkg -s cups cups-bsd printer-driver-cups-pdf >/dev/null 2>&1 || apt-get install -y -q cups cups-bsd printer-driver-cups-pdf >/dev/null
pgrep -x cupsd >/dev/null || cupsd
for i in $(seq 30); do lpstat -r >/dev/null 2>&1 && break; sleep 1; done
lpstat -p PDF >/dev/null 2>&1 || lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -d PDF
echo "CUPS ready: printer PDF"
