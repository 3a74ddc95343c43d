#!/usr/bin/env python3
# Stand-in for the SDK's ad backend, which can't be had here. Serves 127.0.0.1:PORT:
# POST /ad/api/getAppId looks the posted app_id up in ad_apps.json beside this file.
# Usage: python3 stubs/ad_server.py PORT
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

APPS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "ad_apps.json")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path != "/ad/api/getAppId":
            self.send_error(404)
            return
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or "{}")
        with open(APPS) as f:
            ids = json.load(f).get(body.get("app_id"))
        if ids:
            answer = {"code": 1, "msg": "success", "data": ids}
        else:
            answer = {"code": 0, "msg": "unknown app_id"}
        data = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
