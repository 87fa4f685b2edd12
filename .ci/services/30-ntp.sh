#!/usr/bin/env bash
# NTP server for 008's SNTP client: chrony serving its own clock on 127.0.0.1:123; -x: it never sets this machine's clock.
set -e
D=/tmp/chrony-nordano
if ! command -v chronyd >/dev/null; then
  # keep the package's own daemon from starting (it would sync this machine's clock)
  [ -e /usr/sbin/policy-rc.d ] || { printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d; chmod +x /usr/sbin/policy-rc.d; trap 'rm -f /usr/sbin/policy-rc.d' EXIT; }
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q chrony >/dev/null
fi
[ -f $D/chronyd.pid ] && kill -0 "$(cat $D/chronyd.pid)" 2>/dev/null && exit 0
mkdir -p $D
rm -f $D/chronyd.pid
cat > $D/chrony.conf <<CONF
port 123
bindaddress 127.0.0.1
allow 127.0.0.1
local stratum 10
cmdport 0
pidfile $D/chronyd.pid
CONF
chronyd -x -u root -f $D/chrony.conf
sleep 1
kill -0 "$(cat $D/chronyd.pid)"
