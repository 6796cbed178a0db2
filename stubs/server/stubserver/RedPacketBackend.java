package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the red-packet server (the host that RequestUrls.getRedpacketBaseUrl names, paths
 * of com.ralnebex.redpacketsdk.constant.ApiConstants). It keeps users and their tokens, packets
 * with their shares and takers, and the bills that pay for packets; every answer is
 * {"code":"0000","message":...,"data":...} or an error code with its message. A packet goes out
 * only once its bill is paid, and the billing behind the bills answers unpaid: only a test may set
 * billingAnswersPaid. POST /open takes a share of a packet, as the other users' apps do.
 */
public class RedPacketBackend {

    /** What the billing answers when a bill is checked; false (unpaid) unless a test sets it. */
    public static volatile boolean billingAnswersPaid = false;

    private static final String HOST = "ecardpay.corp.example";
    private static final String API = "/redpacket/api/";

    private final Map<String, String> userByToken = new HashMap<String, String>();
    private final Map<String, Packet> packets = new HashMap<String, Packet>();
    private final Map<String, Bill> bills = new HashMap<String, Bill>();
    private final List<String> errorLogs = new ArrayList<String>();
    private int nextId = 1;

    private static final class Take {
        String userId;
        int fen;
        long time;
    }

    private static final class Packet {
        String id;
        String type;
        String greeting;
        String senderId;
        String toUserId;
        int fen;
        boolean sent;
        long date;
        final List<Integer> shares = new ArrayList<Integer>();
        final List<Take> takes = new ArrayList<Take>();
    }

    private static final class Bill {
        String billRef;
        String userId;
        Packet packet;
        boolean paid;
    }

