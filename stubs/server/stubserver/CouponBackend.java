package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the coupon servlet behind the portal's MAG gateway
 * (portal.example/mcloud/mag/ProxyForText/ecard/servlet/activity) and the coupon pages it links
 * to (.../servlet/activity/&lt;id&gt;). It keeps the coupon activities and answers those that run
 * today, in their sort order, each with its page as activity_url: none → isDisplay "0"; one →
 * isDisplay "1", resultCode "1" (the app opens its page); several → resultCode "2" (the app lists
 * them). Without the gateway session (Cookie) it answers the gateway's {"errorInfo":"(1000)…"}.
 * Seed: two running activities and one that has ended. State lives in memory.
 */
public class CouponBackend {

    private static final String SERVLET = "/mcloud/mag/ProxyForText/ecard/servlet/activity";
    private static final List<String[]> ACTIVITIES = new ArrayList<String[]>();

    static {
        add("Canteen lunch 5 yuan off", "Canteen week", -3, 10);
        add("Coffee 20% off", "Coffee corner", -1, 30);
        add("Gym month ticket", "Sports season", -60, -30);
    }

    public static void register(StubServer s) {
        s.route("portal.example", SERVLET, new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                String cookie = ex.header("Cookie");
                if (cookie == null || cookie.isEmpty()) {
                    ex.json("{\"errorInfo\":\"(1000)session is invalid, please login again.\"}");
                } else if (ex.path().startsWith(SERVLET + "/")) {
                    page(ex, ex.path().substring(SERVLET.length() + 1));
                } else {
                    ex.json(running(ex.host()).toString());
                }
            }
        });
    }

    private static synchronized void add(String title, String name, int fromDay, int toDay) {
        ACTIVITIES.add(new String[] {String.valueOf(ACTIVITIES.size() + 1), title, name, day(fromDay), day(toDay)});
    }

    private static synchronized JsonObject running(String host) {
        String today = day(0);
        JsonArray items = new JsonArray();
        for (String[] a : ACTIVITIES) {
            if (a[3].compareTo(today) <= 0 && today.compareTo(a[4]) <= 0) {
                JsonObject item = new JsonObject();
                item.addProperty("id", a[0]);
                item.addProperty("sort", String.valueOf(items.size() + 1));
                item.addProperty("title", a[1]);
                item.addProperty("activity_Name", a[2]);
                item.addProperty("applyTime", a[3]);
                item.addProperty("expireTime", a[4]);
                item.addProperty("activity_url", "http://" + host + SERVLET + "/" + a[0]);
                item.addProperty("image_url", "");
                items.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("isDisplay", items.size() == 0 ? "0" : "1");
        reply.addProperty("resultCode", items.size() == 1 ? "1" : "2");
        reply.add("items", items);
        return reply;
    }

    private static synchronized void page(Exchange ex, String id) throws Exception {
        for (String[] a : ACTIVITIES) {
            if (a[0].equals(id)) {
                ex.respond(200, "text/html;charset=UTF-8", "<html><body><h1>" + a[1] + "</h1><p>" + a[2] + ", valid "
                        + a[3] + " to " + a[4] + ".</p></body></html>");
                return;
            }
        }
        ex.respond(404, "text/plain", "no such coupon");
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }
}
