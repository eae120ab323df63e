#!/usr/bin/env python3
"""Stand-in for the SDK's backend (Constant.BASE_URL), which can't be reached here.

Usage: python3 stubs/douyou_server.py PORT DATA.json   (binds 127.0.0.1:PORT)

Each POST path is one IApi call. It answers in the envelope that DouYouPostAsyncTask reads:
{"code":200,"msg":"ok","data":...} on success, {"code":400,"msg":"...","data":null} otherwise.
The data file holds the config, users by token, notices and the order ids that the billing side
knows. A known order answers is_pay 0; only a test's own POST test/order/paid (order_id) marks
one paid. A GET serves the files of the folder that the data's "files" names.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs


class Failure(Exception):
    pass


class Backend:
    def __init__(self, data):
        self.data = data
        self.shielded = set()
        self.paid = set()

    def notices(self, token, kind):
        return [n for n in self.data["notices"]
                if n["kind"] == kind and (token, str(n["id"])) not in self.shielded]

    def answer(self, path, form):
        token = form.get("token", "")
        if path == "ball/config":
            return self.data["config"]
        if path == "ball/userinfo":
            if token not in self.data["users"]:
                raise Failure("用户不存在")
            return self.data["users"][token]
        if path in ("notice/login", "notice/pay"):
            found = self.notices(token, path.split("/")[1])
            if not found:
                raise Failure("暂无公告")
            return found[0]
        if path == "notice/game":
            return self.notices(token, "game")
        if path == "notice/shield":
            self.shielded.add((token, form.get("notice_id", "")))
            return {}
        if path == "order/status":
            order = form.get("order_id", "")
            if order not in self.data["orders"]:
                raise Failure("找不到该订单")
            return {"order_id": order, "is_pay": 1 if order in self.paid else 0}
        if path == "test/order/paid":
            self.paid.add(form.get("order_id", ""))
            return {}
        raise Failure("未知接口")


def main():
    port, data_path = int(sys.argv[1]), sys.argv[2]
    with open(data_path, encoding="utf-8") as f:
        backend = Backend(json.load(f))
    files = os.path.join(os.path.dirname(os.path.abspath(data_path)), backend.data["files"])

    class Handler(BaseHTTPRequestHandler):
        def reply(self, status, body, kind):
            self.send_response(status)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def do_POST(self):
            length = int(self.headers.get("Content-Length", 0))
            form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
            try:
                envelope = {"code": 200, "msg": "ok", "data": backend.answer(self.path.strip("/"), form)}
            except Failure as e:
                envelope = {"code": 400, "msg": str(e), "data": None}
            self.reply(200, json.dumps(envelope, ensure_ascii=False).encode("utf-8"), "application/json")

        def do_GET(self):
            path = os.path.join(files, os.path.basename(self.path))
            if not os.path.isfile(path):
                self.reply(404, b"", "text/plain")
                return
            with open(path, "rb") as f:
                self.reply(200, f.read(), "application/octet-stream")

    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
