/*
 * Stand-in for the provider's server: the mobile API behind pref DfineUri_prefix (UriPrefix), the server-address
 * lookup behind DfineAddrurl and the number-location file behind DfinePhoneNumberUrl. Written from the app's own
 * calls. JDK HttpServer on 127.0.0.1, port chosen by the caller; all state in memory, every answer computed from it.
 * It does not check `sign`. API replies are JSON with HTTP 200 (unknown path: 404); errors are
 * {"result":<non-zero>,"reason":"..."}:
 * -1 missing/bad parameter, -2 wrong password, -4 unknown account, -5 phone number in use, -7 balance too low,
 * -8 wrong verification code, -9 not possible in this state. Params come from the query and/or a form POST body.
 * Money: balances in fen; order "money" in yuan. Account auth = id (kcid|uid|account) + pwd|md5psw = md5(password).
 *
 * Accounts
 *  /mobile/reg       phone [imsi device_id invite]  -> uid, pwd, ""(=pwd, the key AutoRegisterTask reads), msg,
 *                    bind_phone (RC4-hex of the phone, Rc4HexCipher key), reason. New account, gift credit.
 *  /mobile/query_reg imsi | device_id -> same fields as /mobile/reg once receiveRegistrationSms() has made the
 *                    account for that SIM (the SMS auto-register poll); else -9 "not yet". The app's registration
 *                    SMS body is "imsi=<imsi>&device_id=<id>[&invite=<code>]" (any destination); a test hands it
 *                    over with receiveRegistrationSms(fromPhone, body).
 *  /mobile/register  phone | kcid -> result, reason. Creates the account and "sends" the SMS "uid=<uid>&pwd=<pwd>"
 *                    to that phone (see sentSms()).
 *  /mobile/login     account (uid or phone), pwd -> kcid, mobile, calltime, balance_info, reason
 *  /mobile/find_password  phone | account | kcid | uid -> reason; SMS "uid=<uid>&pwd=<pwd>" to the bound phone
 *  /mobile/change_password uid|kcid, oldpwd, newpwd (both RC4-hex of the plain password) -> reason
 *  /mobile/change_phone    kcid, pwd, new_phone -> reason; SMS "code=<6 digits>" to new_phone
 *  /mobile/bind_new_phone  kcid, pwd, new_phone, pin (the code; any parameter carrying it is taken) -> reason
 * Money
 *  /mobile/search_balance kcid, pwd -> basicbalance (fen), balance (yuan "0.00", basic+gift), valid_date,
 *                    vip_validtime (latest package exp_time or ""), giftbalance (fen), calltime (minutes),
 *                    balance_info, packagelist[{packagename, eff_time, exp_time}], reason
 *  /mobile/charge    kcid, paytype (card 29|36|215|5 needs cardno+cardpwd; 16 Alipay; 34 UnionPay), money (yuan)
 *                    [goodstype buynum src] -> orderid, reason; + queryString (16) or tn (34). Order stays unpaid
 *                    (res 1) until payOrder()/failOrder().
 *  /mobile/traceorder uid, order_list ("id1|id2") -> order_list[{orderid, res}] (res 0 paid, 1 pending, 2 failed)
 *  /mobile/serviceconfig uid, pwd -> serviceconfig{reg_award_tip{reg_award_switch (bool), info}}
 * Calls
 *  /mobile/call      kcid, pwd, called_number -> reason; needs a positive balance; recorded (calls())
 *  /mobile/openService uid, pwd, operate=search|open|cancel|stop -> renewal_time, reason. search answers result =
 *                    state (0 on, 1 off, 2 on without renewal); the others answer 0 or -9.
 * The rest
 *  /mobile/sign_in   uid, pwd [sign_mode] -> result 0 (signed) or 1 (already today), sign_result, sign_count,
 *                    sign_count_info, satisfy_promotion ("true"/"false"), data{award_type, ret_minutes}
 *  /mobile/sign_in_info uid, pwd -> signed_today (bool), sign_count, sign_count_info, satisfy_promotion
 *  /sysmsg/          [kcid] -> favourable_info, pay_info, service_phone, update_info, open_unionpay, update_addr,
 *                    vip_validtime, syslist[{id, [content, url,] broadcast, pay_menu[{money, text, highlight}]}]
 *                    (first item has no content; notices follow), order_list[{orderid, res}] of that kcid
 *  /mobile/push      [uid] -> next_update_hours, msg[{id, display_type, title, content, button_text, redirect_type,
 *                    redirect_target, show_time, expire_time, limit_showed_times}]
 *  /mobile/app_config -> screen{url, md5, start_time, end_time}
 *  POST /mobile/action_statistics kcid, md5psw, action_list={"AList":[{"A":id,"T":time}]} -> reason
 *  /mobile/recordinstall device_id [imsi channel_id] -> reason
 *  POST /mobile/sms/bounty/{kcid}  numbers=<n1,n2,...,> -> count, reason
 * Contacts backup (kcid, pwd|md5psw on each)
 *  POST /mobile/contacts/backup  contacts as the body (JSON) or as parameter "contacts", either
 *                    [{"name":"..","phones":["..",..]}] or {"contacts":[...]} ("phone"/"number" for one number also
 *                    read) -> count, reason. Replaces that account's backup.
 *  /mobile/contacts/restore -> count, contacts[{name, phones[..]}], reason
 *  /mobile/contacts/count   -> count, backup_time (ms, "" if none), reason
 * Server-address lookup (DfineAddrurl): GET /addr?bid&pv&v -> {"result":0,"ipaddr":"127.0.0.1:<port>"}
 *   (hosts comma-separated, without "http://", as CoreService.doHttpRequest reads them).
 * Update package: GET /download/<name> -> a small text body standing in for the file that update_addr (setUpdate) names.
 * Number-location file (DfinePhoneNumberUrl): GET /PhoneNumberQuery.dat -> UTF-8 text, one "prefix,location" per
 *   line; prefix = leading digits of a number (a mobile 7-digit segment such as 1380013, or an area code such as
 *   010); the location is the rest of the line; lines starting with # are comments; take the longest prefix match.
 */
