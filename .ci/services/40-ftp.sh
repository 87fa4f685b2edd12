#!/usr/bin/env bash
# vsftpd on 127.0.0.1:21 for 009_fileserver: user ftpuser/ftpuser, home /srv/ftp-nordano (started without systemd).
set -eu
command -v vsftpd >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y -q vsftpd >/dev/null
id ftpuser >/dev/null 2>&1 || useradd -d /srv/ftp-nordano -s /bin/bash ftpuser
echo 'ftpuser:ftpuser' | chpasswd
mkdir -p /srv/ftp-nordano /var/run/vsftpd/empty
chown ftpuser:ftpuser /srv/ftp-nordano
cat > /etc/vsftpd-nordano.conf <<'EOF'
listen=YES
listen_address=127.0.0.1
listen_port=21
background=YES
anonymous_enable=NO
local_enable=YES
write_enable=YES
local_umask=022
pasv_enable=YES
pasv_min_port=30000
pasv_max_port=30100
pam_service_name=vsftpd
secure_chroot_dir=/var/run/vsftpd/empty
seccomp_sandbox=NO
isolate=NO
isolate_network=NO
EOF
if ! (exec 3<>/dev/tcp/127.0.0.1/21) 2>/dev/null; then
  vsftpd /etc/vsftpd-nordano.conf
  for i in $(seq 20); do (exec 3<>/dev/tcp/127.0.0.1/21) 2>/dev/null && break; sleep 0.5; done
fi
(exec 3<>/dev/tcp/127.0.0.1/21) 2>/dev/null && echo "vsftpd listening on 127.0.0.1:21"
