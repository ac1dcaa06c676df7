#!/usr/bin/env python3
"""Stand-in for the app's REST server, for local testing only.

Serves the reference tables from a JSON data file, issues bearer tokens,
keeps uploaded records in memory (per user) and prints each stored record
to standard output as one JSON line. Python 3 standard library only.

Usage: python3 stubs/server.py PORT DATAFILE
"""

import json
import secrets
import sys
import threading
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DENIED = {"Message": "Authorization has been denied for this request."}
NOT_FOUND = {"Message": "No resource matches the request."}
BAD_LOGIN = {"error": "invalid_grant",
             "error_description": "The user name or password is incorrect."}

# Reference tables served as they are in the data file: path -> data key.
TABLES = {
    "/GetProviance": "provinces",
    "/api/PTP/GetCenters": "centers",
    "/api/PTP/GetSupervisor": "supervisors",
    "/api/PTP/GetTeams": "teams",
    "/api/PTP/GetMonetringChackList": "checklist",
}


class Store:
    """Issued tokens and uploaded records, shared by all request threads."""

    def __init__(self):
        self.lock = threading.Lock()
        self.tokens = {}    # token -> user object
        self.records = {}   # user Id -> {"inspection": [...], ...}
        self.last_mast_id = 0

    def new_token(self, user):
        token = secrets.token_hex(16)
        with self.lock:
            self.tokens[token] = user
        return token

    def user_for(self, token):
        with self.lock:
            return self.tokens.get(token)

    def new_mast_id(self):
        with self.lock:
            self.last_mast_id += 1
            return str(self.last_mast_id)

    def add(self, user, kind, record):
        with self.lock:
            self.records.setdefault(user["Id"], {}).setdefault(kind, []).append(record)
            print(json.dumps({"kind": kind, **record}), flush=True)

    def records_of(self, user, kind):
        with self.lock:
            return list(self.records.get(user["Id"], {}).get(kind, []))


def to_int(value):
    """A count sent as number or text; anything unreadable counts as 0."""
    try:
        return int(float(value))
    except (TypeError, ValueError):
        return 0


def is_record_list(value):
    return isinstance(value, list) and all(isinstance(r, dict) for r in value)


def parse_multipart(content_type, body):
    """Return the parts of a multipart/form-data body as (name, filename, bytes)."""
    head = b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n"
    message = BytesParser(policy=HTTP).parsebytes(head + body)
    if not message.is_multipart():
        raise ValueError("not a multipart body")
    parts = []
    for part in message.iter_parts():
        name = part.get_param("name", header="content-disposition")
        parts.append((name, part.get_filename(), part.get_payload(decode=True) or b""))
    return parts


