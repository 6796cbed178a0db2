package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Stand-in for the badge e-card server (badge.corp.example:8080, cjwebservice/restful/hwmobile/
 * and newhwmobile/), its FAQ pages (badge.example:8080) and the two portal services the e-card
 * calls through the host's proxy: the person directory (by employee number, and the names of
 * accounts) and the order record.
 * <p>
 * Key exchange: the client sends its RSA public key; the server makes a 24-character dkey and a
 * sessionId and answers them RSA-encrypted. Every later call sends securityStr (its parameters,
 * triple-DES encrypted with the session's dkey) and sessionId, and is answered
 * {"encrypt_data": Base64(3DES(dkey, {code, success, msg, data}))}. Errors are answered plain,
 * unencrypted {code, success, msg}; an unknown or ended session gets msg "非法登录". Cards
 * (employee number or "HW"+8 digits) have a holder, a balance, an amount to collect (paid
 * top-ups, collected at a card terminal) and a lost flag; top-up orders and spending are kept and
 * listed by date, grouped by month, in pages. A session ends after badge.sessionIdleSeconds
 * (default 1800) without a call. State lives in memory.
 */
public class BadgeBackend {

    private static final String B1 = "/cjwebservice/restful/hwmobile/";
    private static final String B2 = "/cjwebservice/restful/newhwmobile/";
    private static final String ILLEGAL_LOGIN = "非法登录";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One employee of the person directory; card is null for one who has no e-card. */
    static final class Person {
        final String account, number, lastName, englishName, otherName;
        Person(String account, String lastName, String englishName, String otherName) {
            this.account = account;
            this.number = account.substring(1);
            this.lastName = lastName;
            this.englishName = englishName;
            this.otherName = otherName;
        }
    }

    /** A card as the server holds it; tests read its state. */
    public static final class Card {
        public final String number, holder;
        public double balance, unreceived;
        public boolean lost;
        final List<Map<String, Object>> spends = new ArrayList<Map<String, Object>>();
        Card(String number, String holder, double balance, double unreceived) {
            this.number = number;
            this.holder = holder;
            this.balance = balance;
            this.unreceived = unreceived;
        }
    }

    /** A top-up order; the online wallet's orders are of this kind too. */
    static final class Order {
        String outTradeNo, card, payWayId, status, created, nonce;
        String product = "E-card top-up", notifyUrl = "http://badge.corp.example:8080" + B1 + "alipayNotify";
        double amount;
    }

    static final class Session {
        final String dkey;
        long lastUsed = System.currentTimeMillis();
        String card;
        Session(String dkey) {
            this.dkey = dkey;
        }
    }

    private static final Map<String, Person> PEOPLE = new LinkedHashMap<String, Person>();
    private static final Map<String, Card> CARDS = new HashMap<String, Card>();
    private static final List<Order> ORDERS = new ArrayList<Order>();
    private static final Map<String, Session> SESSIONS = new HashMap<String, Session>();
    private static final List<Map<String, String>> SAVED_ORDERS = new ArrayList<Map<String, String>>();
    private static int orderSeq;

    public static void register(StubServer s) {
        seed();
        StubServer.Handler badge = new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                synchronized (BadgeBackend.class) {
                    ex.json(badge(ex.path(), ex.form()));
                }
            }
        };
        s.route("badge.corp.example", B1, badge);
        s.route("badge.corp.example", B2, badge);
        s.route("badge.example", "/cjwebservice/faq/faq_index", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                boolean en = ex.path().endsWith("_en.html");
                ex.respond(200, "text/html;charset=UTF-8", "<html><body><h3>"
                        + (en ? "E-card help" : "一卡通帮助") + "</h3><p>"
                        + (en ? "Lost card or wrong balance? Call the card office: " : "卡片丢失或余额有误请致电一卡通中心：")
                        + "<a href=\"tel:075500000000\">0755-00000000</a></p></body></html>");
            }
        });
        s.route("portal.example", "/mcloud/mag/ProxyForText/idataws/PersonServlet", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                synchronized (BadgeBackend.class) {
                    ex.json(person(ex.query().get("empNo")));
                }
            }
        });
        s.route("portal.example", "/mcloud/mag/ProxyForText/mservice/person/personInfoByW3account", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                synchronized (BadgeBackend.class) {
                    ex.json(names(ex.query().get("users")));
                }
            }
        });
        s.route("portal.example", "/mcloud/mag/ProxyForText/iadmin/dispatch/ecard/saveOrder/1", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                Map<String, String> form = ex.form();
                boolean ok = "POST".equals(ex.method()) && form.get("orderTradeNo") != null && form.get("orderAmount") != null;
                synchronized (BadgeBackend.class) {
                    if (ok) {
                        SAVED_ORDERS.add(form);
                    }
                }
                ex.json("{\"result\":\"" + (ok ? "success" : "fail") + "\"}");
            }
        });
    }

    /** A plain seed: three employees (one without a card, z00345678), the test account and one
     *  consumer card. */
    private static void seed() {
        PEOPLE.put("w00123456", new Person("w00123456", "张三", "Zhang San", "Sam Zhang"));
        PEOPLE.put("l00234567", new Person("l00234567", "李四", "Li Si", "Lily Li"));
        PEOPLE.put("z00345678", new Person("z00345678", "王五", "Wang Wu", ""));
        String user = StubServer.TEST_USER.toLowerCase(Locale.ROOT);
        if (!PEOPLE.containsKey(user)) {
            PEOPLE.put(user, new Person(user, user, user, ""));
        }
        Card own = new Card(cardNumber(user.substring(1)), PEOPLE.get(user).englishName, 86.50, 12.30);
        Card other = new Card("00234567", "Li Si", 20.00, 0);
        Card consumer = new Card("HW20190001", "HW20190001", 50.00, 0);
        if (!user.equals("z00345678")) {
            CARDS.put(own.number, own);
        }
        CARDS.put(other.number, other);
        CARDS.put(consumer.number, consumer);
        String[][] shops = {{"Canteen B1", "Lunch"}, {"Cafe A2", "Coffee"}, {"Canteen B1", "Dinner"}, {"Shop C1", "Snacks"}};
        Calendar when = Calendar.getInstance();
        for (int i = 0; i < 25; i++) {
            when.add(Calendar.HOUR_OF_DAY, -70);
            own.spends.add(spend(100001 + i, shops[i % 4], 8 + (i % 5) * 3.5, when.getTime()));
            if (i < 3) {
                other.spends.add(spend(200001 + i, shops[(i + 1) % 4], 12, when.getTime()));
            }
        }
        String[] states = {"5", "2", "1"};
        when = Calendar.getInstance();
        for (int i = 0; i < states.length && CARDS.containsKey(own.number); i++) {
            when.add(Calendar.DAY_OF_MONTH, -9);
            Order o = newOrder(own.number, 100 * (i + 1), i == 1 ? "102" : "101", when.getTime());
            o.status = states[i];
        }
    }

    private static Map<String, Object> spend(int no, String[] shop, double fee, Date when) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("orderNO", no);
        s.put("orderDescp", shop[1]);
        s.put("totalFee", fee);
        s.put("orderType", shop[0]);
        s.put("orderImg", "");
        s.put("orderCreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(when));
        return s;
    }

    /** An employee number or a consumer card as the card office writes it. */
    static String cardNumber(String number) {
        number = number.trim();
        if (number.matches("[0-9]+")) {
            while (number.length() < 8) {
                number = "0" + number;
            }
            return number;
        }
        return number.toUpperCase(Locale.ROOT);
    }

    private static String person(String empNo) {
        JsonObject reply = new JsonObject();
        Person found = null;
        if (empNo != null) {
            for (Person p : PEOPLE.values()) {
                if (p.account.equalsIgnoreCase(empNo.trim()) || (empNo.trim().matches("[0-9]+") && p.number.equals(cardNumber(empNo)))) {
                    found = p;
                }
            }
        }
        if (found == null) {
            reply.addProperty("errorInfo", "No employee " + empNo);
            return reply.toString();
        }
        reply.add("errorInfo", null);
        reply.addProperty("employee_Number", found.number);
        reply.addProperty("last_Name", found.lastName);
        reply.addProperty("english_Name", found.englishName);
        return reply.toString();
    }

    /** The names of the accounts asked for (comma-separated), as a list; an unknown one is left out. */
    private static String names(String users) {
        JsonArray reply = new JsonArray();
        for (String account : users == null ? new String[0] : users.split(",")) {
            Person p = PEOPLE.get(account.trim().toLowerCase(Locale.ROOT));
            if (p != null) {
                JsonObject names = new JsonObject();
                names.addProperty("nameZh", p.lastName);
                names.addProperty("nameEn", p.englishName);
                names.addProperty("otherName", p.otherName);
                reply.add(names);
            }
        }
        return reply.toString();
    }

    private static String badge(String path, Map<String, String> form) throws Exception {
        String method = path.substring(path.lastIndexOf('/') + 1);
        if ("getDkey".equals(method)) {
            return keyExchange(form.get("publicKey"), SESSIONS);
        }
        Session session = live(SESSIONS, form.get("sessionId"), "badge.sessionIdleSeconds");
        if (session == null || (session.card == null && !"userloginNoPwd".equals(method))) {
            return error(ILLEGAL_LOGIN);
        }
        JsonObject params = params(session, form.get("securityStr"));
        if (params == null) {
            return error("获取对称秘钥失败");
        }
        String cardNo = params.has("userECardNO") ? cardNumber(params.get("userECardNO").getAsString()) : null;
        Card card = cardNo == null ? null : CARDS.get(cardNo);
        JsonObject data = new JsonObject();
        if ("userloginNoPwd".equals(method)) {
            if (card == null) {
                return error("卡号不存在");
            }
            session.card = card.number;
            data.addProperty("userName", card.holder);
            data.addProperty("userECardNO", card.number);
        } else if ("searchRemainingBalance".equals(method) || "getBalance".equals(method)) {
            if (card == null) {
                return error("卡号不存在");
            }
            if (method.equals("getBalance")) {
                data.addProperty("balanceSum", round(card.unreceived));
            } else {
                data.addProperty("remainingBalance", String.format(Locale.ROOT, "%.2f", card.balance));
            }
        } else if ("lossCard".equals(method) || "checkUnlossByAPP".equals(method)) {
            if (card == null) {
                return error("卡号不存在");
            }
            boolean lose = method.equals("lossCard");
            if (card.lost == lose) {
                return error(lose ? "该卡已挂失" : "该卡未挂失");
            }
            card.lost = lose;
        } else if ("rechargeRequest".equals(method) || "newRechargeRequest".equals(method)) {
            Order order;
            if (params.has("outTradeNo")) {
                order = order(params.get("outTradeNo").getAsString());
                if (order == null || !"1".equals(order.status)) {
                    return error("订单不存在");
                }
            } else {
                if (card == null) {
                    return error("卡号不存在");
                }
                double fee = Double.parseDouble(params.get("totalFee").getAsString());
                if (fee <= 0 || card.balance + card.unreceived + fee > 5000) {
                    return error("超出该卡所允许的最大存款金额！");
                }
                order = newOrder(card.number, fee, path.startsWith(B2) ? "102" : "101", new Date());
            }
            return encrypted(session, payData(order));
        } else if ("appPaySuccess".equals(method) || "getPayStatus".equals(method)) {
            Order order = params.has("outTradeNo") ? order(params.get("outTradeNo").getAsString()) : null;
            if (order == null) {
                return error("订单不存在");
            }
            if (method.equals("appPaySuccess")) {
                if ("1".equals(order.status)) {
                    order.status = "2";
                    CARDS.get(order.card).unreceived += order.amount;
                }
                data = payData(order);
            } else if ("1".equals(order.status)) {
                return encrypted(session, reply("fail", "false", "订单未支付", null));
            } else {
                data.addProperty("outTradeNo", order.outTradeNo);
                data.addProperty("orderStatus", order.status);
            }
        } else if ("searchRechargeDetail".equals(method) || "SearchSales".equals(method)) {
            if (card == null) {
                return error("卡号不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            if (method.equals("SearchSales")) {
                rows.addAll(card.spends);
            } else {
                for (int i = ORDERS.size() - 1; i >= 0; i--) {
                    if (ORDERS.get(i).card.equals(card.number)) {
                        rows.add(chargeRow(ORDERS.get(i), card.holder));
                    }
                }
            }
            data = page(rows, params);
        } else {
            return error("no such service " + method);
        }
        return encrypted(session, data);
    }

    /** The session of this id, unless it was idle longer than the property allows (it then ends). */
    static Session live(Map<String, Session> sessions, String sessionId, String idleProperty) {
        Session session = sessions.get(sessionId);
        if (session != null && System.currentTimeMillis() - session.lastUsed > 1000L * Long.getLong(idleProperty, 1800)) {
            sessions.remove(sessionId);
            session = null;
        }
        if (session != null) {
            session.lastUsed = System.currentTimeMillis();
        }
        return session;
    }

    /** The call's parameters, decrypted with the session's dkey; null when they do not decrypt. */
    static JsonObject params(Session session, String securityStr) {
        try {
            return JsonParser.parseString(new String(des(Cipher.DECRYPT_MODE, session.dkey,
                    Base64.getDecoder().decode(securityStr)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** A new session with a 24-character dkey, answered RSA-encrypted to the client's key. */
    static String keyExchange(String publicKey, Map<String, Session> sessions) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            String dkey = token(24);
            String sessionId = token(32);
            sessions.put(sessionId, new Session(dkey));
            JsonObject data = new JsonObject();
            data.addProperty("dkey", dkey);
            data.addProperty("sessionId", sessionId);
            byte[] plain = reply("success", "true", "", data).toString().getBytes(StandardCharsets.UTF_8);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += 117) {
                out.write(rsa.doFinal(plain, i, Math.min(117, plain.length - i)));
            }
            return "{\"encrypt_data\":\"" + Base64.getEncoder().encodeToString(out.toByteArray()) + "\"}";
        } catch (Exception e) {
            return error("获取对称秘钥失败");
        }
    }

    private static Order newOrder(String card, double amount, String payWayId, Date when) {
        Order o = new Order();
        o.outTradeNo = "EC" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(when) + String.format(Locale.ROOT, "%04d", ++orderSeq);
        o.card = card;
        o.amount = amount;
        o.payWayId = payWayId;
        o.status = "1";
        o.created = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(when);
        o.nonce = token(16);
        ORDERS.add(o);
        return o;
    }

    private static Order order(String outTradeNo) {
        for (Order o : ORDERS) {
            if (o.outTradeNo.equals(outTradeNo)) {
                return o;
            }
        }
        return null;
    }

    /** What the client pays an order with: the Alipay order fields, or the WeChat pay request. */
    static JsonObject payData(Order o) throws Exception {
        JsonObject d = new JsonObject();
        String fee = String.format(Locale.ROOT, "%.2f", o.amount);
        if ("102".equals(o.payWayId)) {
            d.addProperty("appid", "wxecard0000000001");
            d.addProperty("partnerid", "1900000001");
            d.addProperty("prepayid", "wx" + o.outTradeNo);
            d.addProperty("noncestr", o.nonce);
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("outtradeno", o.outTradeNo);
            // The sign is an uppercase MD5 of only prepayid, noncestr and fee. WeChat Pay instead
            // signs an APP pay request over all its fields sorted by name, package included, with
            // the merchant's API key appended.
            d.addProperty("sign", md5("prepayid=wx" + o.outTradeNo + "&noncestr=" + o.nonce + "&fee=" + fee));
        } else {
            d.addProperty("body", o.product + " " + o.card);
            d.addProperty("notifyUrl", o.notifyUrl);
            d.addProperty("outTradeNo", o.outTradeNo);
            d.addProperty("partner", "2088000000000001");
            d.addProperty("paymentType", "1");
            d.addProperty("sellerTid", "ecard@badge.example");
            d.addProperty("subject", o.product);
            d.addProperty("totalFee", fee);
            d.addProperty("sign", md5("out_trade_no=" + o.outTradeNo + "&total_fee=" + fee));
        }
        d.addProperty("orderStatus", o.status);
        return d;
    }

    static Map<String, Object> chargeRow(Order o, String holder) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("orderNO", o.outTradeNo);
        r.put("orderDescp", o.product);
        r.put("totalFee", o.amount);
        r.put("orderImg", "");
        r.put("ecardNO", o.card);
        r.put("payWayId", o.payWayId);
        r.put("orderCreateDate", o.created);
        r.put("userName", holder);
        r.put("payWayName", "102".equals(o.payWayId) ? "WeChat Pay" : "Alipay");
        r.put("orderStatus", o.status);
        return r;
    }

    /** Rows (newest first) between start_date and end_date, one page of them grouped by month. */
    static JsonObject page(List<Map<String, Object>> rows, JsonObject params) {
        String from = params.get("start_date").getAsString();
        String to = params.get("end_date").getAsString();
        rows.sort((a, b) -> ((String) b.get("orderCreateDate")).compareTo((String) a.get("orderCreateDate")));
        List<Map<String, Object>> inRange = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            String day = ((String) r.get("orderCreateDate")).substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                inRange.add(r);
            }
        }
        int size = params.get("page_size").getAsInt();
        int first = (params.get("page_index").getAsInt() - 1) * size;
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (int i = Math.max(first, 0); i < Math.min(first + size, inRange.size()); i++) {
            String d = (String) inRange.get(i).get("orderCreateDate");
            String month = d.substring(0, 4) + "年" + d.substring(5, 7) + "月";
            if (group == null || !month.equals(group.get("orderDateYM").getAsString())) {
                group = new JsonObject();
                group.addProperty("orderDateYM", month);
                group.add("orderDetailList", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("orderDetailList").add(new com.google.gson.Gson().toJsonTree(inRange.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("recordCount", inRange.size());
        data.add("result", groups);
        return data;
    }

    static JsonObject reply(String code, String success, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("success", success);
        r.addProperty("msg", msg);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    static String error(String msg) {
        return reply("fail", "false", msg, null).toString();
    }

    static String encrypted(Session session, JsonObject dataOrReply) throws Exception {
        JsonObject r = dataOrReply.has("code") ? dataOrReply : reply("success", "true", "", dataOrReply);
        return "{\"encrypt_data\":\"" + Base64.getEncoder().encodeToString(
                des(Cipher.ENCRYPT_MODE, session.dkey, r.toString().getBytes(StandardCharsets.UTF_8))) + "\"}";
    }

    static byte[] des(int mode, String dkey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(dkey.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }

    static String token(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Ends every session, as the server does when sessions time out. */
    public static synchronized void endSessions() {
        SESSIONS.clear();
    }

    public static synchronized Card card(String number) {
        return CARDS.get(number);
    }

    /** The card's top-up orders as the records list them, newest last. */
    public static synchronized List<Map<String, Object>> orders(String card) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Order o : ORDERS) {
            if (o.card.equals(card)) {
                list.add(chargeRow(o, CARDS.get(card).holder));
            }
        }
        return list;
    }

    public static synchronized List<Map<String, String>> savedOrders() {
        return new ArrayList<Map<String, String>>(SAVED_ORDERS);
    }
}
