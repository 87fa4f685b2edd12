#!/usr/bin/env bash
# Stored procedure of 005_authority in database nordano (needs 10-mariadb.sh; idempotent).
set -euo pipefail
cd "$(dirname "$0")/../.."
mariadb -h127.0.0.1 -unordano -pnordano nordano < src/main/resources/com/nordano/commons/authority/authority.sql
echo "authority procedure P_UPDATE_USER_INFO ready"
