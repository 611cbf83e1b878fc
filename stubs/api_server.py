#!/usr/bin/env python3
"""Stand-in for the distributor HTTP API (../shared/API.md), which can't be had here.

Serves the six paths that the app calls, from a SQLite database that it makes from schema.sql on
first start. Every call is a form-encoded POST; every reply is JSON with HTTP status 200, the
outcome being in its "code".

Usage: python3 stubs/api_server.py [port] [--db PATH]   (port 8080, database beside this file)
"""
import argparse
import json
import os
import secrets
import sqlite3
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))


def open_database(path):
    new = not os.path.exists(path)
    db = sqlite3.connect(path)
    db.row_factory = sqlite3.Row
    if new:
        with open(os.path.join(HERE, "schema.sql"), encoding="utf-8") as schema:
            db.executescript(schema.read())
    return db


def user(row):
    fields = ("id", "first_name", "last_name", "mobile", "email", "address", "login_token",
              "login_key", "status", "is_deleted")
    return {name: str(row[name]) for name in fields}


def distributor(db, form):
    return db.execute("SELECT * FROM distributor WHERE id = ?", (form.get("dis_id", ""),)).fetchone()


def signed_in(db, form):
    """The distributor named by dis_id when login_token is its current token, else None."""
    row = distributor(db, form)
    if row is None or not row["login_token"] or row["login_token"] != form.get("login_token"):
        return None
    return row


def authorise(db, form):
    """The distributor whose current token was sent, or the code and message that refuse the call."""
    row = signed_in(db, form)
    if row is None:
        return None, (403, "Your session has expired")
    if row["status"] != "1" or row["is_deleted"] != "0":
        return None, (401, "Your account is not active")
    return row, None


def login_distributor(db, form):
    row = db.execute("SELECT * FROM distributor WHERE email = ?", (form.get("email", ""),)).fetchone()
    if row is None or row["password"] != form.get("password"):
        return {"code": 404, "message": "Wrong email or password"}
    if row["is_deleted"] != "0":
        return {"code": 407, "message": "This account has been deleted"}
    with db:
        db.execute("UPDATE distributor SET login_token = ? WHERE id = ?", (secrets.token_hex(16), row["id"]))
    return {"code": 200, "message": "Logged in", "user": [user(distributor(db, {"dis_id": row["id"]}))]}


def distributor_active(db, form):
    row = signed_in(db, form)
    if row is None:
        return {"code": 404, "message": "Unknown distributor"}
    return {"code": 200, "user": [user(row)]}


def distributor_key(db, form):
    row, refused = authorise(db, form)
    if refused:
        return {"code": refused[0], "message": refused[1]}
    return {"code": 200, "key": [{"login_key": str(row["login_key"])}]}


def check_retailer(db, form):
    row, refused = authorise(db, form)
    if refused:
        return {"code": refused[0], "message": refused[1]}
    retailer = db.execute("SELECT id, first_name, last_name, shop_name, address FROM retailer WHERE mobile = ?",
                          (form.get("mobile", ""),)).fetchone()
    if retailer is None:
        return {"code": 407, "message": "No retailer has this mobile number"}
    return {"code": 200, "retailer": [{name: str(retailer[name]) for name in retailer.keys()}]}


def add_key_retailer(db, form):
    row, refused = authorise(db, form)
    if refused:
        return {"code": str(refused[0]), "message": refused[1]}
    count = form.get("license_count", "")
    if not count.isdigit() or int(count) < 1:
        return {"code": "407", "message": "The licence count must be a whole number above 0"}
    retailer = db.execute("SELECT id FROM retailer WHERE id = ? AND mobile = ?",
                          (form.get("retailer_id", ""), form.get("mobile", ""))).fetchone()
    if retailer is None:
        return {"code": "407", "message": "The retailer does not match this mobile number"}
    if int(count) > row["login_key"]:
        return {"code": "405", "message": "You hold only %d licences" % row["login_key"]}
    with db:
        db.execute("UPDATE distributor SET login_key = login_key - ? WHERE id = ?", (int(count), row["id"]))
        db.execute("UPDATE retailer SET license_count = license_count + ? WHERE id = ?", (int(count), retailer["id"]))
    return {"code": "200", "message": "%s licences transferred" % count}


def register_distributor(db, form):
    taken = db.execute("SELECT id FROM distributor WHERE email = ? OR mobile = ?",
                       (form.get("email", ""), form.get("mobile", ""))).fetchone()
    if taken is not None:
        return {"code": "407", "message": "This email or mobile number is already registered"}
    with db:
        db.execute("INSERT INTO distributor (first_name, last_name, mobile, email, address, password) "
                   "VALUES (?, ?, ?, ?, ?, ?)",
                   [form.get(name, "") for name in ("first_name", "last_name", "mobile", "email", "address", "password")])
    return {"code": "200", "message": "Registered"}


CALLS = {call.__name__: call for call in (login_distributor, distributor_active, distributor_key,
                                          check_retailer, add_key_retailer, register_distributor)}


class Handler(BaseHTTPRequestHandler):
    db = None

    def do_POST(self):
        call = CALLS.get(self.path.strip("/"))
        if call is None:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {name: values[0] for name, values in parse_qs(body, keep_blank_values=True).items()}
        reply = json.dumps(call(self.db, form)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the distributor HTTP API")
    parser.add_argument("port", nargs="?", type=int, default=8080)
    parser.add_argument("--db", default=os.path.join(HERE, "api.db"), help="SQLite database file")
    args = parser.parse_args()
    Handler.db = open_database(args.db)
    server = HTTPServer(("127.0.0.1", args.port), Handler)
    print("API stand-in on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
