#!/usr/bin/env python3
"""Stand-in for the short-link service, so the library can be run where the service can't be reached.

It is not the service: Python 3 standard library only, everything in memory, listening on 127.0.0.1.
It serves the calls the library makes, plus a redirect GET /<alias> that records clicks, and computes
every answer from what it is sent. Sign-in is a plain stand-in: /auth/device/login signs the one demo
user in at once.

    python3 stubs/server.py [--port 8765] [--api-key KEY] [--block DOMAIN]... [--token-ttl SECONDS] [--rate-limit N]
"""
import argparse, base64, csv, hashlib, io, json, re, secrets, threading, time, zipfile
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlencode, urlsplit
from xml.sax.saxutils import escape
from zoneinfo import ZoneInfo

EMOJIS = [  # character, name, group, used for generated aliases, keywords
    ("🚀", "rocket", "travel", True, ["launch", "space"]), ("🔥", "fire", "nature", True, ["hot"]),
    ("🌈", "rainbow", "nature", True, ["colors"]), ("🍕", "pizza", "food", True, ["slice"]),
    ("🎉", "party popper", "activities", True, ["celebrate"]), ("🐙", "octopus", "animals", True, None),
    ("⭐", "star", "nature", True, ["favourite"]), ("🦄", "unicorn", "animals", True, ["magic"]),
    ("💀", "skull", "people", False, ["death"]), ("🍆", "eggplant", "food", False, None),
]
EMOJI_ONE = "(?:%s)" % "|".join(re.escape(e[0]) for e in EMOJIS)
RESERVED = {"api", "auth", "admin", "stats", "export", "preview", "login", "dashboard", "static"}
DIMENSIONS = ["time", "browser", "os", "device", "country", "city", "referrer", "short_code",
              "utm_source", "utm_medium", "utm_campaign"]
FILTERS = [d for d in DIMENSIONS if d not in ("time", "short_code")]
BULK_CAP = 20
DEMO = {"id": "user_demo", "email": "demo@example.com", "profile_picture": None,
        "auth_providers": [{"provider": "stub", "email": "demo@example.com"}]}

LOCK = threading.Lock()
LINKS, CODES, TOKENS, REFRESH, WINDOWS = {}, {}, {}, set(), {}
ARGS = None


class ApiError(Exception):
    def __init__(self, status, code, message, field=None):
        super().__init__(message)
        self.status, self.code, self.field = status, code, field