package provider.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class ProviderServer {
    static final String RC4_KEY = "SECRET_KEY_PLACEHOLDER"; // the key com.zalteza.android.Rc4HexCipher uses
    static final int FEN_PER_MINUTE = 10;
    static final long REG_GIFT_FEN = 100;
    static final int[][] OFFERS = {{30, 0}, {50, 5}, {100, 20}}; // pay menu: money, bonus (yuan)
    static final Set<String> CARD_TYPES = Set.of("29", "36", "215", "5");
    static final String SERVICE_PHONE = "400-000-0000";
    static final int E_PARAM = -1, E_PWD = -2, E_ACCOUNT = -4, E_PHONE = -5, E_BALANCE = -7, E_CODE = -8, E_STATE = -9;

    public record Call(String kcid, String callerPhone, String calledNumber, long timeMs) {}
    public record Sms(String toPhone, String body) {}
    public record Bounty(String kcid, List<String> numbers) {}
    public record Event(String kcid, long id, long time) {}
    public record Install(String deviceId, String imsi, String channelId) {}
    public record Contact(String name, List<String> phones) {}

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String reason) { super(reason); this.code = code; }
    }

    static final class Account {
        String uid, phone, password, renewal = "", pendingPhone, pendingCode;
        long basicFen, giftFen, backupTime;
        LocalDate created, lastSign;
        int signCount, streak, display = 1;
        final List<String[]> packages = new ArrayList<>();
        List<Contact> contacts = List.of();
    }

    static final class Order {
        String id, uid, payType;
        long fen, bonusFen;
        int res = 1;
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>(), byPhone = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Object> smsRegs = new HashMap<>(); // imsi / device_id -> Account or its Fail
    private final Map<String, String> locations = new LinkedHashMap<>(Map.of("010", "北京", "021", "上海", "020", "广州",
            "1380013", "北京 移动", "1300000", "北京 联通", "1330000", "北京 电信"));
    private final List<Map<String, Object>> pushes = new ArrayList<>();
    private final List<String[]> notices = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Sms> sentSms = new ArrayList<>();
    private final List<Bounty> bounties = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final List<Install> installs = new ArrayList<>();
    private long nextUid = 10000001, nextOrder = 900001;
    private String updateInfo = "", updateAddr = "", splashUrl = "", splashMd5 = "";
    private long splashStart, splashEnd;
    private Clock clock = Clock.systemDefaultZone();

    private ProviderServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ProviderServer start(int port) throws IOException { return new ProviderServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public String uriPrefix() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).uriPrefix());
    }

    // ---- test hooks ----

    public synchronized String addAccount(String uid, String phone, String password, long balanceFen) {
        return create(uid, phone(phone), password, balanceFen, 0).uid;
    }

    public synchronized long balanceFen(String uid) { Account a = account(uid); return a.basicFen + a.giftFen; }

    public synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.res != 1) return false;
        Account a = accounts.get(o.uid);
        a.basicFen += o.fen;
        a.giftFen += o.bonusFen;
        o.res = 0;
        return true;
    }

    public synchronized boolean failOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.res != 1) return false;
        o.res = 2;
        return true;
    }

    public synchronized List<String> orderIds(String uid) {
        return orders.values().stream().filter(o -> o.uid.equals(uid)).map(o -> o.id).toList();
    }

    /** The provider's SMS gateway got the app's registration SMS; body "imsi=..&device_id=..[&invite=..]". */
    public synchronized String receiveRegistrationSms(String fromPhone, String body) {
        Map<String, String> q = parseForm(body);
        String imsi = q.getOrDefault("imsi", ""), device = q.getOrDefault("device_id", "");
        if (imsi.isEmpty() && device.isEmpty()) return null;
        Object reg;
        try {
            reg = create(null, phone(fromPhone), randomDigits(6), 0, REG_GIFT_FEN);
        } catch (Fail f) {
            reg = f;
        }
        if (!imsi.isEmpty()) smsRegs.put(imsi, reg);
        if (!device.isEmpty()) smsRegs.put(device, reg);
        return reg instanceof Account a ? a.uid : null;
    }

    public synchronized void addPushMessage(String uid, String id, String title, String content,
                                            String redirectType, String redirectTarget) {
        long now = clock.millis() / 1000;
        pushes.add(map("uid", uid, "id", id, "display_type", "1", "title", title, "content", content,
                "button_text", "查看", "redirect_type", redirectType, "redirect_target", redirectTarget,
                "show_time", String.valueOf(now), "expire_time", String.valueOf(now + 7 * 86400),
                "limit_showed_times", "3"));
    }

    public synchronized void setUpdate(String info, String addr) { updateInfo = info; updateAddr = addr; }

    public synchronized void addNotice(String id, String content, String url) { notices.add(new String[]{id, content, url}); }

    public synchronized void addPackage(String uid, String name, String effTime, String expTime) {
        account(uid).packages.add(new String[]{name, effTime, expTime});
    }

    public synchronized void addLocation(String prefix, String location) { locations.put(prefix, location); }

    public synchronized void setSplash(String url, String md5, long start, long end) {
        splashUrl = url; splashMd5 = md5; splashStart = start; splashEnd = end;
    }

    public synchronized void setClock(Clock c) { clock = c; }

    public synchronized List<Call> calls() { return List.copyOf(calls); }

    public synchronized List<Sms> sentSms() { return List.copyOf(sentSms); }

    public synchronized List<Bounty> bountyReports() { return List.copyOf(bounties); }

    public synchronized List<Event> statistics() { return List.copyOf(events); }

    public synchronized List<Install> installs() { return List.copyOf(installs); }

    public synchronized List<Contact> contacts(String uid) { return account(uid).contacts; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if (!text.isEmpty() && !text.startsWith("{") && !text.startsWith("[")) q.putAll(parseForm(text));
            Object reply;
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, q, text);
            }
            if (reply instanceof String s) {
                type = "text/plain; charset=utf-8";
                out = s.getBytes(StandardCharsets.UTF_8);
            } else if (reply == null) {
                status = 404;
                out = json(map("result", E_PARAM, "reason", "no such path: " + path)).getBytes(StandardCharsets.UTF_8);
            } else {
                out = json(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            out = json(map("result", f.code, "reason", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            out = json(map("result", E_PARAM, "reason", "请求数据有误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String method, String path, Map<String, String> q, String body) {
        if (path.startsWith("/mobile/sms/bounty/") && method.equals("POST")) return bounty(path.substring(19), q);
        if (path.startsWith("/download/")) return "update package " + path.substring(10);
        return switch (path) {
            case "/mobile/reg" -> regReply(create(null, phone(need(q, "phone")), randomDigits(6), 0, REG_GIFT_FEN));
            case "/mobile/query_reg" -> queryReg(q);
            case "/mobile/register" -> register(q);
            case "/mobile/login" -> login(q);
            case "/mobile/find_password" -> findPassword(q);
            case "/mobile/change_password" -> changePassword(q);
            case "/mobile/change_phone" -> changePhone(q);
            case "/mobile/bind_new_phone" -> bindNewPhone(q);
            case "/mobile/search_balance" -> balance(auth(q));
            case "/mobile/charge" -> charge(q);
            case "/mobile/traceorder" -> traceOrder(q);
            case "/mobile/serviceconfig" -> { auth(q); yield ok("reason", "", "serviceconfig", map("reg_award_tip",
                    map("reg_award_switch", REG_GIFT_FEN > 0, "info", "注册即送" + yuan(REG_GIFT_FEN) + "元话费"))); }
            case "/mobile/call" -> call(q);
            case "/mobile/openService" -> openService(q);
            case "/mobile/sign_in" -> signIn(q);
            case "/mobile/sign_in_info" -> signInfo(auth(q), 0, "");
            case "/sysmsg/", "/sysmsg" -> sysmsg(q);
            case "/mobile/push" -> push(q);
            case "/mobile/app_config" -> ok("reason", "", "screen",
                    map("url", splashUrl, "md5", splashMd5, "start_time", splashStart, "end_time", splashEnd));
            case "/mobile/action_statistics" -> statistics(q);
            case "/mobile/recordinstall" -> recordInstall(q);
            case "/mobile/contacts/backup" -> backup(q, body);
            case "/mobile/contacts/restore" -> { Account a = auth(q); yield ok("reason", "恢复成功",
                    "count", a.contacts.size(), "contacts", a.contacts.stream()
                            .map(c -> map("name", c.name(), "phones", c.phones())).toList()); }
            case "/mobile/contacts/count" -> { Account a = auth(q); yield ok("reason", "", "count", a.contacts.size(),
                    "backup_time", a.backupTime == 0 ? "" : String.valueOf(a.backupTime)); }
            case "/addr" -> ok("ipaddr", "127.0.0.1:" + port());
            case "/PhoneNumberQuery.dat" -> locationFile();
            default -> null;
        };
    }

    private Map<String, Object> regReply(Account a) {
        return ok("reason", "注册成功", "uid", a.uid, "pwd", a.password, "", a.password,
                "msg", "注册成功！您的账号" + a.uid + "，密码" + a.password + "，已赠送" + yuan(a.giftFen) + "元话费",
                "bind_phone", toHex(rc4(a.phone.getBytes(StandardCharsets.UTF_8))));
    }

    private Object queryReg(Map<String, String> q) {
        String imsi = q.getOrDefault("imsi", ""), device = q.getOrDefault("device_id", "");
        if (imsi.isEmpty() && device.isEmpty()) need(q, "imsi");
        Object reg = !imsi.isEmpty() && smsRegs.containsKey(imsi) ? smsRegs.get(imsi) : smsRegs.get(device);
        if (reg instanceof Account a) return regReply(a);
        throw reg != null ? (Fail) reg : new Fail(E_STATE, "尚未收到注册短信，请稍候");
    }

    private Object register(Map<String, String> q) {
        Account a = create(null, phone(need(q, "phone", "kcid")), randomDigits(6), 0, REG_GIFT_FEN);
        sms(a.phone, "uid=" + a.uid + "&pwd=" + a.password);
        return ok("reason", "注册成功，账号和密码已通过短信发送到" + a.phone);
    }

    private Object login(Map<String, String> q) {
        Account a = account(need(q, "account", "kcid", "uid"));
        checkPwd(a, need(q, "pwd"));
        return ok("reason", "登录成功", "kcid", a.uid, "mobile", a.phone,
                "calltime", String.valueOf(minutes(a)), "balance_info", balanceInfo(a));
    }

    private Object findPassword(Map<String, String> q) {
        Account a = account(need(q, "phone", "account", "kcid", "uid"));
        if (a.phone.isEmpty()) throw new Fail(E_STATE, "该账号未绑定手机");
        sms(a.phone, "uid=" + a.uid + "&pwd=" + a.password);
        return ok("reason", "密码已通过短信发送到您绑定的手机" + a.phone);
    }

    private Object changePassword(Map<String, String> q) {
        Account a = account(need(q, "uid", "kcid"));
        String old = fromHex(need(q, "oldpwd")), neu = fromHex(need(q, "newpwd"));
        if (!old.equals(a.password)) throw new Fail(E_PWD, "原密码错误");
        if (neu.isEmpty()) throw new Fail(E_PARAM, "新密码不能为空");
        a.password = neu;
        return ok("reason", "密码修改成功");
    }

    private Object changePhone(Map<String, String> q) {
        Account a = auth(q);
        String p = phone(need(q, "new_phone"));
        if (byPhone.containsKey(p)) throw new Fail(E_PHONE, "该号码已被使用");
        a.pendingPhone = p;
        a.pendingCode = randomDigits(6);
        sms(p, "code=" + a.pendingCode);
        return ok("reason", "验证码已发送到" + p);
    }

    private Object bindNewPhone(Map<String, String> q) {
        Account a = auth(q);
        String p = phone(need(q, "new_phone"));
        if (a.pendingCode == null || !p.equals(a.pendingPhone)) throw new Fail(E_STATE, "请先获取验证码");
        if (!q.containsValue(a.pendingCode)) throw new Fail(E_CODE, "验证码错误");
        if (byPhone.containsKey(p)) throw new Fail(E_PHONE, "该号码已被使用");
        byPhone.remove(a.phone);
        byPhone.put(p, a);
        a.phone = p;
        a.pendingCode = a.pendingPhone = null;
        return ok("reason", "绑定成功");
    }

    private Object balance(Account a) {
        return ok("reason", "", "basicbalance", String.valueOf(a.basicFen), "balance", yuan(a.basicFen + a.giftFen),
                "valid_date", a.created.plusYears(1).toString(), "vip_validtime", vip(a),
                "giftbalance", String.valueOf(a.giftFen), "calltime", String.valueOf(minutes(a)),
                "balance_info", balanceInfo(a), "packagelist", a.packages.stream()
                        .map(p -> map("packagename", p[0], "eff_time", p[1], "exp_time", p[2])).toList());
    }

    private Object charge(Map<String, String> q) {
        Account a = account(need(q, "kcid", "uid"));
        String payType = need(q, "paytype");
        long fen;
        try {
            fen = new BigDecimal(need(q, "money")).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Fail(E_PARAM, "充值金额有误");
        }
        if (fen <= 0) throw new Fail(E_PARAM, "充值金额有误");
        if (CARD_TYPES.contains(payType)) {
            need(q, "cardno");
            need(q, "cardpwd");
        } else if (!payType.equals("16") && !payType.equals("34")) throw new Fail(E_PARAM, "不支持的支付方式");
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.uid = a.uid;
        o.payType = payType;
        o.fen = fen;
        for (int[] offer : OFFERS) if (offer[0] * 100L == fen) o.bonusFen = offer[1] * 100L;
        orders.put(o.id, o);
        Map<String, Object> r = ok("reason", "订单已提交", "orderid", o.id);
        if (payType.equals("16")) r.put("queryString", "out_trade_no=" + o.id + "&total_fee=" + yuan(fen) + "&subject=recharge");
        if (payType.equals("34")) r.put("tn", o.id);
        return r;
    }

    private Object traceOrder(Map<String, String> q) {
        Account a = account(need(q, "uid", "kcid"));
        List<Object> list = new ArrayList<>();
        for (String id : need(q, "order_list").split("\\|")) {
            Order o = orders.get(id.trim());
            if (o != null && o.uid.equals(a.uid)) list.add(map("orderid", o.id, "res", o.res));
        }
        return ok("reason", "", "order_list", list);
    }

    private Object call(Map<String, String> q) {
        Account a = auth(q);
        String called = need(q, "called_number");
        if (a.basicFen + a.giftFen <= 0) throw new Fail(E_BALANCE, "余额不足，请充值后再拨打");
        calls.add(new Call(a.uid, a.phone, called, clock.millis()));
        return ok("reason", "呼叫请求已受理");
    }

    private Object openService(Map<String, String> q) {
        Account a = auth(q);
        switch (need(q, "operate")) {
            case "search" -> {
                return map("result", a.display, "renewal_time", a.renewal,
                        "reason", a.display == 1 ? "来电显示未开通" : "来电显示已开通");
            }
            case "open" -> {
                if (a.display == 1) a.renewal = LocalDate.now(clock).plusDays(30).toString();
                a.display = 0;
            }
            case "cancel" -> {
                if (a.display != 0) throw new Fail(E_STATE, "来电显示未开通或已取消续费");
                a.display = 2;
            }
            case "stop" -> {
                if (a.display == 1) throw new Fail(E_STATE, "来电显示未开通");
                a.display = 1;
                a.renewal = "";
            }
            default -> throw new Fail(E_PARAM, "参数operate有误");
        }
        return ok("reason", "操作成功", "renewal_time", a.renewal);
    }

    private Object signIn(Map<String, String> q) {
        Account a = auth(q);
        LocalDate today = LocalDate.now(clock);
        if (today.equals(a.lastSign)) return signInfo(a, 1, "今天已经签到过了");
        a.streak = today.minusDays(1).equals(a.lastSign) ? a.streak + 1 : 1;
        a.lastSign = today;
        a.signCount++;
        int type = a.streak % 3 == 0 ? 1 : 0, minutes = type == 1 ? 3 : 1;
        a.giftFen += minutes * (long) FEN_PER_MINUTE;
        Map<String, Object> r = signInfo(a, 0, "签到成功，获赠" + minutes + "分钟通话时长");
        r.put("data", map("award_type", type, "ret_minutes", minutes));
        return r;
    }

    private Map<String, Object> signInfo(Account a, int result, String text) {
        return map("result", result, "reason", text, "sign_result", text, "sign_count", a.signCount,
                "sign_count_info", "累计签到" + a.signCount + "次，连续签到" + a.streak + "天",
                "satisfy_promotion", String.valueOf(a.streak >= 7),
                "signed_today", LocalDate.now(clock).equals(a.lastSign));
    }

    private Object sysmsg(Map<String, String> q) {
        Account a = accounts.get(q.getOrDefault("kcid", ""));
        List<Object> menu = new ArrayList<>();
        StringBuilder offers = new StringBuilder();
        for (int[] o : OFFERS) {
            String text = "充" + o[0] + "元" + (o[1] > 0 ? "送" + o[1] + "元" : "");
            menu.add(map("money", String.valueOf(o[0]), "text", text, "highlight", o == OFFERS[OFFERS.length - 1] ? "1" : "0"));
            offers.append(offers.length() > 0 ? "；" : "").append(text);
        }
        List<Object> syslist = new ArrayList<>(List.of(map("id", "menu", "broadcast", offers.toString(), "pay_menu", menu)));
        for (String[] n : notices)
            syslist.add(map("id", n[0], "content", n[1], "url", n[2], "broadcast", offers.toString(), "pay_menu", menu));
        return ok("reason", "", "favourable_info", offers.toString(),
                "pay_info", "支持充值卡、支付宝、银联支付；" + offers, "service_phone", SERVICE_PHONE,
                "update_info", updateInfo, "open_unionpay", "1", "update_addr", updateAddr,
                "vip_validtime", a == null ? "" : vip(a), "syslist", syslist,
                "order_list", a == null ? List.of() : orderIds(a.uid).stream()
                        .map(id -> map("orderid", id, "res", orders.get(id).res)).toList());
    }

    private Object push(Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        List<Object> msg = new ArrayList<>();
        for (Map<String, Object> p : pushes) {
            if (p.get("uid") != null && !p.get("uid").equals(uid)) continue;
            Map<String, Object> m = new LinkedHashMap<>(p);
            m.remove("uid");
            msg.add(m);
        }
        return ok("reason", "", "next_update_hours", 6, "msg", msg);
    }

    private Object statistics(Map<String, String> q) {
        Account a = auth(q);
        Object list = ((Map<?, ?>) parseJson(need(q, "action_list"))).get("AList");
        if (!(list instanceof List<?> l)) throw new Fail(E_PARAM, "缺少参数AList");
        for (Object e : l) {
            Map<?, ?> m = (Map<?, ?>) e;
            events.add(new Event(a.uid, ((Number) m.get("A")).longValue(), ((Number) m.get("T")).longValue()));
        }
        return ok("reason", "上传成功");
    }

    private Object recordInstall(Map<String, String> q) {
        String device = need(q, "device_id");
        boolean first = installs.stream().noneMatch(i -> i.deviceId().equals(device));
        installs.add(new Install(device, q.getOrDefault("imsi", ""), q.getOrDefault("channel_id", "")));
        return ok("reason", first ? "安装已记录" : "该设备已记录");
    }

    private Object bounty(String kcid, Map<String, String> q) {
        Account a = account(kcid);
        List<String> numbers = new ArrayList<>();
        for (String n : need(q, "numbers").split(",")) if (!n.isBlank()) numbers.add(n.trim());
        if (numbers.isEmpty()) throw new Fail(E_PARAM, "缺少参数numbers");
        bounties.add(new Bounty(a.uid, List.copyOf(numbers)));
        return ok("reason", "提交成功", "count", numbers.size());
    }

    private Object backup(Map<String, String> q, String body) {
        Account a = auth(q);
        Object data = parseJson(body.startsWith("{") || body.startsWith("[") ? body : need(q, "contacts"));
        if (data instanceof Map<?, ?> m) data = m.get("contacts");
        if (!(data instanceof List<?> l)) throw new Fail(E_PARAM, "缺少参数contacts");
        List<Contact> list = new ArrayList<>();
        for (Object o : l) {
            Map<?, ?> c = (Map<?, ?>) o;
            List<String> phones = new ArrayList<>();
            if (c.get("phones") instanceof List<?> ps) ps.forEach(p -> phones.add(String.valueOf(p)));
            for (String k : new String[]{"phone", "number"}) if (c.get(k) != null) phones.add(String.valueOf(c.get(k)));
            list.add(new Contact(String.valueOf(c.get("name") == null ? "" : c.get("name")), List.copyOf(phones)));
        }
        a.contacts = List.copyOf(list);
        a.backupTime = clock.millis();
        return ok("reason", "成功备份" + list.size() + "位联系人", "count", list.size());
    }

    private String locationFile() {
        StringBuilder b = new StringBuilder("# prefix,location\n");
        locations.forEach((k, v) -> b.append(k).append(',').append(v).append('\n'));
        return b.toString();
    }

    // ---- state helpers ----

    private Account create(String uid, String phone, String password, long basicFen, long giftFen) {
        if (!phone.isEmpty() && byPhone.containsKey(phone)) throw new Fail(E_PHONE, "该号码已被使用");
        Account a = new Account();
        while (uid == null && accounts.containsKey(String.valueOf(nextUid))) nextUid++;
        a.uid = uid != null ? uid : String.valueOf(nextUid++);
        a.phone = phone;
        a.password = password;
        a.basicFen = basicFen;
        a.giftFen = giftFen;
        a.created = LocalDate.now(clock);
        accounts.put(a.uid, a);
        if (!phone.isEmpty()) byPhone.put(phone, a);
        return a;
    }

    private Account account(String id) {
        Account a = accounts.containsKey(id) ? accounts.get(id) : byPhone.get(phone(id));
        if (a == null) throw new Fail(E_ACCOUNT, "账号不存在");
        return a;
    }

    private Account auth(Map<String, String> q) {
        Account a = account(need(q, "kcid", "uid", "account"));
        checkPwd(a, need(q, "pwd", "md5psw"));
        return a;
    }

    private static void checkPwd(Account a, String md5Pwd) {
        if (!md5(a.password).equalsIgnoreCase(md5Pwd)) throw new Fail(E_PWD, "密码错误");
    }

    private void sms(String to, String body) { sentSms.add(new Sms(to, body)); }

    private String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    private static String vip(Account a) { return a.packages.stream().map(p -> p[2]).max(String::compareTo).orElse(""); }

    private static long minutes(Account a) { return (a.basicFen + a.giftFen) / FEN_PER_MINUTE; }

    private static String balanceInfo(Account a) { return "可通话约" + minutes(a) + "分钟"; }

    private static String yuan(long fen) { return BigDecimal.valueOf(fen, 2).toPlainString(); }

    static String phone(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    static String need(Map<String, String> q, String... keys) {
        for (String k : keys) {
            String v = q.get(k);
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        throw new Fail(E_PARAM, "缺少参数" + keys[0]);
    }

    @SuppressWarnings("unchecked")
    static <K, V> Map<K, V> map(Object... kv) {
        Map<Object, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return (Map<K, V>) m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("result", 0);
        m.putAll(map(kv));
        return m;
    }

    // ---- codecs ----

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // the app sends most values unencoded
        }
    }

    static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RC4 as com.zalteza.android.Rc4HexCipher.rc4Crypt does it, with its key. */
    static byte[] rc4(byte[] src) {
        byte[] key = RC4_KEY.getBytes(), s = new byte[256], out = new byte[src.length];
        for (int i = 0; i < 256; i++) s[i] = (byte) i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + (s[i] & 0xff) + key[i % key.length]) % 256;
            byte t = s[i]; s[i] = s[j]; s[j] = t;
        }
        for (int n = 0, r = 0, j = 0; n < src.length; n++) {
            r = (r + 1) % 256;
            j = (j + (s[r] & 0xff)) % 256;
            byte t = s[r]; s[r] = s[j]; s[j] = t;
            out[n] = (byte) (src[n] ^ s[((s[r] & 0xff) + (s[j] & 0xff)) % 256]);
        }
        return out;
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String fromHex(String hex) {
        try {
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            return new String(rc4(b), StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            throw new Fail(E_PARAM, "密码格式有误");
        }
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder b = new StringBuilder();
        if (o instanceof Map<?, ?> m) {
            m.forEach((k, v) -> b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(k))).append(':').append(json(v)));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof Collection<?> c) {
            c.forEach(v -> b.append(b.length() == 0 ? "[" : ",").append(json(v)));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    /** Minimal JSON reader for the bodies the app posts: Map, List, String, Double, Boolean, null. */
    static Object parseJson(String s) {
        try {
            int[] at = {0};
            Object v = value(s, at);
            if (skip(s, at) < s.length()) throw new IllegalArgumentException();
            return v;
        } catch (RuntimeException e) {
            throw new Fail(E_PARAM, "数据格式有误");
        }
    }

    private static int skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        return at[0];
    }

    private static Object value(String s, int[] at) {
        char c = s.charAt(skip(s, at));
        if (c == '{' || c == '[') {
            at[0]++;
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            if (s.charAt(skip(s, at)) == end) at[0]++;
            else while (true) {
                if (c == '{') {
                    String k = (String) value(s, at);
                    if (s.charAt(skip(s, at)) != ':') throw new IllegalArgumentException();
                    at[0]++;
                    m.put(k, value(s, at));
                } else l.add(value(s, at));
                char n = s.charAt(skip(s, at)); at[0]++;
                if (n == end) break;
                if (n != ',') throw new IllegalArgumentException();
            }
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char ch = s.charAt(at[0]);
                if (ch != '\\') { b.append(ch); continue; }
                ch = s.charAt(++at[0]);
                switch (ch) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16)); at[0] += 4; }
                    default -> b.append(ch);
                }
            }
            at[0]++;
            return b.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",:}] \t\r\n".indexOf(s.charAt(at[0])) < 0) at[0]++;
        String t = s.substring(start, at[0]);
        return switch (t) {
            case "true" -> Boolean.TRUE;
            case "false" -> Boolean.FALSE;
            case "null" -> null;
            default -> Double.valueOf(t);
        };
    }
}
