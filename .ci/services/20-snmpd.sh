#!/usr/bin/env bash
# SNMP agent for 003's host monitor: Debian's net-snmp snmpd on udp 127.0.0.1:161, v2c community "public",
# full read view (HOST-RESOURCES, UCD memory, IF-MIB ifTable, TCP, system); started without systemd.
set -e
D=/tmp/snmpd-nordano
if ! command -v snmpd >/dev/null; then
  # keep the package's own daemon from starting
  [ -e /usr/sbin/policy-rc.d ] || { printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d; chmod +x /usr/sbin/policy-rc.d; trap 'rm -f /usr/sbin/policy-rc.d' EXIT; }
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q snmpd >/dev/null
fi
[ -f $D/snmpd.pid ] && kill -0 "$(cat $D/snmpd.pid)" 2>/dev/null && exit 0
mkdir -p $D
rm -f $D/snmpd.pid
cat > $D/snmpd.conf <<CONF
agentaddress udp:127.0.0.1:161
rocommunity public 127.0.0.1
CONF
MIBS= snmpd -C -c $D/snmpd.conf -Lf $D/snmpd.log -p $D/snmpd.pid
for i in $(seq 50); do [ -s $D/snmpd.pid ] && break; sleep 0.3; done
kill -0 "$(cat $D/snmpd.pid)"