def iso(ts):
    return None if ts is None else datetime.fromtimestamp(ts, timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def parse_time(text, field):
    if text is None:
        return None
    try:
        return datetime.fromisoformat(text).timestamp()
    except (TypeError, ValueError):
        raise ApiError(400, "validation_error", f"{field} must be an ISO-8601 time", field)


def check_url(url, field):
    parts = urlsplit(url) if isinstance(url, str) else None
    if not parts or parts.scheme not in ("http", "https") or not parts.hostname:
        raise ApiError(400, "validation_error", f"{field} must be an http or https URL", field)
    if any(parts.hostname == d or parts.hostname.endswith("." + d) for d in ARGS.block):
        raise ApiError(403, "content_blocked", f"{parts.hostname} is blocked", field)


def alias_issue(alias, emoji=None, own=None):
    """The AliasIssue code that keeps [alias] from being used, or None."""
    if emoji is None:
        emoji = not alias.isascii()
    if emoji:
        if not re.fullmatch(EMOJI_ONE + "+", alias):
            return "emoji_policy"
        if len(re.findall(EMOJI_ONE, alias)) > 6:
            return "length"
    else:
        if not 3 <= len(alias) <= 16:
            return "length"
        if not re.fullmatch(r"[A-Za-z0-9_-]+", alias):
            return "format"
        if alias.lower() in RESERVED:
            return "reserved"
    if any(l["alias"] == alias and l["id"] != own for l in LINKS.values()):
        return "taken"
    return None


def use_alias(alias, emoji=None, own=None):
    issue = alias_issue(alias, emoji, own)
    if issue:
        raise ApiError(409 if issue == "taken" else 400, issue, f"alias can't be used: {issue}", "alias")


def generate(emoji):
    while True:
        alias = "".join(secrets.choice([e[0] for e in EMOJIS if e[3]]) for _ in range(3)) if emoji \
            else secrets.token_urlsafe(5).replace("-", "x").replace("_", "y")[:7]
        if not alias_issue(alias, emoji):
            return alias


def check_geo(rules):
    if rules is not None:
        for country, url in rules.items():
            check_url(url, "geo_rules")


def create(body, owner):
    if not isinstance(body, dict):
        raise ApiError(400, "validation_error", "each link must be an object")
    check_url(body.get("long_url"), "long_url")
    emoji = body.get("alias_type") == "emoji"
    alias = body.get("alias")
    if alias:
        use_alias(alias, emoji)
    check_geo(body.get("geo_rules"))
    link = {"id": secrets.token_hex(6), "alias": alias or generate(emoji), "owner_id": owner and owner["id"],
            "created_at": int(time.time()), "updated_at": int(time.time()), "status": "ACTIVE", "clicks": [],
            "expire_after": parse_time(body.get("expire_after"), "expire_after"),
            "claim_token": None if owner else secrets.token_urlsafe(12)}
    for key in ("long_url", "password", "block_bots", "max_clicks", "private_stats", "domain", "geo_rules", "meta_tags"):
        link[key] = body.get(key)
    LINKS[link["id"]] = link
    return link


def expired(l):
    return bool(l["expire_after"] and time.time() >= l["expire_after"]) or \
        bool(l["max_clicks"] and len(l["clicks"]) >= l["max_clicks"])


def status(l):
    return "INACTIVE" if l["status"] == "INACTIVE" else "EXPIRED" if expired(l) else "ACTIVE"


def link_json(l, base):
    return {"id": l["id"], "alias": l["alias"], "short_url": f"{base}/{quote(l['alias'])}", "long_url": l["long_url"],
            "owner_id": l["owner_id"], "created_at": l["created_at"], "status": status(l),
            "private_stats": l["private_stats"], "geo_rules": l["geo_rules"], "meta_tags": l["meta_tags"],
            "claim_token": l["claim_token"]}


def common_json(l):
    out = {k: l[k] for k in ("id", "alias", "long_url", "max_clicks", "private_stats", "block_bots", "domain",
                             "geo_rules", "meta_tags")}
    out.update(status=status(l), password_set=bool(l["password"]),
               expire_after=None if l["expire_after"] is None else int(l["expire_after"]))
    return out


def item_json(l):
    clicks = l["clicks"]
    return dict(common_json(l), created_at=iso(l["created_at"]), total_clicks=len(clicks),
                last_click=iso(clicks[-1]["t"]) if clicks else None)


def by_alias(alias):
    link = next((l for l in LINKS.values() if l["alias"] == alias), None)
    if link is None:
        raise ApiError(404, "not_found", "no such link")
    return link


def owned(link_id, user):
    link = LINKS.get(link_id)
    if link is None:
        raise ApiError(404, "not_found", "no such link", "id")
    if link["owner_id"] != user["id"]:
        raise ApiError(403, "forbidden", "not your link", "id")
    return link


def update(link, body):
    if not isinstance(body, dict):
        raise ApiError(400, "validation_error", "body must be an object")
    if "long_url" in body:
        check_url(body["long_url"], "long_url")
    if "alias" in body:
        use_alias(body["alias"], own=link["id"])
    if "status" in body and body["status"] not in ("ACTIVE", "INACTIVE"):
        raise ApiError(400, "validation_error", "status must be ACTIVE or INACTIVE", "status")
    if body.get("max_clicks") is not None and body["max_clicks"] < 1:
        raise ApiError(400, "validation_error", "max_clicks must be positive", "max_clicks")
    check_geo(body.get("geo_rules"))
    if "expire_after" in body:
        body["expire_after"] = parse_time(body["expire_after"], "expire_after")
    for key, value in body.items():
        if key in ("long_url", "alias", "password", "block_bots", "max_clicks", "expire_after", "private_stats",
                   "status", "domain", "geo_rules", "meta_tags"):
            link[key] = value
    link["updated_at"] = int(time.time())
    return dict(common_json(link), updated_at=link["updated_at"])


def destination(url):
    parts = urlsplit(url)
    return {"url": url, "domain": parts.hostname, "path": parts.path or "/", "is_https": parts.scheme == "https"}


def user_agent(ua):
    browser = next((n for n, p in (("Edge", "Edg/"), ("Opera", "OPR/"), ("Chrome", "Chrome/"),
                                   ("Firefox", "Firefox/"), ("Safari", "Safari/"), ("curl", "curl/")) if p in ua), "Other")
    os_name = next((n for n, p in (("Android", "Android"), ("iOS", "iPhone"), ("iOS", "iPad"), ("Windows", "Windows"),
                                   ("macOS", "Mac OS X"), ("Linux", "Linux")) if p in ua), "Other")
    bot = bool(re.search(r"bot|crawl|spider|curl|wget|python", ua, re.I))
    device = "Bot" if bot else "Tablet" if "iPad" in ua else "Mobile" if re.search("Mobi|iPhone|Android", ua) else "Desktop"
    return browser, os_name, device, bot


def split(text):
    return [v for v in (text or "").split(",") if v]


def report(query, user):
    """A stats report on the clicks of the links the query names."""
    if "short_code" in query:
        link = by_alias(query["short_code"])
        if link["private_stats"] and (user is None or link["owner_id"] != user["id"]):
            raise ApiError(403, "forbidden", "this link's stats are private", "short_code")
        chosen = [link]
    else:
        codes, ids = split(query.get("short_codes")), split(query.get("url_ids"))
        chosen = [l for l in LINKS.values() if l["owner_id"] == (user and user["id"])
                  and (not codes and not ids or l["alias"] in codes or l["id"] in ids)]
    start, end = parse_time(query.get("start_date"), "start_date"), parse_time(query.get("end_date"), "end_date")
    group, metrics = split(query.get("group_by")), split(query.get("metrics")) or ["clicks", "unique_clicks"]
    for value, allowed, field in [(d, DIMENSIONS, "group_by") for d in group] + [(m, ("clicks", "unique_clicks"), "metrics") for m in metrics]:
        if value not in allowed:
            raise ApiError(400, "validation_error", f"unknown {field} value {value}", field)
    try:
        zone = ZoneInfo(query.get("timezone") or "UTC")
    except (ValueError, KeyError):
        raise ApiError(400, "validation_error", "unknown timezone", "timezone")
    filters = {d: split(query[d]) for d in FILTERS if split(query.get(d))}
    clicks = sorted((c for l in chosen for c in l["clicks"]
                     if (start is None or c["t"] >= start) and (end is None or c["t"] <= end)
                     and all((c[d] or "").lower() in [v.lower() for v in vs] for d, vs in filters.items())),
                    key=lambda c: c["t"])
    total, unique = len(clicks), len({c["visitor"] for c in clicks})
    span = (end or (clicks[-1]["t"] if clicks else 0)) - (start or (clicks[0]["t"] if clicks else 0))
    strategy = "hourly" if span <= 2 * 86400 else "daily"
    for c in clicks:
        c["time"] = datetime.fromtimestamp(c["t"], zone).strftime("%Y-%m-%d %H:00" if strategy == "hourly" else "%Y-%m-%d")
    out = {}
    for d in group:
        buckets = {}
        for c in clicks:
            buckets.setdefault(c[d] or "unknown", []).append(c)
        order = sorted(buckets) if d == "time" else sorted(buckets, key=lambda k: -len(buckets[k]))
        for m in metrics:
            out[f"{m}_by_{d}"] = [{d: k, m: len(buckets[k]) if m == "clicks" else len({c["visitor"] for c in buckets[k]})}
                                  for k in order]
    return {"scope": "all" if user else "anon", "filters": filters, "group_by": group, "timezone": zone.key,
            "time_range": {"start_date": iso(start), "end_date": iso(end)},
            "summary": {"total_clicks": total, "unique_clicks": unique,
                        "first_click": iso(clicks[0]["t"]) if clicks else None,
                        "last_click": iso(clicks[-1]["t"]) if clicks else None,
                        "avg_redirection_time": round(sum(c["ms"] for c in clicks) / total, 3) if total else None},
            "metrics": out, "generated_at": iso(time.time()), "short_code": query.get("short_code"),
            "time_bucket_info": {"strategy": strategy} if "time" in group else None,
            "computed_metrics": {"unique_click_rate": round(unique / total, 4) if total else 0.0,
                                 "repeat_click_rate": round((total - unique) / total, 4) if total else 0.0,
                                 "average_clicks_per_visitor": round(total / unique, 4) if unique else 0.0}}


def tables(rep):
    summary = [["metric", "value"]] + [[k, "" if v is None else v]
                                       for k, v in {**rep["summary"], **rep["computed_metrics"]}.items()]
    return [("summary", summary)] + [(name, [list(rows[0])] + [list(r.values()) for r in rows])
                                     for name, rows in rep["metrics"].items() if rows]


def to_xml(tag, value):
    if isinstance(value, dict):
        inner = "".join(to_xml(k, v) for k, v in value.items())
    elif isinstance(value, list):
        inner = "".join(to_xml("item", v) for v in value)
    else:
        inner = escape("" if value is None else str(value).lower() if isinstance(value, bool) else str(value))
    return f"<{tag}>{inner}</{tag}>"


def zipped(files):
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, "w", zipfile.ZIP_DEFLATED) as z:
        for name, text in files.items():
            z.writestr(name, text)
    return buffer.getvalue()


