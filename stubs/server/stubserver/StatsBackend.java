package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics collector that the hwa SDK uploads to
 * (POST http://hwa.example/hwa/upload?env=...&type=page_all|event_all|exception_all, a JSON body
 * naming the app). It keeps every accepted entry in memory, each with the batch's app_pn and env,
 * and answers 200; a batch it can't keep (not JSON, no app_pn, an unknown type, or an entry that is
 * no object with a time "t") gets 400 and nothing of it is kept.
 */
public class StatsBackend {

    public static final String HOST = "hwa.example";

    private static final List<JsonObject> received = new ArrayList<JsonObject>();

    public void register(StubServer s) {
        s.route(HOST, "/hwa/upload", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                upload(ex);
            }
        });
    }

    /** The entries kept so far for an upload type, oldest first. */
    public static synchronized List<JsonObject> entries(String type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject e : received) {
            if (type.equals(e.get("type").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    private static void upload(Exchange ex) throws Exception {
        Map<String, String> query = ex.query();
        String type = query.get("type");
        List<JsonElement> items = new ArrayList<JsonElement>();
        JsonObject batch;
        try {
            batch = JsonParser.parseString(ex.body()).getAsJsonObject();
            if (batch.get("app_pn").getAsString().isEmpty()) {
                throw new IllegalArgumentException("no app_pn");
            }
            if ("page_all".equals(type)) {
                for (JsonElement session : batch.getAsJsonArray("ss")) {
                    items.addAll(list(session.getAsJsonObject().getAsJsonArray("pv")));
                }
            } else if ("event_all".equals(type) || "exception_all".equals(type)) {
                items.addAll(list(batch.getAsJsonArray("event_all".equals(type) ? "ev" : "ex")));
            } else {
                throw new IllegalArgumentException("unknown type " + type);
            }
            for (JsonElement item : items) {
                if (!item.getAsJsonObject().get("t").getAsJsonPrimitive().isNumber()) {
                    throw new IllegalArgumentException("entry without time: " + item);
                }
            }
        } catch (RuntimeException e) {
            ex.respond(400, "application/json;charset=UTF-8", "{\"code\":1,\"msg\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
            return;
        }
        synchronized (StatsBackend.class) {
            for (JsonElement item : items) {
                JsonObject entry = item.getAsJsonObject().deepCopy();
                entry.addProperty("type", type);
                entry.addProperty("env", query.get("env"));
                entry.add("app_pn", batch.get("app_pn"));
                received.add(entry);
            }
        }
        ex.json("{\"code\":0,\"count\":" + items.size() + "}");
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonElement e : array) {
            list.add(e);
        }
        return list;
    }
}
