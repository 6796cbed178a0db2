package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the parking card's top-up services behind the portal's MAG gateway
 * (portal.example/mcloud/mag/{FreeProxyForText|ProxyForText}/bocar_mservice/app/passenger/; the
 * ProxyForText form needs the gateway session, a Cookie). GETs whose "param" is JSON packed as
 * gzip + Base64, answered {"code": "0", "msg": "", "data": "<packed JSON>"} or a code with a
 * message. get_account_info_by_parkid.do gives a car park's collection account,
 * get_pay_notify_url.do / get_pay_notify_wx_url.do the Alipay / WeChat Pay notify URL, and
 * parK_recharge_yi.do makes a recharge order for a car of the employee (parking gateway's cars),
 * into that park's account, with that channel's notify URL, and answers what the pay app needs:
 * the signed Alipay order string, or WeChat's pay request. Nobody pays it here (billing is not
 * rebuilt): orders stay unpaid. State lives in memory.
 */
public class BocarBackend {

    private static final String[] BASES = {"/mcloud/mag/FreeProxyForText/bocar_mservice/app/passenger/",
        "/mcloud/mag/ProxyForText/bocar_mservice/app/passenger/"};
    private static final List<Map<String, Object>> ORDERS = new ArrayList<Map<String, Object>>();

    public static void register(StubServer s) {
        for (final String base : BASES) {
            s.route("portal.example", base, new StubServer.Handler() {
                @Override
                public void handle(Exchange ex) throws Exception {
                    JsonObject reply = new JsonObject();
                    String cookie = ex.header("Cookie");
                    if (base.contains("/ProxyForText/") && (cookie == null || cookie.isEmpty())) {
                        reply.addProperty("code", "1000");
                        reply.addProperty("msg", "session is invalid, please login again.");
                    } else {
                        try {
                            String param = ex.query().get("param");
                            JsonObject request = param == null ? new JsonObject()
                                    : JsonParser.parseString(unpack(param)).getAsJsonObject();
                            Object data = answer("http://" + ex.host() + base, ex.path().substring(base.length()), request);
                            reply.addProperty("code", "0");
                            reply.addProperty("msg", "");
                            reply.addProperty("data", pack(new Gson().toJson(data)));
                        } catch (RuntimeException e) {
                            reply.addProperty("code", "1");
                            reply.addProperty("msg", e.getMessage());
                        }
                    }
                    ex.json(reply.toString());
                }
            });
        }
    }

    private static synchronized Object answer(String base, String service, JsonObject request) throws Exception {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if ("get_pay_notify_url.do".equals(service)) {
            data.put("notifyUrl", base + "alipay_notify.do");
        } else if ("get_pay_notify_wx_url.do".equals(service)) {
            data.put("notifyUrl", base + "wechat_notify.do");
        } else if ("get_account_info_by_parkid.do".equals(service)) {
            String park = parkName(text(request, "parkId"));
            data.put("parkId", text(request, "parkId"));
            data.put("accountId", account(text(request, "parkId")));
            data.put("accountName", park + "停车场");
        } else if ("parK_recharge_yi.do".equals(service)) {
            return order(base, request);
        } else {
            throw new IllegalArgumentException("no such service: " + service);
        }
        return data;
    }

    /** A new unpaid recharge order, checked against the car, the park's account and the channel. */
    private static Map<String, Object> order(String base, JsonObject request) throws Exception {
        String plate = text(request, "plateNum");
        String parkId = text(request, "parkId");
        String payType = text(request, "payType");
        boolean car = false;
        for (Map<String, Object> c : ParkingBackend.cars(text(request, "employeeId"))) {
            car |= plate.equals(c.get("plateNum")) && parkId.equals(c.get("parkId"));
        }
        double money;
        try {
            money = Double.parseDouble(text(request, "money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (!car) {
            throw new IllegalArgumentException("车辆未登记");
        } else if (money <= 0 || money > 5000) {
            throw new IllegalArgumentException("充值金额无效");
        } else if (!account(parkId).equals(text(request, "accountId"))) {
            throw new IllegalArgumentException("收款账户不符");
        } else if (!("alipay".equals(payType) ? base + "alipay_notify.do" : base + "wechat_notify.do")
                .equals(text(request, "notifyUrl")) || !payType.matches("alipay|wechat")) {
            throw new IllegalArgumentException("支付方式无效");
        }
        String orderNo = "PK" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format("%04d", ORDERS.size() + 1);
        String fee = String.format(Locale.ROOT, "%.2f", money);
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderNo", orderNo);
        order.put("plateNum", plate);
        order.put("parkId", parkId);
        order.put("money", fee);
        order.put("payType", payType);
        order.put("status", "unpaid");
        ORDERS.add(order);

        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("orderNo", orderNo);
        if ("alipay".equals(payType)) {
            String info = "_input_charset=\"utf-8\"&body=\"" + plate + "\"&notify_url=\"" + text(request, "notifyUrl")
                    + "\"&out_trade_no=\"" + orderNo + "\"&partner=\"" + account(parkId) + "\"&payment_type=\"1\""
                    + "&seller_id=\"" + account(parkId) + "\"&service=\"mobile.securitypay.pay\"&subject=\"停车卡充值\""
                    + "&total_fee=\"" + fee + "\"";
            // The sign here is Base64 of a plain SHA-1 digest of the order string and uses no key.
            // Alipay reads sign_type RSA as an RSA signature over that string, made with the
            // merchant's private key.
            answer.put("payInfo", info + "&sign=\"" + Base64.getEncoder().encodeToString(digest("SHA-1", info))
                    + "\"&sign_type=\"RSA\"");
        } else {
            byte[] nonce = new byte[8];
            new SecureRandom().nextBytes(nonce);
            answer.put("appid", "wx" + account(parkId).toLowerCase(Locale.ROOT));
            answer.put("partnerid", account(parkId));
            answer.put("prepayid", "wx" + orderNo);
            answer.put("noncestr", hex(nonce));
            answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (String key : new String[] {"appid", "noncestr", "partnerid", "prepayid", "timestamp"}) {
                signed.append(key).append('=').append(answer.get(key)).append('&');
            }
            // The fields are joined in this fixed order, with package last and no API key
            // appended. WeChat Pay signs the fields sorted by name, with package between noncestr
            // and partnerid, and ends the string with &key= and the merchant's API key.
            answer.put("sign", hex(digest("MD5", signed.append("package=Sign=WXPay").toString())).toUpperCase(Locale.ROOT));
        }
        return answer;
    }

    private static String parkName(String parkId) {
        String name = ParkingBackend.parkName(parkId);
        if (name == null) {
            throw new IllegalArgumentException("停车场不存在");
        }
        return name;
    }

    /** The collection account of a car park. */
    private static String account(String parkId) {
        return "PARK" + parkId + "01";
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String pack(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String unpack(String packed) {
        try {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(packed)));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("param 无法解压");
        }
    }

    /** The recharge orders made so far, oldest first. */
    public static synchronized List<Map<String, Object>> orders() {
        return new ArrayList<Map<String, Object>>(ORDERS);
    }
}