def xlsx(rep):
    """A one-sheet workbook holding the report's tables, one under another."""
    ns = "http://schemas.openxmlformats.org/"
    rel = ns + "officeDocument/2006/relationships/"
    cell = lambda v: f"<c><v>{v}</v></c>" if isinstance(v, (int, float)) and not isinstance(v, bool) \
        else f'<c t="inlineStr"><is><t>{escape(str(v))}</t></is></c>'
    rows = [r for name, table in tables(rep) for r in [[name]] + table + [[]]]
    sheet = "".join(f"<row>{''.join(cell(v) for v in r)}</row>" for r in rows)
    return zipped({
        "[Content_Types].xml": f'<Types xmlns="{ns}package/2006/content-types">'
        f'<Default Extension="rels" ContentType="application/vnd.openxmlformats-package.relationships+xml"/>'
        f'<Default Extension="xml" ContentType="application/xml"/>'
        f'<Override PartName="/xl/workbook.xml" ContentType="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"/>'
        f'<Override PartName="/xl/worksheets/sheet1.xml" ContentType="application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml"/></Types>',
        "_rels/.rels": f'<Relationships xmlns="{ns}package/2006/relationships">'
        f'<Relationship Id="rId1" Type="{rel}officeDocument" Target="xl/workbook.xml"/></Relationships>',
        "xl/workbook.xml": f'<workbook xmlns="{ns}spreadsheetml/2006/main" xmlns:r="{rel[:-1]}">'
        f'<sheets><sheet name="stats" sheetId="1" r:id="rId1"/></sheets></workbook>',
        "xl/_rels/workbook.xml.rels": f'<Relationships xmlns="{ns}package/2006/relationships">'
        f'<Relationship Id="rId1" Type="{rel}worksheet" Target="worksheets/sheet1.xml"/></Relationships>',
        "xl/worksheets/sheet1.xml": f'<worksheet xmlns="{ns}spreadsheetml/2006/main"><sheetData>{sheet}</sheetData></worksheet>'})


