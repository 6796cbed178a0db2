package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the online-wallet server (wallet.example:8080, onlinepayment/restful/hwmobile/).
 * The same session scheme as the badge server, with BadgeBackend's crypto: getDkey answers a
 * 24-character dkey and a sessionId RSA-encrypted to the client's key, userloginNoPwd binds the
 * session to a wallet account (an employee number), and every other call sends securityStr (3DES
 * with the dkey) and is answered {"encrypt_data": ...}; an unknown or ended session gets the plain
 * msg "非法登录" (sessions end after wallet.sessionIdleSeconds, default 1800, without a call).
 * Accounts have their spending (parking fees) and top-up orders, listed by date, by month, in
 * pages (searchSales, searchRechargeDetail). An unpaid order is paid again with payMentRequest
 * (the Alipay order or the WeChat pay request), reported paid by the client with appPaySuccess
 * and checked with getPayStatus, which answers "订单未支付" until then. State lives in memory.
 */
public class WalletBackend {

    private static final String BASE = "/onlinepayment/restful/hwmobile/";

    static final class Account {
        final String holder;
        final List<Map<String, Object>> spends = new ArrayList<Map<String, Object>>();
        Account(String holder) {
            this.holder = holder;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
    private static final List<BadgeBackend.Order> ORDERS = new ArrayList<BadgeBackend.Order>();
    private static final Map<String, BadgeBackend.Session> SESSIONS = new HashMap<String, BadgeBackend.Session>();
    private static int orderSeq;

    public static void register(StubServer s) {
        seed();
        s.route("wallet.example", BASE, new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                synchronized (WalletBackend.class) {
                    ex.json(wallet(ex.path().substring(ex.path().lastIndexOf('/') + 1), ex.form()));
                }
            }
        });
    }

