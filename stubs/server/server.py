#!/usr/bin/env python3
# Stand-in for the app's PHP backend, which can't be had: a small working replacement that serves
# every endpoint the app calls, with the request and answer shapes its Java callers use. The state
# lives in memory, loaded from seed.json beside this file, so each start is the same.
# Start: python3 stubs/server/server.py --port 8080   (listens on 127.0.0.1 only)
# The OTP "mail" is logged to stdout as: MAIL to=<email> otp=<code>
import argparse, base64, hashlib, hmac, json, math, os, re, secrets, struct, sys, threading, time, zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
EMAIL = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')
TEAM = {'solo': 1, 'duo': 2, 'squad': 4}


class Refusal(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


def fail(status, error, **extra):
    raise Refusal(status, {'success': False, 'error': error, **extra})


def b64u(b):
    return base64.urlsafe_b64encode(b).rstrip(b'=').decode()


def unb64u(s):
    return base64.urlsafe_b64decode(s + '=' * (-len(s) % 4))


def pw_hash(pw, salt):
    return hashlib.pbkdf2_hmac('sha256', pw.encode(), salt.encode(), 1000).hex()


def png(name, w=96, h=54):
    """A solid PNG whose colour is taken from the name."""
    rgb = bytes(40 + b % 180 for b in hashlib.md5(name.encode()).digest()[:3])
    raw = b''.join(b'\0' + rgb * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def num(v, what):
    try:
        return int(v)
    except (TypeError, ValueError):
        fail(400, f'{what} must be a whole number')


def now_text():
    return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


class State:
    def __init__(self, seed, opt):
        self.opt, today = opt, date.today()
        at = lambda d, clock: f'{today + timedelta(days=d)} {clock}'
        self.settings, self.notice, self.refer = seed['settings'], seed['notice'], seed['refer']
        self.cards, self.banners, self.rules = seed['game_cards'], seed['banners'], seed['rules']
        self.instructions, self.version = seed['payment_instructions'], seed['app_version']
        self.payments = seed['incoming_payments']
        self.users = {}
        for u in seed['users']:
            salt = secrets.token_hex(8)
            self.users[u['user_id']] = dict(u, salt=salt, password=pw_hash(u['password'], salt), token_version=1)
        self.type_of = {c['id']: c['game_type'] for c in self.cards}
        self.matches, self.joins = {}, []
        for i, m in enumerate(seed['matches'], 1):
            m = dict(m, id=i, date=str(today + timedelta(days=m.pop('day'))))
            m['players'] = [dict(p, kills=p.get('kills', 0), won=p.get('won', 0)) for p in m['players']]
            self.matches[m['matchno']] = m
            start = datetime.strptime(f"{m['date']} {m['time']}", '%Y-%m-%d %I:%M %p')
            joined_at = min(start - timedelta(hours=3), datetime.combine(today, datetime.min.time()) - timedelta(hours=12))
            for uid in dict.fromkeys(p['user_id'] for p in m['players']):
                names = [p['name'] for p in m['players'] if p['user_id'] == uid]
                self.joins.append({'user_id': uid, 'matchno': m['matchno'], 'names': names,
                                   'paid': m['matchentryfee'] * len(names),
                                   'time': (joined_at + timedelta(seconds=i)).strftime('%Y-%m-%d %H:%M:%S')})
        self.txns = [dict(t, timeanddate=at(t.pop('day'), t.pop('clock'))) for t in seed['transactions']]
        self.refresh, self.otps, self.verified = {}, {}, {}

    # --- tokens ---
    def access_token(self, u, device):
        head = b64u(b'{"alg":"HS256","typ":"JWT"}')
        body = b64u(json.dumps({'user_id': u['user_id'], 'device_id': device, 'ver': u['token_version'],
                                'exp': math.ceil(time.time() + self.opt.token_ttl)}, separators=(',', ':')).encode())
        sig = hmac.new(self.opt.jwt_secret.encode(), f'{head}.{body}'.encode(), 'sha256').digest()
        return f'{head}.{body}.{b64u(sig)}'

    def issue(self, u, device):
        rt = secrets.token_urlsafe(32)
        self.refresh[rt] = {'user_id': u['user_id'], 'device_id': device, 'exp': time.time() + 30 * 86400}
        return {'access_token': self.access_token(u, device), 'refresh_token': rt}

    def bearer(self, header):
        """(user, payload) for a good 'Bearer <jwt>' header, else a 401 refusal."""
        if not header or not header.startswith('Bearer '):
            fail(401, 'Missing access token')
        try:
            head, body, sig = header[7:].strip().split('.')
            good = hmac.new(self.opt.jwt_secret.encode(), f'{head}.{body}'.encode(), 'sha256').digest()
            if not hmac.compare_digest(b64u(good), sig):
                raise ValueError
            claims = json.loads(unb64u(body))
            if not isinstance(claims, dict):
                raise ValueError
        except (ValueError, TypeError):
            fail(401, 'Invalid access token')
        u = self.users.get(claims.get('user_id'))
        if claims.get('exp', 0) < time.time():
            fail(401, 'Access token expired')
        if not u or claims.get('ver') != u['token_version']:
            fail(401, 'Access token revoked')
        return u, claims

    def revoke(self, uid, keep_device=None):
        for rt in [k for k, r in self.refresh.items() if r['user_id'] == uid and r['device_id'] != keep_device]:
            del self.refresh[rt]

    # --- helpers ---
    def user_by_email(self, email):
        email = email.strip().lower()
        return next((u for u in self.users.values() if u['email'].lower() == email), None)

    def match_view(self, m, u=None):
        mine = u is not None and any(p['user_id'] == u['user_id'] for p in m['players'])
        v = {k: val for k, val in m.items() if k != 'players'}
        v.update(image='{base}/img/card-%s.png' % self.type_of.get(m['gametype'], 'game'),
                 whatsapplink='https://chat.whatsapp.com/match%d' % m['matchno'],
                 status='Already joined' if mine else 'Join in a match',
                 roomid=m['roomid'] if mine else None, password=m['password'] if mine else None)
        return v

    def record(self, u, **t):
        u['wallet']['transaction'] = u['wallet'].get('transaction', 0) + 1
        self.txns.append(dict(t, user_id=u['user_id'], timeanddate=now_text()))


def newest(items, key):
    """Newest first; of two with the same time, the one added later comes first."""
    return [x for _, x in sorted(enumerate(items), key=lambda ix: (ix[1][key], ix[0]), reverse=True)]


def page(items, a, default):
    p, n = max(1, num(a.get('page', 1), 'page')), max(1, min(100, num(a.get('limit', default), 'limit')))
    return items[(p - 1) * n:p * n]


# ---------------------------------------------------------------- endpoints (S is the State)
def auth_login(a, ctx):
    email, pw, device = str(a.get('email', '')), str(a.get('password', '')), str(a.get('device_id', '')).strip()
    if not email.strip() or not pw or not device:
        fail(400, 'Email, password and device_id are required')
    u = S.user_by_email(email)
    if not u or not hmac.compare_digest(pw_hash(pw, u['salt']), u['password']):
        fail(401, 'Invalid email or password')
    if u['status'] != 'active':
        fail(403, 'Your account is suspended. Contact support.')
    return {'success': True, **S.issue(u, device),
            'user': {'user_id': u['user_id'], 'username': u['username'], 'email': u['email']}}


def auth_refresh(a, ctx):
    r = S.refresh.get(str(a.get('refresh_token', '')))
    if not r or r['device_id'] != a.get('device_id') or r['exp'] < time.time():
        fail(401, 'Invalid or expired refresh token')
    del S.refresh[a['refresh_token']]
    return S.issue(S.users[r['user_id']], r['device_id'])


def password_reset(a, ctx):
    def no(status, msg):
        raise Refusal(status, {'ok': False, 'msg': msg})
    action, now = a.get('action'), time.time()
    if action == 'send_otp':
        email = str(a.get('email', '')).strip().lower()
        if not EMAIL.match(email):
            no(400, 'Invalid email address')
        u = S.user_by_email(email)
        if not u:
            no(404, 'This email is not registered')
        if u['status'] != 'active':
            no(403, 'This account is suspended')
        last = S.otps.get(email)
        if last and now - last['sent'] < 60:
            no(429, 'Please wait before requesting another OTP (60 seconds)')
        code = f'{secrets.randbelow(10 ** 6):06d}'
        S.otps[email] = {'code': code, 'sent': now, 'exp': now + 300, 'user_id': u['user_id']}
        print(f'MAIL to={email} otp={code}', flush=True)
        return {'ok': True, 'msg': 'OTP sent to your email. It is valid for 5 minutes.'}
    if action == 'verify_otp':
        email = str(a.get('email', '')).strip().lower()
        o = S.otps.get(email)
        if not o or o['exp'] < now:
            no(400, 'OTP expired or not requested. Please request a new one.')
        if not hmac.compare_digest(str(a.get('otp', '')).strip(), o['code']):
            no(400, 'Invalid OTP')
        del S.otps[email]
        S.verified[o['user_id']] = now + 600
        u = S.users[o['user_id']]
        return {'ok': True, 'msg': 'OTP verified', 'user_id': u['user_id'], 'username': u['username']}
    if action == 'reset_password':
        uid = a.get('user_id')
        if S.verified.get(uid, 0) < now:
            no(400, 'Invalid session. Please verify the OTP again.')
        pw = str(a.get('new_password', ''))
        if len(pw) < 6:
            no(400, 'Password must be at least 6 characters')
        u = S.users[uid]
        u['password'] = pw_hash(pw, u['salt'])
        u['token_version'] += 1
        S.revoke(uid)
        del S.verified[uid]
        return {'ok': True, 'msg': 'Password has been reset. Please sign in.'}
    no(400, 'Unknown action')


def get_banners(a, ctx):
    return {'banners': [{'id': b['id'], 'imagelink': '{base}/img/%s.png' % b['image'],
                         'menuID': b['menuID']} for b in S.banners]}


def get_notice(a, ctx):
    return {'notice_text': S.notice}


def get_game_cards(a, ctx):
    return {'status': True, 'games': [dict(c, image_url='{base}/img/card-%s.png' % c['game_type'])
                                      for c in sorted(S.cards, key=lambda c: c['sort_order']) if c['is_visible']]}


def match_count(a, ctx):
    counts = {c['game_type']: 0 for c in S.cards}
    for m in S.matches.values():
        if m['registration'] and not m['isResult']:
            counts[S.type_of[m['gametype']]] += 1
    return {'status': True, 'matches': counts}


def of_type(game_type, finished):
    ms = [m for m in S.matches.values() if S.type_of.get(m['gametype']) == game_type and bool(m['isResult']) == finished]
    return sorted(ms, key=lambda m: datetime.strptime(f"{m['date']} {m['time']}", '%Y-%m-%d %I:%M %p'), reverse=finished)


def get_matches(a, ctx):
    ms = page(of_type(a.get('gametype'), False), a, 20)
    return {'matches': [S.match_view(m, ctx['user']) for m in ms]}


def get_results(a, ctx):
    ms = page(of_type(a.get('gametype'), True), a, 5)
    return {'matches': [S.match_view(m, ctx['user']) for m in ms]}


def get_single_match(a, ctx):
    m = S.matches.get(num(a.get('matchno'), 'matchno'))
    if not m or str(m['gametype']) != str(a.get('gametype')):
        return {'error': 'Match not found'}
    return {'match': S.match_view(m, ctx['user'])}


def get_participants(a, ctx):
    m = S.matches.get(num(a.get('matchno'), 'matchno'))
    if not m:
        return {'success': False, 'error': 'Match not found'}
    st = 'Completed' if m['isResult'] else 'Joined'
    return {'success': True, 'participants': [
        {'player_name': p['name'], 'user_id': p['user_id'], 'status': st, 'wonamount': p['won'],
         'totalkill': p['kills']} for p in m['players']]}


def get_rules(a, ctx):
    rules = S.rules.get(str(a.get('game_type', '')))
    if not rules:
        return {'success': False, 'error': 'No rules found for this game type'}
    return {'success': True, 'rules': rules}


def join_match(a, ctx):
    def no(status, code, message, **extra):
        raise Refusal(status, {'success': False, 'error': code, 'message': message, **extra})
    u, w = ctx['user'], ctx['user']['wallet']
    m = S.matches.get(num(a.get('matchno'), 'matchno')) or no(404, 'MATCH_NOT_FOUND', 'Match not found')
    names = a.get('player_names')
    if not isinstance(names, list) or not names or not all(isinstance(n, str) and n.strip() for n in names):
        no(400, 'INVALID_PLAYERS', 'Enter a name for every player')
    names, team = [n.strip()[:40] for n in names], TEAM.get(m['matchtype'].lower(), 1)
    if len(names) > team:
        no(400, 'INVALID_PLAYERS', f"A {m['matchtype']} match takes at most {team} players per entry")
    if m['isResult'] or not m['registration']:
        no(400, 'REGISTRATION_CLOSED', 'Registration for this match is closed')
    if any(p['user_id'] == u['user_id'] for p in m['players']):
        no(409, 'ALREADY_JOINED', 'You have already joined this match')
    left = m['limit_players'] - m['joined']
    if len(names) > left:
        no(409, 'MATCH_FULL', f'Not enough slots: {max(left, 0)} left, {len(names)} needed')
    if w.get('locked'):
        no(400, 'WALLET_ERROR', 'Your wallet is locked. Please contact support.')
    fee, have = m['matchentryfee'] * len(names), w['balance'] + w['withdrawableamount']
    if fee > have:
        no(402, 'INSUFFICIENT_BALANCE', f'You need {fee} TK but have {have} TK', required=fee, available=have)
    from_balance = min(w['balance'], fee)
    w['balance'] -= from_balance
    w['withdrawableamount'] -= fee - from_balance
    w['paid'] += fee
    w['totalplayed'] += 1
    m['players'] += [{'user_id': u['user_id'], 'name': n, 'kills': 0, 'won': 0} for n in names]
    m['joined'] += len(names)
    S.joins.append({'user_id': u['user_id'], 'matchno': m['matchno'], 'names': names, 'paid': fee, 'time': now_text()})
    if fee:
        S.record(u, type='MatchJoin', method='Wallet', amount=fee, status='debited', mobilenumber='',
                 txnid=f"JOIN{m['matchno']}U{u['user_id']}")
    return {'message': 'Successfully joined the match'}


def my_matches(a, ctx):
    mine = newest([j for j in S.joins if j['user_id'] == ctx['user']['user_id']], 'time')
    out = []
    for j in page(mine, a, 10):
        m = S.matches[j['matchno']]
        won = sum(p['won'] for p in m['players'] if p['user_id'] == j['user_id'])
        out.append({'match_id': m['matchno'], 'match_title': m['matchtitle'], 'match_schedule': f"{m['date']} at {m['time']}",
                    'join_time': j['time'], 'amount_paid': j['paid'], 'won_amount': won, 'player_names': j['names']})
    return {'matches': out}


def top_users(a, ctx):
    us = sorted((u for u in S.users.values() if u['status'] == 'active'), key=lambda u: -u['wallet']['amountwon'])
    return {'users': [{'username': u['username'], 'amountwon': u['wallet']['amountwon']} for u in us[:20]]}


def wallet_balance(a, ctx):
    u, w = ctx['user'], ctx['user']['wallet']
    data = {'user_id': u['user_id'], 'username': u['username'], **{k: w.get(k, 0) for k in (
        'balance', 'amountwon', 'bonus', 'kill', 'paid', 'totalplayed', 'transaction', 'withdrawableamount')}}
    if 'referer_id' in w:
        data['referer_id'] = w['referer_id']
    return {'success': True, 'data': json.dumps(data)}


def user_update(a, ctx):
    u, action = ctx['user'], a.get('action')
    if action == 'update_profile':
        name, email, phone = (str(a[k]).strip() if a.get(k) is not None else None for k in ('username', 'email', 'phone'))
        if not (name or email or phone):
            fail(400, 'Nothing to update')
        others = [o for o in S.users.values() if o is not u]
        if name is not None and not re.match(r'^[A-Za-z0-9_.]{3,20}$', name):
            fail(400, 'Username must be 3-20 letters, digits, _ or .')
        if name and any(o['username'].lower() == name.lower() for o in others):
            fail(400, 'This username is already taken')
        if email is not None and not EMAIL.match(email):
            fail(400, 'Invalid email address')
        if email and any(o['email'].lower() == email.lower() for o in others):
            fail(400, 'This email is already registered')
        if phone is not None and not re.match(r'^\+?\d{10,14}$', phone):
            fail(400, 'Invalid phone number')
        u.update({k: v for k, v in (('username', name), ('email', email), ('phone', phone)) if v})
        return {'success': True}
    if action == 'update_password':
        if not hmac.compare_digest(pw_hash(str(a.get('current_password', '')), u['salt']), u['password']):
            fail(400, 'Current password is incorrect')
        new = str(a.get('new_password', ''))
        if len(new) < 6:
            fail(400, 'New password must be at least 6 characters')
        u['password'] = pw_hash(new, u['salt'])
        u['token_version'] += 1
        S.revoke(u['user_id'], keep_device=ctx['claims'].get('device_id'))
        return {'success': True, 'new_access_token': S.access_token(u, ctx['claims'].get('device_id'))}
    if action != 'fetch_user':
        fail(400, 'Unknown action')
    return {'success': True, 'user': {k: u[k] for k in ('user_id', 'username', 'email', 'phone')}}


def refer_info(a, ctx):
    return {'success': True, 'data': [S.refer]}


def withdraw(a, ctx):
    u, w = ctx['user'], ctx['user']['wallet']
    method = next((m for m in S.settings['withdraw_methods'] if m.lower() == str(a.get('method', '')).lower()), None)
    if not method:
        fail(400, 'Choose bKash, Nagad or Rocket')
    mobile = str(a.get('mobile_number', '')).strip()
    if not re.match(r'^01\d{9}$', mobile):
        fail(400, 'Enter a valid 11-digit mobile number')
    amount, least = num(a.get('amount'), 'amount'), S.settings['min_withdraw']
    if amount < least:
        fail(400, f'Minimum withdraw amount is {least} TK')
    if amount > w['withdrawableamount']:
        fail(400, f"Insufficient withdrawable balance: {w['withdrawableamount']} TK available")
    w['withdrawableamount'] -= amount
    txnid = 'WD' + secrets.token_hex(5).upper()
    S.record(u, type='Withdraw', method=method, amount=amount, status='pending', mobilenumber=mobile, txnid=txnid)
    return {'success': True, 'data': json.dumps({'user_id': u['user_id'], 'txnid': txnid, 'amount': amount})}


def payment_instruction(a, ctx):
    return {'success': True, 'instructions': [S.instructions]}


def add_money_auto(a, ctx):
    u = ctx['user']
    txnid, method = str(a.get('txnid', '')).strip().upper(), str(a.get('method', '')).strip().lower()
    if not txnid or not method:
        return {'success': False, 'message': 'Transaction ID and method are required'}
    p = next((p for p in S.payments if p['txnid'].upper() == txnid and p['method'] == method), None)
    if not p:
        return {'success': False, 'message': f'No {method} payment found with transaction ID {txnid}'}
    if p.get('used_by'):
        return {'success': False, 'message': 'This transaction ID has already been used'}
    p['used_by'] = u['user_id']
    u['wallet']['balance'] += p['amount']
    S.record(u, type='AddMoney', method=method, amount=p['amount'], status='success', mobilenumber=p['sender'], txnid=p['txnid'])
    return {'success': True, 'message': f"{p['amount']} TK added to your wallet"}


def transaction_history(a, ctx):
    mine = newest([t for t in S.txns if t['user_id'] == ctx['user']['user_id']], 'timeanddate')
    keys = ('amount', 'timeanddate', 'method', 'status', 'mobilenumber', 'type', 'txnid')
    return {'success': True, 'transactions': [{k: t[k] for k in keys} for t in mine]}


def get_support(a, ctx):
    return {'success': True, 'support_number': S.settings['support_number']}


def app_version(a, ctx):
    return {**S.version, 'link': '{base}/download/app-%s.apk' % S.version['version']}


# path -> (function, method, checks): B bearer required, b bearer when sent, K API key, S signed
ROUTES = {
    '/auth_login.php': (auth_login, 'POST', ''),
    '/auth_refresh.php': (auth_refresh, 'POST', 'S'),
    '/password_reset_secure.php': (password_reset, 'POST', 'KS'),
    '/get_banners.php': (get_banners, 'GET', ''),
    '/get_notice.php': (get_notice, 'GET', ''),
    '/get_game_cards.php': (get_game_cards, 'GET', ''),
    '/get_total_match_count_new.php': (match_count, 'GET', 'K'),
    '/get_matches_new.php': (get_matches, 'GET', 'B'),
    '/get_single_match.php': (get_single_match, 'GET', 'Kb'),
    '/get_participants.php': (get_participants, 'POST', 'BK'),
    '/get_rules_new.php': (get_rules, 'POST', 'B'),
    '/get_rules.php': (get_rules, 'POST', 'K'),
    '/new_match_join.php': (join_match, 'POST', 'B'),
    '/get_my_matches.php': (my_matches, 'GET', 'B'),
    '/get_results_new.php': (get_results, 'GET', 'BK'),
    '/get_topusers.php': (top_users, 'GET', 'K'),
    '/get_wallet_balance.php': (wallet_balance, 'GET', 'B'),
    '/fetch_user_update.php': (user_update, 'POST', 'B'),
    '/referinformation.php': (refer_info, 'GET', 'K'),
    '/request_withdraw_yes.php': (withdraw, 'POST', 'B'),
    '/paymentinstruction.php': (payment_instruction, 'GET', 'K'),
    '/addmoneyauto.php': (add_money_auto, 'POST', 'B'),
    '/transaction_history.php': (transaction_history, 'GET', 'B'),
    '/get_support.php': (get_support, 'GET', 'K'),
    '/get_app_version.php': (app_version, 'GET', ''),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request('GET')

    def do_POST(self):
        self.handle_request('POST')

    def send(self, status, body, ctype='application/json; charset=utf-8'):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_request(self, method):
        url = urlsplit(self.path)
        path, raw = url.path, self.rfile.read(int(self.headers.get('Content-Length') or 0))
        base = 'http://' + (self.headers.get('Host') or '127.0.0.1:%d' % ARGS.port)
        name = path.rsplit('/', 1)[-1]
        if path.startswith('/img/') and name.endswith('.png'):
            return self.send(200, png(name[:-4]), 'image/png')
        if path.startswith('/download/') and name.endswith('.apk'):
            return self.send(200, b'PK\x03\x04' + hashlib.sha256(name.encode()).digest() * 8192,
                             'application/vnd.android.package-archive')
        if path.startswith('/help/') and name.endswith('.html'):
            return self.send(200, f'<html><body><h1>{name[:-5]}</h1><p>Help page.</p></body></html>'.encode(), 'text/html')
        fn, want, checks = ROUTES.get(path, (None, None, ''))
        style = (lambda m: {'ok': False, 'msg': m}) if 'S' in checks and 'K' in checks else (lambda m: {'success': False, 'error': m})
        try:
            if not fn:
                raise Refusal(404, style('Not found'))
            if method != want:
                raise Refusal(405, style('Method not allowed'))
            if 'K' in checks and not hmac.compare_digest(self.headers.get('API-Key', ''), ARGS.api_key):
                raise Refusal(401, style('Invalid API key'))
            if 'S' in checks:
                signed = path + self.headers.get('X-Timestamp', '') + raw.decode('utf-8', 'replace')
                good = base64.b64encode(hmac.new(ARGS.api_key.encode(), signed.encode(), 'sha256').digest()).decode()
                if not self.headers.get('X-Timestamp') or not hmac.compare_digest(self.headers.get('X-Signature', ''), good):
                    raise Refusal(401, style('Invalid signature'))
            try:
                args = {k: v[-1] for k, v in parse_qs(url.query).items()}
                body = json.loads(raw) if raw.strip() else {}
                args.update(body if isinstance(body, dict) else {})
            except ValueError:
                raise Refusal(400, style('Body is not valid JSON'))
            with LOCK:
                ctx = {'user': None, 'claims': {}}
                if 'B' in checks or ('b' in checks and self.headers.get('Authorization')):
                    try:
                        ctx['user'], ctx['claims'] = S.bearer(self.headers.get('Authorization'))
                    except Refusal as r:
                        raise Refusal(401, style(r.body['error']))
                status, out = 200, fn(args, ctx)
        except Refusal as r:
            status, out = r.status, r.body
        self.send(status, json.dumps(out).replace('{base}', base).encode())

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % args))
        sys.stderr.flush()


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description=__doc__)
    ap.add_argument('--port', type=int, default=8080)
    ap.add_argument('--api-key', default='local-dev-key')
    ap.add_argument('--token-ttl', type=int, default=1800, help='access token lifetime in seconds')
    ap.add_argument('--jwt-secret', default='local-dev-jwt-secret')
    ARGS = ap.parse_args()
    with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
        S = State(json.load(f), ARGS)
    server = ThreadingHTTPServer(('127.0.0.1', ARGS.port), Handler)
    server.daemon_threads = True
    print(f'READY http://127.0.0.1:{server.server_address[1]}', flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