def export(rep, fmt):
    if fmt == "json":
        return "application/json", json.dumps(rep, indent=2).encode()
    if fmt == "xml":
        return "application/xml", ('<?xml version="1.0" encoding="UTF-8"?>' + to_xml("stats", rep)).encode()
    if fmt == "csv":
        files = {}
        for name, rows in tables(rep):
            text = io.StringIO()
            csv.writer(text).writerows(rows)
            files[name + ".csv"] = text.getvalue()
        return "application/zip", zipped(files)
    if fmt == "xlsx":
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx(rep)
    raise ApiError(400, "validation_error", "format must be json, csv, xlsx or xml", "format")


def issue_tokens():
    access, refresh = secrets.token_urlsafe(24), secrets.token_urlsafe(24)
    TOKENS[access] = time.time() + ARGS.token_ttl
    REFRESH.add(refresh)
    return {"access_token": access, "refresh_token": refresh}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def do_PATCH(self):
        self.answer("PATCH")

    def do_DELETE(self):
        self.answer("DELETE")

    def answer(self, method):
        self.started = time.time()
        parts = urlsplit(self.path)
        self.query = {k: v[-1] for k, v in parse_qs(parts.query).items()}
        headers = {"X-Request-Id": "req_" + secrets.token_hex(8)}
        with LOCK:
            key = self.headers.get("Authorization") or self.client_address[0]
            window = WINDOWS.get(key)
            if not window or time.time() >= window[0] + 60:
                window = WINDOWS[key] = [int(time.time()), 0]
            window[1] += 1
            headers.update({"X-RateLimit-Limit": str(ARGS.rate_limit), "X-RateLimit-Reset": str(window[0] + 60),
                            "X-RateLimit-Remaining": str(max(0, ARGS.rate_limit - window[1]))})
            try:
                if window[1] > ARGS.rate_limit:
                    raise ApiError(429, "rate_limited", "too many requests; wait for the window to reset")
                status, ctype, body, extra = self.route(method, parts.path)
                headers.update(extra)
            except (ApiError, ValueError, TypeError, AttributeError) as e:
                e = e if isinstance(e, ApiError) else ApiError(400, "validation_error", f"malformed request: {e}")
                status, ctype = e.status, "application/json"
                body = json.dumps({"code": e.code, "message": str(e), "field": e.field}).encode()
        self.send_response(status)
        for name, value in dict(headers, **{"Content-Type": ctype, "Content-Length": str(len(body))}).items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        try:
            return json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"null")
        except ValueError:
            raise ApiError(400, "validation_error", "the body is not JSON")

    def user(self, required=True):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Bearer "):
            if required:
                raise ApiError(401, "unauthorized", "credentials are required")
            return None
        token = auth[len("Bearer "):]
        if token == ARGS.api_key:
            return DEMO
        if token not in TOKENS:
            raise ApiError(401, "invalid_token", "unknown access token")
        if TOKENS[token] < time.time():
            raise ApiError(401, "token_expired", "the access token has expired")
        return DEMO

    def route(self, method, path):
        ok = lambda value, status=200: (status, "application/json", json.dumps(value).encode(), {})
        base = f"http://{self.headers.get('Host') or '127.0.0.1'}"
        q = self.query
        m = lambda pattern: re.fullmatch(pattern, path)
        if method == "GET" and path == "/auth/me":
            return ok({"user": self.user()})
        if method == "GET" and path == "/auth/device/login":
            if not q.get("app_id") or not q.get("code_challenge") or q.get("code_challenge_method") != "S256":
                raise ApiError(400, "validation_error", "app_id and an S256 code_challenge are required")
            code = secrets.token_urlsafe(16)
            CODES[code] = q["code_challenge"]
            if q.get("redirect_uri"):
                location = q["redirect_uri"] + "?" + urlencode({"code": code, "state": q.get("state", "")})
                return 302, "text/plain", b"", {"Location": location}
            return 200, "text/plain", code.encode(), {}
        if method == "POST" and path == "/auth/device/token":
            body = self.body() or {}
            challenge = CODES.pop(body.get("code"), None)
            verifier = (body.get("code_verifier") or "").encode()
            if challenge is None or base64.urlsafe_b64encode(hashlib.sha256(verifier).digest()).rstrip(b"=").decode() != challenge:
                raise ApiError(400, "invalid_grant", "unknown code or wrong code_verifier", "code")
            return ok(dict(issue_tokens(), user=DEMO))
        if method == "POST" and path == "/auth/device/refresh":
            token = (self.body() or {}).get("refresh_token")
            if token not in REFRESH:
                raise ApiError(401, "invalid_refresh_token", "unknown refresh token", "refresh_token")
            REFRESH.discard(token)
            return ok(issue_tokens())
        if method == "POST" and path == "/api/v1/shorten":
            return ok(link_json(create(self.body(), self.user(required=False)), base), 201)
        if method == "POST" and path == "/api/v1/shorten/bulk":
            user, urls = self.user(), (self.body() or {}).get("urls") or []
            results = []
            for i, item in enumerate(urls):
                if i >= BULK_CAP:
                    results.append({"id": str(i), "ok": False, "error_code": "not_attempted",
                                    "error": f"only {BULK_CAP} links are made per batch"})
                    continue
                try:
                    link = create(item, user)
                    results.append({"id": link["id"], "alias": link["alias"], "ok": True})
                except ApiError as e:
                    code = {400: "validation_error", 403: "forbidden", 409: "conflict"}.get(e.status, "internal")
                    results.append({"id": str(i), "ok": False, "error_code": code, "error": str(e)})
            done = sum(r["ok"] for r in results)
            return ok({"summary": {"total": len(urls), "succeeded": done, "failed": len(urls) - done}, "results": results})
        if method == "GET" and path == "/api/v1/urls":
            user = self.user()
            page, size = int(q.get("page", 1)), int(q.get("pageSize", 20))
            sort, order = q.get("sortBy", "created_at"), q.get("sortOrder", "desc")
            if page < 1 or not 1 <= size <= 100 or sort not in ("created_at", "last_click", "total_clicks") \
                    or order not in ("asc", "desc"):
                raise ApiError(400, "validation_error", "bad page, pageSize, sortBy or sortOrder")
            sorter = {"created_at": lambda l: l["created_at"], "total_clicks": lambda l: len(l["clicks"]),
                      "last_click": lambda l: l["clicks"][-1]["t"] if l["clicks"] else 0}[sort]
            mine = sorted((l for l in LINKS.values() if l["owner_id"] == user["id"]), key=sorter, reverse=order == "desc")
            items = mine[(page - 1) * size:page * size]
            return ok({"items": [item_json(l) for l in items], "page": page, "pageSize": size, "total": len(mine),
                       "hasNext": page * size < len(mine)})
        if (found := m(r"/api/v1/urls/([^/]+)")) and method in ("PATCH", "DELETE"):
            link = owned(unquote(found[1]), self.user())
            if method == "PATCH":
                return ok(update(link, self.body()))
            del LINKS[link["id"]]
            return ok({"message": "link deleted", "id": link["id"]})
        if (found := m(r"/api/v1/domains/([^/]+)/urls")) and method == "DELETE":
            user, domain = self.user(), unquote(found[1])
            gone = [i for i, l in LINKS.items() if l["owner_id"] == user["id"] and l["domain"] == domain]
            for i in gone:
                del LINKS[i]
            return ok({"message": f"{len(gone)} links deleted", "count": len(gone), "domain": domain})
        if method == "GET" and path == "/api/v1/aliases/check":
            self.user(required=False)
            issue = alias_issue(q.get("alias", ""))
            return ok({"available": issue is None, "reason": issue})
        if (found := m(r"/api/v1/preview/([^/]+)")) and method == "GET":
            link = by_alias(unquote(found[1]))
            self.check_password(link)
            geo = {}
            for country, url in (link["geo_rules"] or {}).items():
                geo.setdefault(url, []).append(country)
            return ok({"alias": link["alias"], "generation": "v2", "destination": destination(link["long_url"]),
                       "geo_destinations": [dict(destination(u), countries=c) for u, c in geo.items()]})
        if method == "POST" and path == "/api/v1/urls/claim":
            user, results = self.user(), []
            for claim in (self.body() or {}).get("claims") or []:
                link = LINKS.get(claim.get("url_id"))
                if link and link["owner_id"] == user["id"]:
                    result = "already_yours"
                elif link and link["owner_id"] is None and link["claim_token"] == claim.get("token"):
                    link["owner_id"], link["claim_token"], result = user["id"], None, "claimed"
                else:
                    result = "invalid"
                results.append({"url_id": claim.get("url_id"), "status": result})
            return ok({"results": results, "claimed": sum(r["status"] == "claimed" for r in results)})
        if method == "GET" and path == "/api/v1/emojis":
            return ok([{"c": c, "n": n, "g": g, "gen": gen, "k": k} for c, n, g, gen, k in EMOJIS])
        if method == "GET" and path == "/api/v1/stats":
            return ok(report(q, self.user(required=False)))
        if method == "GET" and path == "/api/v1/export":
            ctype, data = export(report(q, self.user(required=False)), q.get("format"))
            return 200, ctype, data, {"Content-Disposition": "attachment; filename=stats"}
        if (found := m(r"/([^/]+)")) and method == "GET":
            return self.redirect(by_alias(unquote(found[1])))
        raise ApiError(404, "not_found", f"no route for {method} {path}")

    def check_password(self, link):
        if link["password"] and self.query.get("password") != link["password"]:
            code = "invalid_password" if self.query.get("password") else "password_required"
            raise ApiError(401, code, "this link needs its password", "password")

    def redirect(self, link):
        if link["status"] == "INACTIVE":
            raise ApiError(404, "not_found", "no such link")
        if expired(link):
            raise ApiError(410, "expired", "this link has expired")
        self.check_password(link)
        ua = self.headers.get("User-Agent", "")
        browser, os_name, device, bot = user_agent(ua)
        if bot and link["block_bots"]:
            raise ApiError(403, "forbidden", "bots are blocked from this link")
        country = (self.headers.get("X-Country") or "").upper() or None
        target = (link["geo_rules"] or {}).get(country, link["long_url"])
        referrer = urlsplit(self.headers.get("Referer", "")).hostname or "direct"
        link["clicks"].append({
            "t": time.time(), "browser": browser, "os": os_name, "device": device, "country": country,
            "city": self.headers.get("X-City"), "referrer": referrer, "short_code": link["alias"],
            "visitor": hashlib.sha256(f"{self.client_address[0]}|{ua}".encode()).hexdigest()[:16],
            "ms": round((time.time() - self.started) * 1000, 3),
            **{k: self.query.get(k) for k in ("utm_source", "utm_medium", "utm_campaign")}})
        return 302, "text/plain", b"", {"Location": target}

    def log_message(self, fmt, *args):
        pass


def main():
    global ARGS
    parser = argparse.ArgumentParser(description="Stand-in for the short-link service, on 127.0.0.1.")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--api-key", default="demo-key")
    parser.add_argument("--block", action="append", default=[], metavar="DOMAIN")
    parser.add_argument("--token-ttl", type=int, default=3600, metavar="SECONDS")
    parser.add_argument("--rate-limit", type=int, default=600, metavar="N")
    ARGS = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler)
    print(f"stub server on http://127.0.0.1:{ARGS.port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
