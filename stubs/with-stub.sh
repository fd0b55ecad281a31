#!/bin/bash
# Stand-in for the app's backend: runs the given command while the stub server in stubs/
# (PHP on a fresh SQLite database) answers on localhost:8089, the app's base_url.
dir="$(cd "$(dirname "$0")" && pwd)"
export STUB_DB="$(mktemp -u /tmp/hardloopapp-stub.XXXXXX.sqlite)"
php -S localhost:8089 -t "$dir" >/tmp/hardloopapp-stub.log 2>&1 &
server=$!
for i in $(seq 50); do
    curl -sf http://localhost:8089/getregio.php >/dev/null && break
    sleep 0.2
done
"$@"
status=$?
kill $server
rm -f "$STUB_DB"
exit $status
