/*
 * Builds the X-WSSE header value for parking gateway requests. getWsseHeader makes a 16-byte
 * random nonce and a UTC creation time, hashes nonce, time and password with SHA-1, and returns
 * the username, Base64 digest, Base64 nonce and time in UsernameToken form.
 */
package huawei.w3.ecard.parking.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A WSSE UsernameToken for the parking gateway's X-WSSE header: a fresh nonce and creation time
 * each time, and the password sent only as Base64(SHA-1(nonce + created + password)).
 */
public class WsseToken {
    private final String username;
    private final String password;

    public WsseToken(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getWsseHeader() {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        // Locale.ROOT keeps the digits plain whatever the device locale, and the digest hashes
        // exactly this string.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String created = utc.format(new Date());
        Charset utf8 = Charset.forName("UTF-8");
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // The digest covers the raw nonce bytes, while the header carries their Base64; the
            // order nonce, created, password is the order the server recomputes under WSSE.
            sha1.update(nonce);
            sha1.update(created.getBytes(utf8));
            sha1.update(password.getBytes(utf8));
            return "UsernameToken Username=\"" + username + "\", PasswordDigest=\""
                    + Base64.encodeToString(sha1.digest(), Base64.NO_WRAP) + "\", Nonce=\""
                    + Base64.encodeToString(nonce, Base64.NO_WRAP) + "\", Created=\"" + created + "\"";
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
