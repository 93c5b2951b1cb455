#!/usr/bin/env bash
# Starts the app's backend on this machine: a throwaway PostgreSQL cluster (in /tmp, port 54329)
# and parse-server on 127.0.0.1:1337/parse (config.json; the manifest's com.parse.SERVER_URL names it).
# Needs Debian's postgresql and postgresql-15-postgis-3, and `npm ci` in this folder. Stop with stop.sh.
set -euo pipefail
cd "$(dirname "$0")"
RUN=/tmp/velvitia-backend-$(echo "$PWD" | md5sum | cut -c1-8); PG=/usr/lib/postgresql/15/bin; PORT=54329
mkdir -p "$RUN"; chown postgres "$RUN"
if [ ! -f "$RUN/pg/PG_VERSION" ]; then
  su postgres -c "$PG/initdb -D $RUN/pg -U postgres -A trust" > "$RUN/initdb.log"
fi
su postgres -c "$PG/pg_ctl -D $RUN/pg -l $RUN/pg.log -w -o '-c listen_addresses=127.0.0.1 -p $PORT -k $RUN' start" > /dev/null
psql="psql -h 127.0.0.1 -p $PORT -U postgres -qtA"
[ -n "$($psql -c "SELECT 1 FROM pg_database WHERE datname='velvitia'")" ] || $psql -c "CREATE DATABASE velvitia"
$psql -d velvitia -c "CREATE EXTENSION IF NOT EXISTS postgis"
nohup node_modules/.bin/parse-server config.json > "$RUN/parse-server.log" 2>&1 &
echo $! > "$RUN/parse-server.pid"
for _ in $(seq 1 60); do
  curl -sf http://127.0.0.1:1337/parse/health > /dev/null && { echo "parse-server up on http://127.0.0.1:1337/parse"; exit 0; }
  sleep 0.5
done
echo "parse-server did not start; see $RUN/parse-server.log" >&2; exit 1
