package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the portal's bookmark service behind the MAG gateway (portal.example,
 * MEAPRESTServlet?service=mservice&amp;mbookmark/add). The user is the session of the SSO cookie
 * that the client's interceptor sends; without one the gateway answers its session error
 * {"errorInfo":"(1000)..."}. A well-formed add (a form POST with a bookmark name and content) is
 * kept for that user and answered {"bookmark_info":[{"result":"1"}]}; any other add gets result
 * "0" and keeps nothing.
 */
public class BookmarkBackend {

    private static final Map<String, List<Map<String, String>>> BOOKMARKS = new HashMap<String, List<Map<String, String>>>();

    public static void register(StubServer s) {
        s.route("portal.example", "/mcloud/mag/MEAPRESTServlet", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                String cookie = ex.header("Cookie");
                if (cookie == null || cookie.isEmpty()) {
                    ex.json("{\"errorInfo\":\"(1000)session is invalid, please login again.\"}");
                    return;
                }
                Map<String, String> query = ex.query();
                if (!"mservice".equals(query.get("service")) || !query.containsKey("mbookmark/add")) {
                    ex.respond(404, "text/plain", "no such service");
                    return;
                }
                String result = "0";
                String type = ex.header("Content-Type");
                if ("POST".equals(ex.method()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    Map<String, String> form = ex.form();
                    if (!isEmpty(form.get("bookmark_name")) && !isEmpty(form.get("mobile_content"))) {
                        synchronized (BookmarkBackend.class) {
                            bookmarks(cookie).add(form);
                        }
                        result = "1";
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("result", result);
                JsonArray info = new JsonArray();
                info.add(item);
                JsonObject reply = new JsonObject();
                reply.add("bookmark_info", info);
                ex.json(reply.toString());
            }
        });
    }

    /** The bookmarks kept for the session of this cookie, oldest first. */
    public static synchronized List<Map<String, String>> bookmarks(String cookie) {
        List<Map<String, String>> list = BOOKMARKS.get(cookie);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            BOOKMARKS.put(cookie, list);
        }
        return list;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
