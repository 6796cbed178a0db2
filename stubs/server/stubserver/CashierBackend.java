package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the GIPS cashier (cashier.paysdk.example/cashier/m/, form posts) and its icon host
 * (pay.example/cashier/m/). The cashier is a billing service, so this stand-in never completes a
 * payment:
 * - m_sdk_consum.htm keeps the order it is given (trade_order_no with its timestamp, version,
 *   sign, paySource and lan) and answers the order's pay tools (Alipay, WeChat Pay, named in the
 *   order's language). An incomplete order, or an order number seen before with other data, is
 *   refused with a close guide. Its replies are in the order's language (lan).
 * - m_sdk_pay.htm answers that the payment was not completed, with the guides to choose another
 *   way or to close; m_sdk_notify.htm and m_sdk_status_notify.htm answer the state UNPAID.
 *   Their request_param is encrypted with the cashier's public key, which this stand-in cannot
 *   decrypt (it has no private key): it only checks that it is whole RSA-2048 blocks. For the same
 *   reason its replies carry no signature, so a client that checks them refuses them.
 * Replies are {responseCode, responseDesc, guides, resultData, sign}, with guides and resultData as
 * JSON text; pay and status replies are in the language of the request's lang header (zh, else
 * English).
 */
public class CashierBackend {

    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<String, Map<String, String>>();

    public static void register(StubServer s) {
        s.route("cashier.paysdk.example", "/cashier/m/", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                String path = ex.path().substring("/cashier/m/".length());
                boolean zh = "zh".equals(ex.header("lang"));
                if (!"POST".equals(ex.method())) {
                    ex.respond(405, "text/plain", "POST only");
                } else if (path.equals("m_sdk_consum.htm")) {
                    ex.json(consum(ex.params()));
                } else if (path.equals("m_sdk_pay.htm")) {
                    ex.json(pay(ex.params().get("request_param"), zh));
                } else if (path.equals("m_sdk_notify.htm") || path.equals("m_sdk_status_notify.htm")) {
                    ex.json(status(ex.params().get("request_param"), zh));
                } else {
                    ex.respond(404, "text/plain", "no such cashier page");
                }
            }
        });
        s.route("pay.example", "/cashier/m/", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                String name = ex.path().substring("/cashier/m/".length());
                Color color = name.equals("alipay.png") ? new Color(0x1677FF) : name.equals("wxpay.png") ? new Color(0x07C160) : null;
                if (color == null) {
                    ex.respond(404, "text/plain", "no such icon");
                    return;
                }
                BufferedImage icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 32; x++) {
                    for (int y = 0; y < 32; y++) {
                        icon.setRGB(x, y, color.getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(icon, "png", png);
                ex.respond(200, "image/png", png.toByteArray());
            }
        });
    }

    /** The order kept under this number, or null. */
    public static synchronized Map<String, String> order(String tradeOrderNo) {
        return ORDERS.get(tradeOrderNo);
    }

    private static synchronized String consum(Map<String, String> form) {
        String no = form.get("trade_order_no");
        boolean zh = "zh".equals(form.get("lan"));
        for (String key : new String[]{"trade_order_no", "timestamp", "version", "sign", "paySource"}) {
            if (isEmpty(form.get(key))) {
                return reply("10001", zh ? "订单信息不完整：缺少" + key : "The order is incomplete: no " + key,
                        guides(zh ? "关闭" : "Close", "CLOSE"), "");
            }
        }
        Map<String, String> kept = ORDERS.get(no);
        if (kept == null) {
            kept = new LinkedHashMap<String, String>(form);
            kept.put("status", "UNPAID");
            ORDERS.put(no, kept);
        } else if (!form.get("sign").equals(kept.get("sign")) || !form.get("timestamp").equals(kept.get("timestamp"))) {
            return reply("10002", zh ? "订单信息与原订单不一致" : "The order differs from the one first given",
                    guides(zh ? "关闭" : "Close", "CLOSE"), "");
        }
        JsonArray tools = new JsonArray();
        tools.add(tool("ALIPAY", zh ? "支付宝" : "Alipay", "alipay.png"));
        tools.add(tool("WXPAY", zh ? "微信支付" : "WeChat Pay", "wxpay.png"));
        return reply("00000", zh ? "成功" : "Success", "", tools.toString());
    }

    private static JsonObject tool(String type, String name, String icon) {
        JsonObject tool = new JsonObject();
        tool.addProperty("bankCode", type);
        tool.addProperty("bankType", type);
        tool.addProperty("bankNameAlias", name);
        tool.addProperty("bankIcon", icon);
        tool.add("periods", new JsonArray());
        return tool;
    }

    private static String pay(String requestParam, boolean zh) {
        if (!wholeRsaBlocks(requestParam)) {
            return reply("10003", zh ? "请求参数无法解析" : "The request cannot be read", "", "");
        }
        return reply("20001", zh ? "支付未完成，请选择其他支付方式" : "The payment was not completed. Please choose another way to pay.",
                guides(zh ? "选择其他支付方式" : "Choose another way", "UNCHANGE", zh ? "关闭" : "Close", "CLOSE"), "");
    }

    private static String status(String requestParam, boolean zh) {
        if (!wholeRsaBlocks(requestParam)) {
            return reply("10003", zh ? "请求参数无法解析" : "The request cannot be read", "", "");
        }
        JsonObject data = new JsonObject();
        data.addProperty("tradeStatus", "UNPAID");
        return reply("00000", zh ? "订单未支付" : "The order is not paid", "", data.toString());
    }

    private static boolean wholeRsaBlocks(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64);
            return bytes.length > 0 && bytes.length % 256 == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String guides(String... nameThenType) {
        JsonArray guides = new JsonArray();
        for (int i = 0; i < nameThenType.length; i += 2) {
            JsonObject guide = new JsonObject();
            guide.addProperty("buttonName", nameThenType[i]);
            guide.addProperty("buttonType", nameThenType[i + 1]);
            guides.add(guide);
        }
        return guides.toString();
    }

    private static String reply(String code, String desc, String guides, String resultData) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", code);
        reply.addProperty("responseDesc", desc);
        reply.addProperty("guides", guides);
        reply.addProperty("resultData", resultData);
        reply.addProperty("sign", "");
        return reply.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
