package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the parking gateway behind the portal's free proxy
 * (portal.example/mcloud/mag/FreeProxyForText/mrcar_fushi/): JSON POSTs carrying a WSSE
 * UsernameToken (the X-WSSE header is checked for its form: a 20-byte SHA-1 digest, a nonce and a
 * creation time within five minutes), answered {"errno": 0, "data": "<JSON text>"} or an errno
 * with a message. GetCardInfoByEmployeeId lists an employee's cars, consumerDetails a car's ledger
 * (paid stays, type 0, and top-ups, type 1, with the balance after each) between two dates,
 * SingleConsumerDetails one ledger record with its car park (a stay with the entry and exit
 * cameras' photos, Base64 PNG), and DelayConsumerDetails a car's monthly-card payments. The test
 * account has two cars with history; l00234567 has one car with an empty ledger. The parking card's
 * top-up services (BocarBackend) read the cars and car parks. State lives in memory.
 */
public class ParkingBackend {

    private static final String BASE = "/mcloud/mag/FreeProxyForText/mrcar_fushi/";
    private static final Pattern WSSE = Pattern.compile(
            "UsernameToken Username=\"[^\"]+\", PasswordDigest=\"([^\"]+)\", Nonce=\"([^\"]+)\", Created=\"([^\"]+)\"");

    private static final Map<String, List<Map<String, Object>>> CARS = new HashMap<String, List<Map<String, Object>>>();
    private static final Map<String, List<Map<String, Object>>> LEDGERS = new HashMap<String, List<Map<String, Object>>>();
    private static final Map<String, List<Map<String, Object>>> MONTHLY = new HashMap<String, List<Map<String, Object>>>();

    public static void register(StubServer s) {
        seed();
        s.route("portal.example", BASE, new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                String error = wsse(ex.header("Authorization"), ex.header("X-WSSE"));
                JsonObject reply = new JsonObject();
                synchronized (ParkingBackend.class) {
                    try {
                        Object data = error != null || !"POST".equals(ex.method()) ? null
                                : answer(ex.path().substring(BASE.length()), JsonParser.parseString(ex.body()).getAsJsonObject());
                        reply.addProperty("errno", data != null ? 0 : error != null ? 401 : 404);
                        reply.addProperty("data", data != null ? new Gson().toJson(data) : error != null ? error : "no such service");
                    } catch (IllegalArgumentException e) {
                        reply.addProperty("errno", 400);
                        reply.addProperty("data", e.getMessage());
                    }
                }
                ex.json(reply.toString());
            }
        });
    }

    private static void seed() {
        String own = BadgeBackend.cardNumber(StubServer.TEST_USER.substring(1));
        CARS.put(own, Arrays.asList(car("粤B12345", "P001", "深圳华为", "0"), car("粤B67890", "P002", "东莞松山湖", "1")));
        CARS.put("00234567", Arrays.asList(car("粤B00001", "P001", "深圳华为", "0")));
        // days ago, type (1 top-up, 0 stay), yuan or hours, pay channel
        ledger("粤B12345|P001", new Object[][] {{50, 1, 200, "支付宝"}, {45, 0, 3, ""}, {40, 0, 9, ""}, {34, 0, 2, ""},
            {28, 0, 5, ""}, {20, 1, 100, "微信"}, {15, 0, 4, ""}, {9, 0, 8, ""}, {3, 0, 6, ""}});
        ledger("粤B67890|P002", new Object[][] {{25, 1, 50, "微信"}, {12, 0, 2, ""}});
        ledger("粤B00001|P001", new Object[0][]);
        List<Map<String, Object>> months = new ArrayList<Map<String, Object>>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        for (int i = 2; i >= 0; i--) {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.MONTH, -i);
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MONTH, 1);
            end.add(Calendar.DAY_OF_MONTH, -1);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("startTime", day.format(start.getTime()));
            m.put("endTime", day.format(end.getTime()));
            m.put("money", 300);
            start.add(Calendar.DAY_OF_MONTH, -3);
            m.put("payTime", day.format(start.getTime()) + " 09:30:00");
            months.add(0, m);
        }
        MONTHLY.put("粤B67890|P002", months);
    }

    private static Map<String, Object> car(String plate, String parkId, String parkName, String paymentMode) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("plateNum", plate);
        c.put("parkId", parkId);
        c.put("parkName", parkName);
        c.put("paymentMode", paymentMode);
        return c;
    }

    /** A ledger from its events, oldest first, with the balance after each. */
    private static void ledger(String car, Object[][] events) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        double balance = 0;
        for (Object[] e : events) {
            Calendar enter = Calendar.getInstance();
            enter.add(Calendar.DAY_OF_MONTH, -(Integer) e[0]);
            enter.set(Calendar.HOUR_OF_DAY, 8);
            enter.set(Calendar.MINUTE, 30);
            enter.set(Calendar.SECOND, 0);
            Calendar out = (Calendar) enter.clone();
            boolean topUp = (Integer) e[1] == 1;
            double amount = topUp ? (Integer) e[2] : 2.5 * (Integer) e[2];
            if (!topUp) {
                out.add(Calendar.HOUR_OF_DAY, (Integer) e[2]);
            }
            balance += topUp ? amount : -amount;
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("id", car.substring(car.indexOf('|') + 1) + "-" + (list.size() + 1));
            r.put("type", e[1]);
            r.put("expenditure", amount);
            r.put("balance", balance);
            r.put("payChannel", e[3]);
            r.put("enterTime", time.format(enter.getTime()));
            r.put("outTime", time.format(out.getTime()));
            list.add(r);
        }
        LEDGERS.put(car, list);
    }

    /** Why the WSSE headers are refused, or null when they have the form of a fresh token. */
    private static String wsse(String authorization, String token) {
        Matcher m = WSSE.matcher(token == null ? "" : token);
        if (authorization == null || !authorization.startsWith("WSSE ") || !authorization.contains("profile=UsernameToken") || !m.matches()) {
            return "WSSE UsernameToken missing";
        }
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long age = System.currentTimeMillis() - utc.parse(m.group(3)).getTime();
            if (Base64.getDecoder().decode(m.group(1)).length != 20 || Base64.getDecoder().decode(m.group(2)).length == 0
                    || Math.abs(age) > 5 * 60 * 1000) {
                return "WSSE UsernameToken refused";
            }
        } catch (Exception e) {
            return "WSSE UsernameToken refused";
        }
        return null;
    }

    /** The answer's data, or null for an unknown service. */
    private static Object answer(String service, JsonObject request) {
        String car = text(request, "plateNum") + "|" + text(request, "parkId");
        if ("GetCardInfoByEmployeeId".equals(service)) {
            List<Map<String, Object>> cars = CARS.get(text(request, "employeeId"));
            return cars != null ? cars : new ArrayList<Map<String, Object>>();
        } else if ("consumerDetails".equals(service)) {
            // the start and end times are read as dates, whatever follows the date
            String from = text(request, "startTime");
            String to = text(request, "endTime");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : LEDGERS.containsKey(car) ? LEDGERS.get(car) : new ArrayList<Map<String, Object>>()) {
                String day = ((String) r.get("outTime")).substring(0, 10);
                if (from.length() >= 10 && to.length() >= 10 && day.compareTo(from.substring(0, 10)) >= 0
                        && day.compareTo(to.substring(0, 10)) <= 0) {
                    rows.add(r);
                }
            }
            return rows;
        } else if ("SingleConsumerDetails".equals(service)) {
            for (Map<String, Object> r : LEDGERS.containsKey(car) ? LEDGERS.get(car) : new ArrayList<Map<String, Object>>()) {
                if (r.get("id").equals(text(request, "id")) && r.get("type").toString().equals(text(request, "type"))) {
                    Map<String, Object> detail = new LinkedHashMap<String, Object>(r);
                    detail.put("parkName", parkName(text(request, "parkId")));
                    if ((Integer) r.get("type") == 0) {
                        detail.put("enterImageContent", photo(new Color(0x4A, 0x78, 0xB4)));
                        detail.put("outImageContent", photo(new Color(0x3C, 0x96, 0x5A)));
                    }
                    return detail;
                }
            }
            throw new IllegalArgumentException("no such record");
        } else if ("DelayConsumerDetails".equals(service)) {
            return MONTHLY.containsKey(car) ? MONTHLY.get(car) : new ArrayList<Map<String, Object>>();
        }
        return null;
    }

    /** A camera's shot: a car (the given colour) with its plate (white) on the grey road, as Base64 PNG. */
    private static String photo(Color car) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 160, 120);
        g.setColor(car);
        g.fillRect(30, 25, 100, 70);
        g.setColor(Color.WHITE);
        g.fillRect(55, 70, 50, 15);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** The cars registered to an employee number. */
    static synchronized List<Map<String, Object>> cars(String employeeId) {
        return CARS.containsKey(employeeId) ? CARS.get(employeeId) : new ArrayList<Map<String, Object>>();
    }

    /** The name of a car park, null for an unknown one. */
    static synchronized String parkName(String parkId) {
        for (List<Map<String, Object>> cars : CARS.values()) {
            for (Map<String, Object> c : cars) {
                if (c.get("parkId").equals(parkId)) {
                    return (String) c.get("parkName");
                }
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A car's ledger as the gateway keeps it, oldest first. */
    public static synchronized List<Map<String, Object>> ledger(String plate, String parkId) {
        return new ArrayList<Map<String, Object>>(LEDGERS.get(plate + "|" + parkId));
    }
}
