#!/usr/bin/env bash
# MariaDB for the application context: install, start without systemd, create database and user nordano (idempotent).
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get install -y -q mariadb-server mariadb-client >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  nohup mariadbd --user=mysql --bind-address=127.0.0.1 >/var/log/mariadbd.log 2>&1 &
  for i in $(seq 1 60); do
    mariadb-admin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin ping --silent >/dev/null
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS nordano DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'nordano'@'127.0.0.1' IDENTIFIED BY 'nordano';
CREATE USER IF NOT EXISTS 'nordano'@'localhost' IDENTIFIED BY 'nordano';
GRANT ALL PRIVILEGES ON nordano.* TO 'nordano'@'127.0.0.1';
GRANT ALL PRIVILEGES ON nordano.* TO 'nordano'@'localhost';
FLUSH PRIVILEGES;
SQL
echo "MariaDB ready: database nordano, user nordano on 127.0.0.1:3306"
