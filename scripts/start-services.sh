#!/usr/bin/env bash
# Installs (when missing) and starts PostgreSQL and Redis on this machine, then creates the
# database and user that src/main/resources/application.properties names, and the tests' database.
set -eu

missing=()
command -v pg_ctlcluster >/dev/null 2>&1 || missing+=(postgresql)
command -v redis-server >/dev/null 2>&1 || missing+=(redis-server)
if [ ${#missing[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q "${missing[@]}"
fi

version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main
pg_lsclusters -h | grep -q "^$version main .* online" || pg_ctlcluster "$version" main start

redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save ''

for _ in $(seq 1 30); do
  su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break
  sleep 1
done
su postgres -c "psql -qtAc \"select 1 from pg_roles where rolname='networkmonitor'\"" | grep -q 1 \
  || su postgres -c "psql -qc \"create user networkmonitor with password 'networkmonitor'\""
su postgres -c "psql -qtAc \"select 1 from pg_database where datname='networkmonitor'\"" | grep -q 1 \
  || su postgres -c "createdb -O networkmonitor networkmonitor"
su postgres -c "psql -qtAc \"select 1 from pg_database where datname='networkmonitor_test'\"" | grep -q 1 \
  || su postgres -c "createdb -O networkmonitor networkmonitor_test"
echo "PostgreSQL and Redis are running"
