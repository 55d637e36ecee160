/*
 * Stands in for the app's server (the "appserver" both ApiClients talk to), which cannot be had.
 * It speaks the app's protocol on loopback: POST {path}.htm with the JSON body {payload, ver_sdk},
 * answer {retCode, retMsg, serverTime, data}. The payload is opened with the shared key
 * (ResultCodes.DEFAULT_KEY) as described in net2.crypto.CryptoUtils, and the reply's data is
 * encrypted with the keys of that same call. Users, SMS codes, tokens, passwords, bank cards and
 * repay orders are kept in memory; content (menus, products, marquees, banners, news, upgrade,
 * card BINs) comes from content.json beside this file.
 */
package com.selnono.orangecredit.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.net2.crypto.CipherKeys;
import com.selnono.orangecredit.net2.crypto.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class AppServer {

    public static final String CONTEXT = "/appserver/app/";

    private static final String OK = "0000";
    private static final String TOKEN_EXPIRED = "1105";
    private static final String FAIL = "9001";

    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final long TOKEN_TTL = 7 * 24 * 60 * 60 * 1000L;

    private static HttpServer server;
    private static String baseUrl;
    private static State state;

    /** Starts on any free loopback port. @return the base url, e.g. http://127.0.0.1:PORT/appserver/app/ */
    public static String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        state = new State(loadContent());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CONTEXT, new Handler());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
        log("listening on " + baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
            state = null;
        }
    }

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to a phone (also written to stdout), or null. */
    public static String lastSmsCode(String phone) {
        State s = state;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            Code code = s.codes.get(phone);
            return code == null ? null : code.value;
        }
    }

    private static void log(String text) {
        System.out.println("[AppServer] " + text);
    }

    private static JSONObject loadContent() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("content.json")) {
            return JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
        }
    }

    // ---------------------------------------------------------------- http

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
                if (path.endsWith(".htm") && "POST".equals(exchange.getRequestMethod())) {
                    api(exchange, path.substring(0, path.length() - ".htm".length()));
                } else if (path.startsWith("img/")) {
                    send(exchange, 200, "image/png", image(path));
                } else if (path.startsWith("download/")) {
                    download(exchange, path.substring("download/".length()));
                } else if (path.startsWith("page/")) {
                    String title = path.substring("page/".length());
                    send(exchange, 200, "text/html; charset=utf-8",
                            ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                                    + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void api(HttpExchange exchange, String path) throws Exception {
        JSONObject body = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        reply.put("serverTime", System.currentTimeMillis());
        Opened opened;
        try {
            opened = open(body.getString("payload"));
        } catch (Exception e) {
            log(path + " <- unreadable payload: " + e);
            reply.put("retCode", FAIL);
            reply.put("retMsg", "请求无法解析");
            send(exchange, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        log(path + " <- " + opened.params);
        Result result;
        State s = state;
        synchronized (s) {
            result = s.answer(path, opened.params, baseUrl);
        }
        log(path + " -> " + result.code + " " + result.msg + (result.data != null ? " " + JSON.toJSONString(result.data) : ""));
        reply.put("retCode", result.code);
        reply.put("retMsg", result.msg);
        if (OK.equals(result.code) && result.data != null) {
            byte[] plain = JSON.toJSONString(result.data).getBytes(StandardCharsets.UTF_8);
            reply.put("data", CryptoUtils.encode(CryptoUtils.aes(Cipher.ENCRYPT_MODE, opened.keys.keyBytes, opened.keys.ivBytes, plain)));
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class Opened {
        CipherKeys keys;
        JSONObject params;
    }

    /** Reverses CryptoUtils.encrypt: unwrap the call's keys with the shared key, check the HMAC, decrypt. */
    private static Opened open(String payload) throws Exception {
        String[] parts = payload.split("\\.");
        if (parts.length != 3) {
            throw new IllegalArgumentException("payload has " + parts.length + " parts");
        }
        byte[] head = CryptoUtils.decode(parts[0]);
        byte[] blob = CryptoUtils.aes(Cipher.DECRYPT_MODE, CryptoUtils.sharedKey(),
                Arrays.copyOfRange(head, 0, 16), Arrays.copyOfRange(head, 16, head.length));
        CipherKeys keys = new CipherKeys();
        keys.keyBytes = Arrays.copyOfRange(blob, 0, 16);
        keys.ivBytes = Arrays.copyOfRange(blob, 16, 32);
        keys.digestBytes = Arrays.copyOfRange(blob, 32, blob.length);
        byte[] mac = CryptoUtils.hmac(keys.digestBytes, parts[0] + CryptoUtils.SEPARATOR + parts[1]);
        if (!MessageDigest.isEqual(mac, CryptoUtils.decode(parts[2]))) {
            throw new SecurityException("bad digest");
        }
        byte[] plain = CryptoUtils.aes(Cipher.DECRYPT_MODE, keys.keyBytes, keys.ivBytes, CryptoUtils.decode(parts[1]));
        Opened opened = new Opened();
        opened.keys = keys;
        opened.params = urlDecode(JSON.parseObject(new String(plain, StandardCharsets.UTF_8)));
        return opened;
    }

    /** The clients URL-encode every string value before encrypting. */
    private static JSONObject urlDecode(JSONObject params) throws IOException {
        JSONObject decoded = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                value = urlDecode((JSONObject) value);
            } else if (value instanceof String) {
                value = URLDecoder.decode((String) value, "UTF-8");
            }
            decoded.put(entry.getKey(), value);
        }
        return decoded;
    }

    private static byte[] image(String path) throws IOException {
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.55f, 0.95f);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The update package named in content.json: its size from there, its bytes made from its name. */
    private static void download(HttpExchange exchange, String name) throws Exception {
        JSONObject upgrade = state.content.getJSONObject("upgrade");
        if (!name.equals(upgrade.getString("file"))) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int size = upgrade.getIntValue("size");
        byte[] bytes = new byte[size];
        byte[] seed = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (seed[i % seed.length] ^ (i >> 5));
        }
        send(exchange, 200, "application/vnd.android.package-archive", bytes);
    }

    // ---------------------------------------------------------------- state

    private static class Result {
        String code;
        String msg;
        Object data;

        Result(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static Result ok(Object data) {
        return new Result(OK, "成功", data);
    }

    private static Result fail(String msg) {
        return new Result(FAIL, msg, null);
    }

    private static class User {
        String oidUserNo;
        String userLogin;
        String password;
        long register;
        String userName;
        String headUrl;
        List<JSONObject> cards = new ArrayList<>();
    }

    private static class Code {
        String value;
        long time;
        String purpose;
    }

    private static class Session {
        String phone;
        long expires;
    }

    private static class RepayOrder {
        String phone;
        String noAgree;
        BigDecimal money;
        String tokenChnl;
        String oidPaybill;
        String dtOrder;
        boolean paid;
    }

    private static class State {
        final JSONObject content;
        final SecureRandom random = new SecureRandom();
        final Map<String, User> users = new HashMap<>();
        final Map<String, Code> codes = new HashMap<>();
        final Map<String, Session> sessions = new HashMap<>();
        final Map<String, JSONObject> pendingCards = new HashMap<>();
        final Map<String, RepayOrder> orders = new LinkedHashMap<>();

        State(JSONObject content) {
            this.content = content;
        }

        Result answer(String path, JSONObject p, String base) {
            switch (path) {
                case "common/auditHide": {
                    JSONObject hide = new JSONObject();
                    hide.put("status", content.getJSONObject("auditHide").getString("reviewVerApp").equals(p.getString("verApp")) ? 1 : 0);
                    return ok(hide);
                }
                case "common/upgradeInfo":
                    return upgradeInfo(p, base);
                case "home/menus": {
                    JSONObject menus = new JSONObject();
                    menus.put("menuList", withBase(content.getJSONArray("menus"), base));
                    return ok(menus);
                }
                case "home/products":
                    return products(p, base);
                case "home/marquees":
                    return marquees(p);
                case "news/banners": {
                    JSONObject banners = new JSONObject();
                    banners.put("bannerList", withBase(content.getJSONArray("banners"), base));
                    return ok(banners);
                }
                case "news/list":
                    return news(p, base);
                case "user/sendSms":
                    return sendSms(p.getString("userLogin"), "sms");
                case "user/register":
                    return register(p);
                case "user/login":
                    return login(p);
                case "user/modifyPwd":
                    return modifyPwd(p);
                case "user/baseInfo": {
                    User user = userOf(p);
                    return user == null ? expired() : ok(baseInfo(user));
                }
                case "bank/cardBin": {
                    if (userOf(p) == null) return expired();
                    JSONObject bin = bin(p.getString("cardNo"));
                    return bin == null ? fail("暂不支持该银行卡") : ok(bin);
                }
                case "bank/apply":
                    return bindApply(p);
                case "bank/verify":
                    return bindVerify(p);
                case "bank/list": {
                    User user = userOf(p);
                    if (user == null) return expired();
                    JSONObject list = new JSONObject();
                    list.put("bindBankList", new ArrayList<>(user.cards));
                    return ok(list);
                }
                case "core/sendRepayMsg":
                    return sendRepayMsg(p);
                case "core/repay":
                    return repay(p);
                default:
                    return new Result("9404", "未知的请求: " + path, null);
            }
        }

        // ---- content

        Result upgradeInfo(JSONObject p, String base) {
            JSONObject upgrade = content.getJSONObject("upgrade");
            JSONObject info = new JSONObject();
            for (String key : new String[]{"codeApp", "nameApp", "verApp", "verName", "flagUpdate", "memoApp"}) {
                info.put(key, upgrade.getString(key));
            }
            info.put("urlApp", base + "download/" + upgrade.getString("file"));
            long current = parseLong(p.getString("verApp"));
            info.put("iosFlagUpdate", parseLong(upgrade.getString("verApp")) > current ? "1" : "0");
            return ok(info);
        }

        Result products(JSONObject p, String base) {
            int busiType = p.getIntValue("busiType");
            List<Object> list = new ArrayList<>();
            for (Object o : withBase(content.getJSONArray("products"), base)) {
                JSONObject product = (JSONObject) o;
                if (product.getIntValue("busiType") == busiType) {
                    product.remove("busiType");
                    list.add(product);
                }
            }
            JSONObject products = new JSONObject();
            products.put("typeList", page(list, p));
            return ok(products);
        }

        Result marquees(JSONObject p) {
            int busiType = p.getIntValue("busiType");
            List<String> texts = new ArrayList<>();
            for (Object o : content.getJSONArray("marquees")) {
                JSONObject marquee = (JSONObject) o;
                if (marquee.getIntValue("busiType") == busiType) {
                    texts.add(marquee.getString("text"));
                }
            }
            JSONObject marquees = new JSONObject();
            marquees.put("open", !texts.isEmpty());
            marquees.put("carouselList", texts);
            return ok(marquees);
        }

        Result news(JSONObject p, String base) {
            String newsType = p.getString("newsType");
            List<JSONObject> list = new ArrayList<>();
            for (Object o : withBase(content.getJSONArray("news"), base)) {
                JSONObject news = (JSONObject) o;
                if (news.getString("newsType").equals(newsType)) {
                    news.remove("newsType");
                    list.add(news);
                }
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int top = b.getIntValue("puttop") - a.getIntValue("puttop");
                    return top != 0 ? top : Long.compare(b.getLongValue("publishTime"), a.getLongValue("publishTime"));
                }
            });
            JSONObject refers = new JSONObject();
            refers.put("newsList", page(new ArrayList<Object>(list), p));
            return ok(refers);
        }

        List<Object> page(List<Object> list, JSONObject p) {
            int page = p.containsKey("page") ? Math.max(1, p.getIntValue("page")) : 1;
            int pageSize = p.containsKey("pageSize") && p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 20;
            int from = Math.min(list.size(), (page - 1) * pageSize);
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
        }

        JSONArray withBase(JSONArray array, String base) {
            return JSON.parseArray(array.toJSONString().replace("{base}", base));
        }

        // ---- users

        Result sendSms(String phone, String purpose) {
            if (!isPhone(phone)) {
                return fail("请输入正确的手机号");
            }
            Code code = new Code();
            code.value = String.format("%06d", random.nextInt(1000000));
            code.time = System.currentTimeMillis();
            code.purpose = purpose;
            codes.put(phone, code);
            log("SMS to " + phone + " (" + purpose + "): code " + code.value);
            return ok(new JSONObject());
        }

        boolean checkCode(String phone, String value, String purpose) {
            Code code = phone == null ? null : codes.get(phone);
            if (code == null || !code.purpose.equals(purpose) || !code.value.equals(value)
                    || System.currentTimeMillis() - code.time > CODE_TTL) {
                return false;
            }
            codes.remove(phone);
            return true;
        }

        Result register(JSONObject p) {
            String phone = p.getString("userLogin");
            String password = p.getString("password");
            if (!isPhone(phone)) return fail("请输入正确的手机号");
            if (users.containsKey(phone)) return fail("该手机号已注册");
            if (!isPassword(password)) return fail("请输入8-16位的密码");
            if (!checkCode(phone, p.getString("verifyCode"), "sms")) return fail("验证码错误或已过期");
            User user = newUser(phone);
            user.password = password;
            return ok(session(user));
        }

        Result login(JSONObject p) {
            String phone = p.getString("userLogin");
            if (!isPhone(phone)) return fail("请输入正确的手机号");
            User user = users.get(phone);
            if ("2".equals(p.getString("loginType"))) {
                if (user == null || user.password == null || !user.password.equals(p.getString("password"))) {
                    return fail("手机号或密码错误");
                }
            } else {
                if (!checkCode(phone, p.getString("verifyCode"), "sms")) return fail("验证码错误或已过期");
                if (user == null) {
                    user = newUser(phone);
                }
            }
            return ok(session(user));
        }

        Result modifyPwd(JSONObject p) {
            String newPassword = p.getString("newPassword");
            if (!isPassword(newPassword)) return fail("请输入8-16位的密码");
            String verifyCode = p.getString("verifyCode");
            User user;
            if (verifyCode != null && !verifyCode.isEmpty()) {
                String phone = p.getString("userLogin");
                user = phone == null ? null : users.get(phone);
                if (user == null) return fail("该手机号未注册");
                if (!checkCode(phone, verifyCode, "sms")) return fail("验证码错误或已过期");
            } else {
                user = userOf(p);
                if (user == null) return expired();
                if (user.password != null && !user.password.equals(p.getString("oldPassword"))) {
                    return fail("原密码错误");
                }
            }
            user.password = newPassword;
            return ok(new JSONObject());
        }

        User newUser(String phone) {
            User user = new User();
            user.oidUserNo = String.valueOf(100000 + users.size() + 1);
            user.userLogin = phone;
            user.register = System.currentTimeMillis();
            user.userName = "用户" + phone.substring(phone.length() - 4);
            user.headUrl = baseUrl + "img/head_" + user.oidUserNo + ".png";
            users.put(phone, user);
            log("new user " + user.oidUserNo + " " + phone);
            return user;
        }

        JSONObject session(User user) {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            String token = CryptoUtils.encode(bytes).replace('+', '-').replace('/', '_');
            Session session = new Session();
            session.phone = user.userLogin;
            session.expires = System.currentTimeMillis() + TOKEN_TTL;
            sessions.put(token, session);
            JSONObject info = baseInfo(user);
            info.put("oidUserNo", user.oidUserNo);
            info.put("token", token);
            return info;
        }

        JSONObject baseInfo(User user) {
            JSONObject info = new JSONObject();
            info.put("userLogin", user.userLogin);
            info.put("userName", user.userName);
            info.put("headUrl", user.headUrl);
            info.put("register", user.register);
            info.put("havePassword", user.password != null);
            return info;
        }

        /** The user of the request's token, or null when the token is missing, unknown or expired. */
        User userOf(JSONObject p) {
            String token = p.getString("token");
            Session session = token == null ? null : sessions.get(token);
            if (session == null) return null;
            if (session.expires < System.currentTimeMillis()) {
                sessions.remove(token);
                return null;
            }
            return users.get(session.phone);
        }

        Result expired() {
            return new Result(TOKEN_EXPIRED, "登录已过期，请重新登录", null);
        }

        // ---- cards

        JSONObject bin(String cardNo) {
            if (cardNo == null || !cardNo.matches("\\d{15,19}")) return null;
            JSONObject best = null;
            for (Object o : content.getJSONArray("bins")) {
                JSONObject bin = (JSONObject) o;
                String prefix = bin.getString("prefix");
                if (cardNo.startsWith(prefix) && (best == null || prefix.length() > best.getString("prefix").length())) {
                    best = bin;
                }
            }
            if (best == null) return null;
            JSONObject result = new JSONObject();
            result.put("cardType", best.getString("cardType"));
            result.put("bankCode", best.getString("bankCode"));
            result.put("bankName", best.getString("bankName"));
            return result;
        }

        String checkCard(User user, JSONObject p) {
            String cardNo = p.getString("cardNo");
            JSONObject bin = bin(cardNo);
            if (bin == null) return "暂不支持该银行卡";
            if (!bin.getString("cardType").equals(p.getString("cardType"))) return "卡类型不符";
            if (findCard(user, "cardNo", cardNo) != null) return "该卡已绑定";
            if (!isPhone(p.getString("bindMob"))) return "请输入正确的手机号";
            if (isEmpty(p.getString("acctName")) || isEmpty(p.getString("idNo"))) return "请填写持卡人信息";
            if ("3".equals(p.getString("cardType"))
                    && (isEmpty(p.getString("valiDate")) || p.getString("cvv2") == null || !p.getString("cvv2").matches("\\d{3}"))) {
                return "请填写有效期和安全码";
            }
            return null;
        }

        Result bindApply(JSONObject p) {
            User user = userOf(p);
            if (user == null) return expired();
            String error = checkCard(user, p);
            if (error != null) return fail(error);
            pendingCards.put(user.userLogin + ":" + p.getString("cardNo"), p);
            return sendSms(p.getString("bindMob"), "bind:" + p.getString("cardNo"));
        }

        Result bindVerify(JSONObject p) {
            User user = userOf(p);
            if (user == null) return expired();
            String error = checkCard(user, p);
            if (error != null) return fail(error);
            JSONObject applied = pendingCards.get(user.userLogin + ":" + p.getString("cardNo"));
            if (applied == null || !applied.getString("bindMob").equals(p.getString("bindMob"))) {
                return fail("请先获取验证码");
            }
            if (!checkCode(p.getString("bindMob"), p.getString("verifyCode"), "bind:" + p.getString("cardNo"))) {
                return fail("验证码错误或已过期");
            }
            pendingCards.remove(user.userLogin + ":" + p.getString("cardNo"));
            JSONObject card = new JSONObject();
            card.put("cardNo", p.getString("cardNo"));
            card.put("bankCode", p.getString("bankCode"));
            card.put("bankName", p.getString("bankName"));
            card.put("noAgree", digits(18));
            card.put("cardType", p.getString("cardType"));
            card.put("bindMobile", p.getString("bindMob"));
            card.put("acctName", p.getString("acctName"));
            card.put("noIdCard", p.getString("idNo"));
            user.cards.add(0, card);
            return ok(card);
        }

        JSONObject findCard(User user, String key, String value) {
            for (JSONObject card : user.cards) {
                if (card.getString(key).equals(value)) return card;
            }
            return null;
        }

        // ---- repay

        Result sendRepayMsg(JSONObject p) {
            User user = userOf(p);
            if (user == null) return expired();
            JSONObject card = p.getString("noAgree") == null ? null : findCard(user, "noAgree", p.getString("noAgree"));
            if (card == null || !"2".equals(card.getString("cardType"))) return fail("请选择本人的储蓄卡");
            BigDecimal money = amount(p.getString("moneyOrder"));
            if (money == null || money.signum() <= 0 || money.compareTo(new BigDecimal("5000")) > 0) {
                return fail("还款金额需大于0且不超过5000元");
            }
            String noOrder;
            RepayOrder order;
            if ("2".equals(p.getString("sendType"))) {
                noOrder = p.getString("noOrder");
                order = noOrder == null ? null : orders.get(noOrder);
                if (order == null || order.paid || !order.phone.equals(user.userLogin)
                        || !order.tokenChnl.equals(p.getString("tokenChnl"))) {
                    return fail("订单不存在");
                }
                order.noAgree = p.getString("noAgree");
                order.money = money;
            } else {
                noOrder = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(6);
                order = new RepayOrder();
                order.phone = user.userLogin;
                order.noAgree = p.getString("noAgree");
                order.money = money;
                order.tokenChnl = digits(16);
                order.oidPaybill = digits(12);
                order.dtOrder = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                orders.put(noOrder, order);
            }
            Result sent = sendSms(user.userLogin, "repay:" + noOrder);
            if (!OK.equals(sent.code)) return sent;
            JSONObject data = new JSONObject();
            data.put("oidPaybill", order.oidPaybill);
            data.put("tokenChnl", order.tokenChnl);
            data.put("noOrder", noOrder);
            data.put("dtOrder", order.dtOrder);
            return ok(data);
        }

        Result repay(JSONObject p) {
            User user = userOf(p);
            if (user == null) return expired();
            JSONObject debit = p.getString("noAgree") == null ? null : findCard(user, "noAgree", p.getString("noAgree"));
            if (debit == null || !"2".equals(debit.getString("cardType"))) return fail("请选择本人的储蓄卡");
            JSONObject credit = p.getString("colCardNo") == null ? null : findCard(user, "cardNo", p.getString("colCardNo"));
            if (credit == null || !"3".equals(credit.getString("cardType"))) return fail("请选择本人的信用卡");
            BigDecimal money = amount(p.getString("money"));
            if (money == null || money.signum() <= 0 || money.compareTo(new BigDecimal("5000")) > 0) {
                return fail("还款金额需大于0且不超过5000元");
            }
            BigDecimal gift = isEmpty(p.getString("amtCashgift")) ? BigDecimal.ZERO : amount(p.getString("amtCashgift"));
            if (gift == null || gift.signum() < 0) return fail("礼金金额错误");
            BigDecimal due = money.subtract(gift).max(BigDecimal.ZERO);
            String noOrder = p.getString("noOrder");
            if (due.signum() > 0) {
                RepayOrder order = noOrder == null ? null : orders.get(noOrder);
                if (order == null || order.paid || !order.phone.equals(user.userLogin)
                        || !order.tokenChnl.equals(p.getString("tokenChnl")) || !order.noAgree.equals(p.getString("noAgree"))) {
                    return fail("请先获取验证码");
                }
                if (order.money.compareTo(due) != 0) return fail("还款金额与订单不符");
                if (!checkCode(user.userLogin, p.getString("verifyCode"), "repay:" + noOrder)) {
                    return fail("验证码错误或已过期");
                }
                order.paid = true;
            } else {
                noOrder = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(6);
            }
            JSONObject record = new JSONObject();
            record.put("noOrder", noOrder);
            record.put("cardNo", debit.getString("cardNo"));
            record.put("colCardNo", credit.getString("cardNo"));
            record.put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            record.put("amtCashgift", gift.setScale(2, RoundingMode.HALF_UP).toPlainString());
            record.put("payTime", System.currentTimeMillis());
            log("repayment " + record);
            return ok(record);
        }

        // ---- helpers

        String digits(int n) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < n; i++) {
                builder.append(random.nextInt(10));
            }
            return builder.toString();
        }
    }

    private static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 16 && !password.contains(" ");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