class Handler(BaseHTTPRequestHandler):
    data = {}
    store = Store()

    # --- helpers -------------------------------------------------------

    def send_json(self, status, obj):
        body = json.dumps(obj).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length > 0 else b""

    def current_user(self):
        """The user of a valid 'bearer <token>' header, or None."""
        words = (self.headers.get("Authorization") or "").split()
        if len(words) == 2 and words[0].lower() == "bearer":
            return self.store.user_for(words[1])
        return None

    def log_message(self, format, *args):
        sys.stderr.write("%s - %s\n" % (self.address_string(), format % args))

    # --- routing -------------------------------------------------------

    def do_GET(self):
        url = urlsplit(self.path)
        path, query = url.path, parse_qs(url.query)
        parts = path.strip("/").split("/")
        if path == "/generate_204":
            self.send_response(204)
            self.send_header("Content-Length", "0")
            self.end_headers()
        elif path in TABLES:
            self.send_json(200, self.data[TABLES[path]])
        elif path == "/api/Common/GetAppVersion":
            self.get_app_version(query.get("id", [""])[0])
        elif len(parts) == 5 and parts[:3] == ["api", "Common", "Locations"]:
            self.get_locations(parts[3], parts[4])
        elif path == "/GetDashboardCOunt":
            self.get_dashboard()
        else:
            self.send_json(404, NOT_FOUND)

    def do_POST(self):
        path = urlsplit(self.path).path
        uploads = {
            "/api/PTP/SaveOffLine2": self.post_offline,
            "/Save": self.post_geotags,
            "/api/PTP/SaveInspectionMast": self.post_inspection_mast,
        }
        if path == "/Token":
            self.post_token()
        elif path not in uploads:
            self.send_json(404, NOT_FOUND)
        else:
            user = self.current_user()
            if user is None:
                self.send_json(401, DENIED)
            else:
                uploads[path](user)

    # --- GET endpoints -------------------------------------------------

    def get_app_version(self, app_id):
        for row in self.data["appVersions"]:
            if row["App"] == app_id:
                self.send_json(200, row)
                return
        self.send_json(404, {"Message": "No version found for app '%s'." % app_id})

    def get_locations(self, code, level):
        rows = [{"Id": loc["Id"], "Name": loc["Name"]}
                for loc in self.data["locations"]
                if loc["Code"] == code and loc["Level"] == level]
        self.send_json(200, rows)

    def get_dashboard(self):
        user = self.current_user()
        if user is None:
            self.send_json(401, DENIED)
            return
        geotags = self.store.records_of(user, "geotag")
        inspections = self.store.records_of(user, "inspection")
        self.send_json(200, {
            "houseVisit": len(geotags),
            "familiesVisit": sum(to_int(r.get("NoOfHousholds")) for r in geotags),
            "regChiled": len(inspections),
            "treatedChiled": sum(to_int(r.get("Children_vaccinated")) for r in inspections),
        })

    # --- POST endpoints ------------------------------------------------

    def post_token(self):
        form = parse_qs(self.read_body().decode("utf-8", "replace"))
        username, password, grant_type = (
            form.get(key, [""])[0] for key in ("Username", "Password", "grant_type"))
        for user in self.data["users"]:
            if (grant_type == "password" and user["UserName"] == username
                    and user["Password"] == password):
                public = {k: v for k, v in user.items() if k != "Password"}
                self.send_json(200, {
                    "access_token": self.store.new_token(public),
                    "token_type": "bearer",
                    "user": json.dumps(public),
                })
                return
        self.send_json(400, BAD_LOGIN)

    def post_offline(self, user):
        try:
            body = json.loads(self.read_body())
            masts = body.get("mastList") or []
            answers = body.get("detailList") or []
            if not (is_record_list(masts) and is_record_list(answers)):
                raise ValueError("mastList and detailList must be lists of objects")
        except (ValueError, AttributeError) as error:
            self.send_json(200, {"err": "Y", "message": "Unreadable body: %s" % error})
            return
        for record in masts:
            self.store.add(user, "inspection", record)
        for record in answers:
            self.store.add(user, "answer", record)
        last_id = str(masts[-1].get("Id", "")) if masts else ""
        self.send_json(200, {"err": "N", "mastId": last_id})

    def post_geotags(self, user):
        try:
            records = json.loads(self.read_body())
            if not is_record_list(records):
                raise ValueError("expected a list of objects")
        except ValueError as error:
            self.send_json(200, {"err": "Y", "message": "Unreadable body: %s" % error})
            return
        for record in records:
            self.store.add(user, "geotag", record)
        last_id = str(records[-1].get("ServerID", "")) if records else ""
        self.send_json(200, {"err": "N", "mastId": last_id})

    def post_inspection_mast(self, user):
        try:
            parts = parse_multipart(self.headers.get("Content-Type", ""), self.read_body())
            models = [payload for name, _, payload in parts if name == "model"]
            if not models:
                raise ValueError("no part named 'model'")
            record = json.loads(models[0])
            if not isinstance(record, dict):
                raise ValueError("'model' is not a JSON object")
        except (ValueError, UnicodeDecodeError) as error:
            self.send_json(200, {"err": "Y", "message": "Unreadable body: %s" % error})
            return
        record["files"] = [{"name": name, "filename": filename, "size": len(payload)}
                           for name, filename, payload in parts if name != "model"]
        self.store.add(user, "inspection", record)
        self.send_json(200, {"err": "N", "mastId": self.store.new_mast_id()})


def main():
    if len(sys.argv) != 3:
        sys.exit("usage: python3 server.py PORT DATAFILE")
    port, data_file = int(sys.argv[1]), sys.argv[2]
    with open(data_file, encoding="utf-8") as f:
        Handler.data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on http://127.0.0.1:%d/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
