#!/usr/bin/env bash
# Stops what start.sh started.
cd "$(dirname "$0")"
RUN=/tmp/velvitia-backend-$(echo "$PWD" | md5sum | cut -c1-8)
[ -f "$RUN/parse-server.pid" ] && kill "$(cat "$RUN/parse-server.pid")" 2>/dev/null; rm -f "$RUN/parse-server.pid"
[ -f "$RUN/pg/postmaster.pid" ] && su postgres -c "/usr/lib/postgresql/15/bin/pg_ctl -D $RUN/pg -m fast stop" > /dev/null
exit 0