    public void register(StubServer s) {
        s.route(HOST, API, new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                synchronized (RedPacketBackend.this) {
                    ex.json(answer(ex).toString());
                }
            }
        });
    }

    private JsonObject answer(Exchange ex) throws Exception {
        String op = ex.path().substring(API.length());
        Map<String, String> p = ex.params();
        if (op.equals("token")) {
            return token(p);
        }
        if (op.equals("log")) {
            errorLogs.add(ex.body());
            return ok(null);
        }
        String user = userByToken.get(ex.header("x-auth-token"));
        if (user == null) {
            return error("1003", "登录已失效，请重新登录");
        }
        if (op.equals("send")) {
            return send(user, p);
        } else if (op.equals("bill")) {
            return bill(user, p.get("BillRef"));
        } else if (op.equals("open")) {
            return open(user, packets.get(p.get("ID")));
        } else if (op.equals("detail")) {
            return detail(user, packets.get(p.get("ID")), 0, 12);
        } else if (op.equals("takers")) {
            return detail(user, packets.get(p.get("ID")), intOf(p.get("Offset")), intOf(p.get("Length")));
        } else if (op.equals("records")) {
            return records(user, intOf(p.get("Offset")), intOf(p.get("Length")));
        }
        return error("9004", "不支持的请求");
    }

    /** Partner (user_id) or IM (userId, imUserId) sign-in; the user is registered on first use. */
    private JsonObject token(Map<String, String> p) {
        String user = firstOf(p.get("user_id"), p.get("userId"), p.get("imUserId"));
        if (user == null) {
            return error("1001", "缺少用户标识");
        }
        String token = "rp-" + UUID.randomUUID();
        userByToken.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok(data);
    }

    private JsonObject send(String user, Map<String, String> p) {
        int fen = fenOf(p.get("redPacketAmount"));
        int count = Math.max(1, intOf(p.get("totalCount")));
        if (fen <= 0 || fen < count) {
            return error("2001", "红包金额不正确");
        }
        Packet packet = new Packet();
        packet.id = "rp" + nextId++;
        packet.type = firstOf(p.get("redPacketType"), "single");
        packet.greeting = p.get("redPacketGreeting");
        packet.senderId = user;
        packet.toUserId = p.get("toUserId");
        packet.fen = fen;
        split(packet, count);
        Bill bill = new Bill();
        bill.billRef = "bill" + nextId++;
        bill.userId = user;
        bill.packet = packet;
        bills.put(bill.billRef, bill);
        JsonObject data = new JsonObject();
        data.addProperty("billRef", bill.billRef);
        data.addProperty("orderInfo", "out_trade_no=" + bill.billRef + "&total_amount=" + yuan(fen) + "&subject=红包");
        return ok(data);
    }

    /** "rand" packets get random shares of at least 0.01, the others equal ones. */
    private static void split(Packet packet, int count) {
        Random random = new Random(packet.id.hashCode());
        int left = packet.fen;
        for (int i = 0; i < count; i++) {
            int sharesLeft = count - i;
            int share;
            if (sharesLeft == 1) {
                share = left;
            } else if ("rand".equals(packet.type)) {
                share = 1 + random.nextInt(Math.min(2 * left / sharesLeft, left - (sharesLeft - 1)));
            } else {
                share = packet.fen / count;
            }
            packet.shares.add(share);
            left -= share;
        }
    }

    private JsonObject bill(String user, String billRef) {
        Bill bill = bills.get(billRef);
        if (bill == null || !bill.userId.equals(user)) {
            return error("2002", "订单不存在");
        }
        if (!bill.paid && billingAnswersPaid) {
            bill.paid = true;
            bill.packet.sent = true;
            bill.packet.date = System.currentTimeMillis();
            packets.put(bill.packet.id, bill.packet);
        }
        JsonObject data = new JsonObject();
        data.addProperty("billRef", billRef);
        data.addProperty("status", bill.paid ? "paid" : "unpaid");
        data.addProperty("redPacketId", bill.paid ? bill.packet.id : "");
        return ok(data);
    }

    private JsonObject open(String user, Packet packet) {
        if (packet == null) {
            return error("3001", "红包不存在");
        }
        if (packet.toUserId != null && !packet.toUserId.isEmpty() && !packet.toUserId.equals(user)) {
            return error("3002", "这个红包不是发给你的");
        }
        if (takeOf(packet, user) != null) {
            return error("3003", "你已经领过这个红包");
        }
        if (packet.takes.size() == packet.shares.size()) {
            return error("3004", "红包已被领完");
        }
        Take take = new Take();
        take.userId = user;
        take.fen = packet.shares.get(packet.takes.size());
        take.time = System.currentTimeMillis();
        packet.takes.add(take);
        JsonObject data = new JsonObject();
        data.addProperty("amount", yuan(take.fen));
        return ok(data);
    }

    /** The packet's head and the page of its takers from offset. */
    private JsonObject detail(String user, Packet packet, int offset, int length) {
        if (packet == null) {
            return error("3001", "红包不存在");
        }
        Take mine = takeOf(packet, user);
        JsonObject head = info(packet, packet.senderId.equals(user) ? "send" : "receive", packet.fen, packet.date);
        head.addProperty("myAmount", mine == null ? "" : yuan(mine.fen));
        head.addProperty("takenCount", packet.takes.size());
        head.addProperty("totalCount", packet.shares.size());
        Take best = null;
        if (packet.takes.size() == packet.shares.size()) {
            for (Take t : packet.takes) {
                best = best == null || t.fen > best.fen ? t : best;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(packet.takes.size(), offset + length); i++) {
            Take t = packet.takes.get(i);
            JsonObject row = info(packet, "receive", t.fen, t.time);
            row.addProperty("toUserId", t.userId);
            row.addProperty("toNickName", t.userId);
            row.addProperty("isBest", t == best);
            list.add(row);
        }
        return ok(page(head, list, offset, length, packet.takes.size()));
    }

    /** The user's sent packets and received shares, newest first, with the count and the sum received. */
    private JsonObject records(String user, int offset, int length) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        int received = 0;
        for (Packet packet : packets.values()) {
            if (packet.senderId.equals(user)) {
                rows.add(info(packet, "send", packet.fen, packet.date));
            }
            Take take = takeOf(packet, user);
            if (take != null) {
                rows.add(info(packet, "receive", take.fen, take.time));
                received += take.fen;
            }
        }
        rows.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong());
            }
        });
        JsonObject head = new JsonObject();
        head.addProperty("totalCount", rows.size());
        head.addProperty("redPacketAmount", yuan(received));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + length); i++) {
            list.add(rows.get(i));
        }
        return ok(page(head, list, offset, length, rows.size()));
    }

    private static JsonObject info(Packet packet, String direct, int fen, long date) {
        JsonObject o = new JsonObject();
        o.addProperty("redPacketId", packet.id);
        o.addProperty("redPacketType", packet.type);
        o.addProperty("redPacketGreeting", packet.greeting);
        o.addProperty("redPacketAmount", yuan(fen));
        o.addProperty("fromNickName", packet.senderId);
        o.addProperty("toUserId", packet.toUserId);
        o.addProperty("toNickName", packet.toUserId);
        o.addProperty("messageDirect", direct);
        o.addProperty("date", date);
        return o;
    }

    private static JsonObject page(JsonObject head, JsonArray list, int offset, int length, int total) {
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("length", length);
        page.addProperty("total", total);
        JsonObject data = new JsonObject();
        data.add("head", head);
        data.add("list", list);
        data.add("page", page);
        return data;
    }

    private static Take takeOf(Packet packet, String user) {
        for (Take t : packet.takes) {
            if (t.userId.equals(user)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String firstOf(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int fenOf(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).intValueExact();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String yuan(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
