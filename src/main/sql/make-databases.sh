#!/usr/bin/env bash
# Remakes the bundled databases src/main/assets/otcm_db_<density>.sqlite from otcm_db.sql.
set -eu
cd "$(dirname "$0")/../../.."
for d in ldpi:0.75 mdpi:1 hdpi:1.5 xhdpi:2; do
  name=${d%%:*} db=src/main/assets/otcm_db_${d%%:*}.sqlite
  rm -f "$db"
  sqlite3 -bail -cmd "CREATE TEMP TABLE density(name TEXT, scale REAL); INSERT INTO density VALUES('$name', ${d##*:});" "$db" < src/main/sql/otcm_db.sql
done
