package stubserver;

import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * Stand-in for the portal's sign-in service behind the MAG gateway (portal.example,
 * /mcloud/mag/login/...): login, device binding, second-factor send and verify. A sign-in service
 * is not rebuilt: this plain one knows the one configured account, StubServer.TEST_USER, and
 * verifies no password (the private key of the client's embedded RSA key does not exist here).
 * What it answers for that account follows the account's settings, which a test sets through
 * {@link #account()}, and the state it keeps from the requests (bindings and second-factor passes
 * per device, pending codes, sessions). Errors go out in the gateway's form
 * {"errorInfo":"(code)message"}.
 * <ul>
 * <li>login: the account is the GUID header less the uuid header. An unknown account, a uid or
 * password that is not one Base64 RSA block, or {@code passwordWrong} gives {"login":"failed"}. A
 * password sent with publicKeyFlag 1 must decrypt with the account's dynamic RSA key (handed out by
 * earlier logins), else (1101). With {@code bindingError} set (1006, 1014, 1016) a device that is
 * not bound gets that error. With {@code auType} set a device that has not passed the second factor
 * gets isSFReg "false" and no session. Otherwise a session: a Set-Cookie, a new AES key in the
 * MS_LOGIN_FLAG header and the dynamic key. {@code passwordExpiresInDays} adds the expiry
 * warning.</li>
 * <li>binder: binds the device (uuid header) to the account that last tried to log in from it.</li>
 * <li>secondfactor/send: a factor the account has (2 mail, 4 SMS) gets a new six-digit code, kept
 * five minutes and "delivered" to {@link #sentCode}; sferrorCode "0". Any other factor: "1018".</li>
 * <li>secondfactor/verify: the code sent (or, for factor 1, the account's {@code staticCode})
 * passes the device and opens the session; a wrong or old code gives (1023).</li>
 * </ul>
 */
public class LoginBackend {

    private static final long CODE_MILLIS = 5 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The directory entry and sign-in settings of the test account. */
    public static final class Account {
        public final String uid = StubServer.TEST_USER;
        public String nameEN = "Zhang San";
        public String nameZH = "张三";
        public String userCN = "zhang san " + StubServer.TEST_USER;
        public String userType = "1";
        public String mail = StubServer.TEST_USER + "@corp.example";
        public String phone = "+86 138****0000";
        /** Refuse the password (the stand-in cannot check it). */
        public boolean passwordWrong;
        /** Days until the password expires; 0: not soon. */
        public int passwordExpiresInDays;
        /** 1006, 1014 or 1016: a device must be bound first; 0: no binding needed. */
        public int bindingError;
        /** The second-factor kinds, summed: 1 static code, 2 mail, 4 SMS; 0: none. */
        public int auType;
        /** The user's static code (factor 1), if any. */
        public String staticCode;
        KeyPair dynamicKey = newKeyPair();
    }

    private static Account account = new Account();
    private static final Set<String> BOUND = new HashSet<String>();
    private static final Set<String> PASSED = new HashSet<String>();
    private static final Map<String, String> LAST_LOGIN = new HashMap<String, String>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final Map<String, Long> CODE_TIMES = new HashMap<String, Long>();
    private static final Map<String, String> SESSIONS = new HashMap<String, String>();

    public static void register(StubServer s) {
        s.route("portal.example", "/mcloud/mag/login/", new StubServer.Handler() {
            @Override
            public void handle(Exchange ex) throws Exception {
                String op = ex.path().substring("/mcloud/mag/login/".length());
                synchronized (LoginBackend.class) {
                    if (!"POST".equals(ex.method())) {
                        ex.respond(405, "text/plain", "POST only");
                    } else if ("login".equals(op)) {
                        login(ex, ex.form());
                    } else if ("binder".equals(op)) {
                        bind(ex, ex.form());
                    } else if ("secondfactor/send".equals(op)) {
                        sendCode(ex, ex.form());
                    } else if ("secondfactor/verify".equals(op)) {
                        verify(ex, ex.form());
                    } else {
                        ex.respond(404, "text/plain", "no such sign-in service");
                    }
                }
            }
        });
    }

    /** The test account's settings; a test changes them before it signs in. */
    public static synchronized Account account() {
        return account;
    }

    /** Forgets everything: default settings, a new dynamic key, no bindings, codes or sessions. */
    public static synchronized void reset() {
        account = new Account();
        BOUND.clear();
        PASSED.clear();
        LAST_LOGIN.clear();
        CODES.clear();
        CODE_TIMES.clear();
        SESSIONS.clear();
    }

    /** The last code sent to the account by this factor, as its mailbox or phone shows it. */
    public static synchronized String sentCode(String uid, int factorType) {
        return CODES.get(uid + "/" + factorType);
    }

    /** The account signed in with this SSO cookie, or null. */
    public static synchronized String sessionUser(String cookie) {
        return SESSIONS.get(cookie);
    }

    private static void login(Exchange ex, Map<String, String> form) throws Exception {
        String device = nonNull(ex.header("uuid"));
        String guid = nonNull(ex.header("GUID"));
        String name = guid.startsWith(device) ? guid.substring(device.length()) : "";
        if (!name.equalsIgnoreCase(account.uid) || !isRsaBlock(form.get("uid")) || !isRsaBlock(form.get("password"))
                || account.passwordWrong) {
            ex.json("{\"login\":\"failed\"}");
            return;
        }
        LAST_LOGIN.put(device, account.uid);
        if ("1".equals(form.get("publicKeyFlag")) && !decrypts(form.get("password"))) {
            ex.json("{\"errorInfo\":\"(1101)The saved password is no longer valid. Please log in again.\"}");
            return;
        }
        if (account.bindingError != 0 && !BOUND.contains(account.uid + "/" + device)) {
            ex.json("{\"errorInfo\":\"(" + account.bindingError
                    + ")This device is not bound to your account. Bind it now?\"}");
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("uid", account.uid);
        info.addProperty("userNameEN", account.nameEN);
        info.addProperty("userNameZH", account.nameZH);
        info.addProperty("userCN", account.userCN);
        info.addProperty("userType", account.userType);
        if (account.passwordExpiresInDays > 0) {
            info.addProperty("expired", "(" + account.passwordExpiresInDays + ")Your password will expire in "
                    + account.passwordExpiresInDays + " days. Change it now?");
        }
        if (account.auType != 0 && !PASSED.contains(account.uid + "/" + device)) {
            info.addProperty("login", "success");
            info.addProperty("isSFReg", "false");
            info.addProperty("auType", String.valueOf(account.auType));
            info.addProperty("mailAddr", account.mail);
            info.addProperty("phoneNumber", account.phone);
            ex.json(info.toString());
            return;
        }
        info.addProperty("login", "success");
        info.addProperty("isSFReg", "true");
        openSession(ex, info);
    }

    private static void bind(Exchange ex, Map<String, String> form) throws Exception {
        String uid = LAST_LOGIN.get(nonNull(ex.header("uuid")));
        boolean ok = uid != null && isRsaBlock(form.get("uid")) && isRsaBlock(form.get("password"));
        if (ok) {
            BOUND.add(uid + "/" + ex.header("uuid"));
        }
        ex.json("{\"bindSuccess\":" + ok + ",\"bindExchange\":" + (ok && "binderExchange".equals(form.get("method")))
                + "}");
    }

    private static void sendCode(Exchange ex, Map<String, String> form) throws Exception {
        String uid = nonNull(form.get("uid"));
        int factor = parse(form.get("factorType"));
        if (!uid.equals(account.uid) || (factor != 2 && factor != 4) || (account.auType & factor) == 0) {
            ex.json("{\"sferrorCode\":\"1018\"}");
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(uid + "/" + factor, code);
        CODE_TIMES.put(uid + "/" + factor, System.currentTimeMillis());
        ex.json("{\"sferrorCode\":\"0\"}");
    }

    private static void verify(Exchange ex, Map<String, String> form) throws Exception {
        String device = nonNull(ex.header("uuid"));
        String uid = nonNull(form.get("uid"));
        String key = uid + "/" + parse(form.get("factorType"));
        String expected = key.endsWith("/1") ? account.staticCode : CODES.get(key);
        Long sent = CODE_TIMES.get(key);
        if (!uid.equals(LAST_LOGIN.get(device)) || (account.auType & parse(form.get("factorType"))) == 0
                || expected == null || !expected.equals(form.get("code"))) {
            ex.json("{\"errorInfo\":\"(1023)The verification code is wrong.\"}");
            return;
        }
        if (sent != null && System.currentTimeMillis() - sent > CODE_MILLIS) {
            ex.json("{\"errorInfo\":\"(1023)The verification code has expired. Please get a new one.\"}");
            return;
        }
        CODES.remove(key);
        CODE_TIMES.remove(key);
        PASSED.add(uid + "/" + device);
        openSession(ex, new JsonObject());
    }

    /** A new session for the account: SSO cookie, AES key header and the dynamic RSA key. */
    private static void openSession(Exchange ex, JsonObject reply) throws Exception {
        String cookie = "hwsso_login=" + randomHex(16);
        SESSIONS.put(cookie, account.uid);
        byte[] aes = new byte[16];
        RANDOM.nextBytes(aes);
        ex.setHeader("Set-Cookie", cookie + "; Path=/");
        ex.setHeader("MS_LOGIN_FLAG", Base64.getEncoder().encodeToString(aes));
        reply.addProperty("dynamicPublicRSAKey",
                Base64.getEncoder().encodeToString(account.dynamicKey.getPublic().getEncoded()));
        ex.json(reply.toString());
    }

    /** Base64 of one block of a 1024-bit RSA key: what the client's encryption gives. */
    private static boolean isRsaBlock(String value) {
        try {
            return value != null && Base64.getMimeDecoder().decode(value).length == 128;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean decrypts(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, account.dynamicKey.getPrivate());
            return cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)).length > 0;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
