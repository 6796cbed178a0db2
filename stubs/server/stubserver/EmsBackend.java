package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the EMS photo server of the electronic work card (nshelp.corp.example/ems/). Per
 * user (the upper-case account) it keeps one photo and the fileId it was stored under.
 * ImageDownLoad4Ecard.do {username, fileId}: no photo → {"status":"2"}; the fileId sent is the
 * current one → {"status":"1"} (unchanged); none or another → {"status":"0", base64Image,
 * fileId}. ImageUpload4Ecard.do {username, imageBase64}: a JPEG or PNG picture is stored under a
 * new fileId → {"status":"0", fileId}; anything else → {"status":"1", message} and nothing kept.
 * A body without a username → {"status":"3", message}. Seed: the badge server's employees
 * w00123456 and l00234567 have a placeholder portrait each (one solid shape on a solid ground);
 * z00345678 has none. State lives in memory.
 */
public class EmsBackend {

    private static final Map<String, String[]> PHOTOS = new HashMap<String, String[]>();
    private static int lastFileId;

    static {
        PHOTOS.put("W00123456", new String[] {portrait(new Color(0x4A90D9)), "1"});
        PHOTOS.put("L00234567", new String[] {portrait(new Color(0x5CB85C)), "2"});
        lastFileId = 2;
    }

    public static void register(StubServer s) {
        s.route("nshelp.corp.example", "/ems/", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                JsonObject request = JsonParser.parseString(ex.body()).getAsJsonObject();
                JsonObject reply = new JsonObject();
                if (!request.has("username") || request.get("username").getAsString().isEmpty()) {
                    reply.addProperty("status", "3");
                    reply.addProperty("message", "username missing");
                } else if (ex.path().endsWith("/ImageDownLoad4Ecard.do")) {
                    download(request.get("username").getAsString(),
                            request.has("fileId") ? request.get("fileId").getAsString() : null, reply);
                } else if (ex.path().endsWith("/ImageUpload4Ecard.do")) {
                    upload(request.get("username").getAsString(),
                            request.has("imageBase64") ? request.get("imageBase64").getAsString() : "", reply);
                } else {
                    ex.respond(404, "text/plain", "no such service");
                    return;
                }
                ex.json(reply.toString());
            }
        });
    }

    private static synchronized void download(String user, String fileId, JsonObject reply) {
        String[] photo = PHOTOS.get(user.toUpperCase(Locale.ROOT));
        if (photo == null) {
            reply.addProperty("status", "2");
        } else if (photo[1].equals(fileId)) {
            reply.addProperty("status", "1");
        } else {
            reply.addProperty("status", "0");
            reply.addProperty("base64Image", photo[0]);
            reply.addProperty("fileId", photo[1]);
        }
    }

    private static synchronized void upload(String user, String base64, JsonObject reply) throws IOException {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
            reply.addProperty("status", "1");
            reply.addProperty("message", "not a picture");
            return;
        }
        String fileId = String.valueOf(++lastFileId);
        PHOTOS.put(user.toUpperCase(Locale.ROOT), new String[] {Base64.getEncoder().encodeToString(bytes), fileId});
        reply.addProperty("status", "0");
        reply.addProperty("fileId", fileId);
    }

    /** The fileId of the photo kept for the account, or null. */
    public static synchronized String fileId(String user) {
        String[] photo = PHOTOS.get(user.toUpperCase(Locale.ROOT));
        return photo == null ? null : photo[1];
    }

    private static String portrait(Color ground) {
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(ground);
        g.fillRect(0, 0, 300, 400);
        g.setColor(Color.WHITE);
        g.fillOval(75, 80, 150, 190);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
