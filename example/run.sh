#!/usr/bin/env bash
# Runs the example game under Robolectric against the backend stand-in in stubs/.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT="${PORT:-8765}"
python3 stubs/douyou_server.py "$PORT" stubs/douyou_server.json 2>/dev/null &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
mvn -B -q -Pexample test -Ddouyou.game_url="http://127.0.0.1:$PORT/"
