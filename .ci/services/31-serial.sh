#!/usr/bin/env bash
# Serial device for 008's SerialPort: a socat pty pair /tmp/ttyV0 <-> /tmp/ttyV1, with /dev/ttyS8 -> /tmp/ttyV0 (portIndex 8).
set -e
command -v socat >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y -q socat >/dev/null
P=/tmp/socat-ttyV.pid
if ! { [ -f $P ] && kill -0 "$(cat $P)" 2>/dev/null; }; then
  rm -f /tmp/ttyV0 /tmp/ttyV1
  setsid socat pty,link=/tmp/ttyV0,rawer,echo=0 pty,link=/tmp/ttyV1,rawer,echo=0 </dev/null >/tmp/socat-ttyV.log 2>&1 &
  echo $! > $P
  for i in 1 2 3 4 5 6 7 8 9 10; do [ -e /tmp/ttyV1 ] && break; sleep 0.2; done
fi
ln -sfn /tmp/ttyV0 /dev/ttyS8
mkdir -p /var/lock
ls -lL /dev/ttyS8 /tmp/ttyV1 >/dev/null
