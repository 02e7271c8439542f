#!/usr/bin/env bash
# Starts PostgreSQL and the local Parse Server (http://127.0.0.1:1337/parse) unless it already answers.
set -euo pipefail

cd "$(dirname "${BASH_SOURCE[0]}")"
HEALTH=http://127.0.0.1:1337/parse/health

healthy() {
  curl -fsS --max-time 2 "$HEALTH" 2>/dev/null | grep -q '"status":"ok"'
}

as_postgres() {
  (cd / && runuser -u postgres -- "$@")
}

if healthy; then
  echo "Parse Server already running at $HEALTH"
  exit 0
fi

if ! compgen -G '/usr/lib/postgresql/*/bin/postgres' >/dev/null; then
  apt-get -o DPkg::Lock::Timeout=300 update
  DEBIAN_FRONTEND=noninteractive apt-get -o DPkg::Lock::Timeout=300 install -y postgresql
fi

if ! pg_isready -q -h 127.0.0.1 -p 5432; then
  service postgresql start
  for _ in $(seq 30); do
    pg_isready -q -h 127.0.0.1 -p 5432 && break
    sleep 1
  done
fi

if [ "$(as_postgres psql -tAc "SELECT 1 FROM pg_roles WHERE rolname = 'tpd'")" != 1 ]; then
  as_postgres psql -v ON_ERROR_STOP=1 -c "CREATE ROLE tpd LOGIN CREATEDB PASSWORD 'tpd'"
fi
if [ "$(as_postgres psql -tAc "SELECT 1 FROM pg_database WHERE datname = 'tpd2021'")" != 1 ]; then
  as_postgres createdb -O tpd -E UTF8 --locale=C.UTF-8 -T template0 tpd2021
fi

[ -d node_modules ] || npm ci

nohup node index.js >>parse.log 2>&1 </dev/null &
pid=$!

for _ in $(seq 60); do
  if healthy; then
    echo "Parse Server running at $HEALTH (pid $pid, log $(pwd)/parse.log)"
    exit 0
  fi
  if ! kill -0 "$pid" 2>/dev/null; then
    break
  fi
  sleep 1
done

kill "$pid" 2>/dev/null || true
echo "Parse Server did not become healthy; last lines of $(pwd)/parse.log:" >&2
tail -n 30 parse.log >&2
exit 1