    /** The test account's wallet with some parking fees and three top-ups (the two newest unpaid),
     *  and l00234567's wallet with nothing in it (also when that is the test account). */
    private static void seed() {
        String number = BadgeBackend.cardNumber(StubServer.TEST_USER.substring(1));
        Account own = new Account(StubServer.TEST_USER);
        ACCOUNTS.put(number, own);
        ACCOUNTS.put("00234567", new Account("Li Si"));
        if (ACCOUNTS.get(number) != own) {
            return; // the test account is the one with the empty wallet
        }
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        Calendar when = Calendar.getInstance();
        for (int i = 0; i < 8; i++) {
            when.add(Calendar.HOUR_OF_DAY, -150);
            Map<String, Object> fee = new LinkedHashMap<String, Object>();
            fee.put("orderNO", "PK" + (300001 + i));
            fee.put("orderDescp", "Parking 粤B12345");
            fee.put("totalFee", String.format(Locale.ROOT, "%.2f", 6.0 + 3 * (i % 4)));
            fee.put("orderType", "parking");
            fee.put("orderImg", "");
            fee.put("orderCreateDate", minute.format(when.getTime()));
            own.spends.add(fee);
        }
        String[][] orders = {{"200", "101", "2", "30"}, {"100", "102", "1", "5"}, {"50", "101", "1", "1"}};
        for (String[] o : orders) {
            when = Calendar.getInstance();
            when.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(o[3]));
            BadgeBackend.Order order = new BadgeBackend.Order();
            order.outTradeNo = "OW" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(when.getTime())
                    + String.format(Locale.ROOT, "%04d", ++orderSeq);
            order.card = number;
            order.amount = Double.parseDouble(o[0]);
            order.payWayId = o[1];
            order.status = o[2];
            order.created = minute.format(when.getTime());
            order.nonce = BadgeBackend.token(16);
            order.product = "Wallet top-up";
            order.notifyUrl = "http://wallet.example:8080" + BASE + "alipayNotify";
            ORDERS.add(order);
        }
    }

    private static String wallet(String method, Map<String, String> form) throws Exception {
        if ("getDkey".equals(method)) {
            return BadgeBackend.keyExchange(form.get("publicKey"), SESSIONS);
        }
        BadgeBackend.Session session = BadgeBackend.live(SESSIONS, form.get("sessionId"), "wallet.sessionIdleSeconds");
        if (session == null || (session.card == null && !"userloginNoPwd".equals(method))) {
            return BadgeBackend.error("非法登录");
        }
        JsonObject params = BadgeBackend.params(session, form.get("securityStr"));
        if (params == null) {
            return BadgeBackend.error("获取对称秘钥失败");
        }
        JsonObject data = new JsonObject();
        if ("userloginNoPwd".equals(method)) {
            String number = params.has("userECardNO") ? params.get("userECardNO").getAsString() : "";
            Account account = ACCOUNTS.get(number);
            if (account == null) {
                return BadgeBackend.error("钱包账户不存在");
            }
            session.card = number;
            data.addProperty("userName", account.holder);
            data.addProperty("userECardNO", number);
        } else if ("searchSales".equals(method)) {
            data = BadgeBackend.page(new ArrayList<Map<String, Object>>(ACCOUNTS.get(session.card).spends), params);
        } else if ("searchRechargeDetail".equals(method)) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (BadgeBackend.Order o : ORDERS) {
                if (o.card.equals(session.card)) {
                    rows.add(BadgeBackend.chargeRow(o, ACCOUNTS.get(o.card).holder));
                }
            }
            data = BadgeBackend.page(rows, params);
        } else if ("payMentRequest".equals(method) || "appPaySuccess".equals(method) || "getPayStatus".equals(method)) {
            BadgeBackend.Order order = params.has("outTradeNo") ? order(params.get("outTradeNo").getAsString(), session.card) : null;
            if (order == null) {
                return BadgeBackend.error("订单不存在");
            }
            if ("payMentRequest".equals(method)) {
                if (!"1".equals(order.status)) {
                    return BadgeBackend.error("订单已支付");
                }
                data = BadgeBackend.payData(order);
            } else if ("getPayStatus".equals(method) && "1".equals(order.status)) {
                return BadgeBackend.encrypted(session, BadgeBackend.reply("fail", "false", "订单未支付", null));
            } else {
                if ("appPaySuccess".equals(method) && "1".equals(order.status)) {
                    order.status = "2";
                }
                data.addProperty("outTradeNo", order.outTradeNo);
                data.addProperty("orderStatus", order.status);
            }
        } else {
            return BadgeBackend.error("no such service " + method);
        }
        return BadgeBackend.encrypted(session, data);
    }

    private static BadgeBackend.Order order(String outTradeNo, String card) {
        for (BadgeBackend.Order o : ORDERS) {
            if (o.outTradeNo.equals(outTradeNo) && o.card.equals(card)) {
                return o;
            }
        }
        return null;
    }

    /** Forgets everything: the seeded accounts and orders again, no sessions. */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        ORDERS.clear();
        SESSIONS.clear();
        seed();
    }

    /** Ends every session, as the server does when sessions time out. */
    public static synchronized void endSessions() {
        SESSIONS.clear();
    }

    /** An account's top-up orders as the records list them, oldest first. */
    public static synchronized List<Map<String, Object>> orders(String card) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (BadgeBackend.Order o : ORDERS) {
            if (o.card.equals(card)) {
                list.add(BadgeBackend.chargeRow(o, ACCOUNTS.get(card).holder));
            }
        }
        return list;
    }

    /** Adds parking fees of today to an account, so that its spending fills more than a page. */
    public static synchronized void addSpends(String card, int count) {
        List<Map<String, Object>> spends = ACCOUNTS.get(card).spends;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        for (int i = 0; i < count; i++) {
            Map<String, Object> fee = new LinkedHashMap<String, Object>(spends.get(0));
            fee.put("orderNO", "PK" + (400001 + i));
            fee.put("orderCreateDate", now);
            spends.add(fee);
        }
    }

    public static synchronized int spendCount(String card) {
        return ACCOUNTS.get(card).spends.size();
    }
}
