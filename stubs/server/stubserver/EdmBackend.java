/*
 * Keeps tokens, documents and names only in static memory; issued tokens are never removed, and
 * any non-empty decrypted device id is accepted.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.it.edm.encrypt.EdmAESEncryptor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the EDM document service (edm.example). GET /edm/token issues a token and names the
 * document server's domain. The document server (/edm/rest/public/mobile2/) wants both its headers
 * encrypted with the EDM key (Hw-Soa-Token = an issued token, Hw-Imei-Number = a device id), else
 * 401. upload: a multipart POST whose hw_upload_code (encrypted JSON docName, docType, offset, crc)
 * describes the part hw_upload_file; a file whose CRC32 matches is stored as a new document
 * (version 1) and answered {"status":2,...}, any other upload {"status":3,...}. download (GET with
 * the query docId/docVersion, or POST with them as JSON): the document's bytes from the asked Range
 * (206 with Content-Range), Accept-Ranges, EDM-Content-CRC32 (decimal CRC32 of the whole document)
 * and its name, encrypted, in Content-Disposition; unknown documents 404.
 */
public class EdmBackend {

    public static final String TOKEN_URL = "http://edm.example/edm/token";

    private static final Set<String> TOKENS = new HashSet<String>();
    private static final Map<String, byte[]> DOCUMENTS = new HashMap<String, byte[]>();
    private static final Map<String, String> NAMES = new LinkedHashMap<String, String>();

    public static void register(StubServer s) {
        s.route("edm.example", "/edm/token", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                String token = UUID.randomUUID().toString();
                synchronized (EdmBackend.class) {
                    TOKENS.add(token);
                }
                ex.json("{\"token\":\"" + token + "\",\"domain\":\"http://edm.example/edm/\"}");
            }
        });
        s.route("edm.example", "/edm/rest/public/mobile2/", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                EdmAESEncryptor aes = EdmAESEncryptor.getInstance();
                String token = ex.header("Hw-Soa-Token") == null ? null : aes.decrypt(ex.header("Hw-Soa-Token"));
                String device = ex.header("Hw-Imei-Number") == null ? null : aes.decrypt(ex.header("Hw-Imei-Number"));
                synchronized (EdmBackend.class) {
                    if (!TOKENS.contains(token) || device == null || device.isEmpty()) {
                        ex.respond(401, "application/json", "{\"status\":401,\"message\":\"invalid token\"}");
                        return;
                    }
                }
                if (ex.path().endsWith("/upload") && "POST".equals(ex.method())) {
                    upload(ex, aes);
                } else if (ex.path().endsWith("/download")) {
                    download(ex, aes);
                } else {
                    ex.respond(404, "text/plain", "no such service");
                }
            }
        });
    }

    private static void upload(Exchange ex, EdmAESEncryptor aes) throws Exception {
        String type = ex.header("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? "" : type.substring(type.indexOf("boundary=") + 9);
        Map<String, byte[]> parts = parts(ex.bodyBytes(), boundary);
        String code = parts.containsKey("hw_upload_code")
                ? aes.decrypt(new String(parts.get("hw_upload_code"), StandardCharsets.UTF_8)) : null;
        byte[] file = parts.get("hw_upload_file");
        JsonObject upload = code == null ? null : JsonParser.parseString(code).getAsJsonObject();
        if (upload == null || file == null || !upload.has("docName") || !upload.has("crc")
                || !crc(file).equals(upload.get("crc").getAsString())) {
            ex.json("{\"status\":3,\"message\":\"upload code and file do not agree\"}");
            return;
        }
        String docId;
        synchronized (EdmBackend.class) {
            docId = "doc-" + (DOCUMENTS.size() + 1);
            DOCUMENTS.put(docId, file);
            NAMES.put(docId, upload.get("docName").getAsString());
        }
        ex.json("{\"status\":2,\"docId\":\"" + docId + "\",\"docVersion\":\"1\",\"size\":" + file.length + "}");
    }

    private static void download(Exchange ex, EdmAESEncryptor aes) throws Exception {
        Map<String, String> params = ex.query();
        if ("POST".equals(ex.method())) {
            JsonObject body = JsonParser.parseString(ex.body()).getAsJsonObject();
            params.put("docId", body.get("docId").getAsString());
            params.put("docVersion", body.get("docVersion").getAsString());
        }
        String version = params.get("docVersion");
        // Every document has version 1 only: an empty or missing docVersion is read as 1, and any
        // other value answers 404 even for a stored document.
        byte[] doc = version == null || version.isEmpty() || "1".equals(version) ? document(params.get("docId")) : null;
        if (doc == null) {
            ex.respond(404, "application/json", "{\"status\":404,\"message\":\"no such document\"}");
            return;
        }
        ex.setHeader("Accept-Ranges", "bytes");
        ex.setHeader("EDM-Content-CRC32", crc(doc));
        ex.setHeader("Content-Disposition", "attachment;filename=" + aes.encrypt(name(params.get("docId"))));
        String range = ex.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            ex.respond(200, "application/octet-stream", doc);
            return;
        }
        // Only the start of the Range is read, and the reply always runs to the document's last
        // byte even when the header names an end, which an HTTP server honours.
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        ex.setHeader("Content-Range", "bytes " + from + "-" + (doc.length - 1) + "/" + doc.length);
        ex.respond(206, "application/octet-stream", Arrays.copyOfRange(doc, from, doc.length));
    }

    /** The parts of a multipart body by their form names. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(data, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                parts.put(head.substring(name + 6, head.indexOf('"', name + 6)), Arrays.copyOfRange(data, headEnd + 4, next));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return String.valueOf(crc.getValue());
    }

    /** A stored document's bytes, null when there is none. */
    public static synchronized byte[] document(String docId) {
        return DOCUMENTS.get(docId);
    }

    /** The id of the last document stored under this name. */
    public static synchronized String docIdOf(String docName) {
        String found = null;
        for (Map.Entry<String, String> e : NAMES.entrySet()) {
            if (e.getValue().equals(docName)) {
                found = e.getKey();
            }
        }
        return found;
    }

    private static synchronized String name(String docId) {
        return NAMES.get(docId);
    }
}
