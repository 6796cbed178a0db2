/*
 * Makes a 1024-bit RSA key pair kept in a map, exports either key as Base64 of its encoded form,
 * and decrypts data with the exported private key. genKeyPair must run first, since both getters
 * read its map. decryptByPrivateKey takes the Base64 PKCS#8 string that getPrivateKey returns.
 */
package huawei.w3.ecard.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.apachecl.commons.codec.binary.Base64;

/**
 * The client's RSA key pair of the key exchange: the public key goes to the server (Base64 of
 * X.509), which answers with the session key encrypted to it (RSA/ECB/PKCS1, in blocks).
 */
public class RSAUtil {
    /**
     * Map keys shared by genKeyPair and the getters; a map without them makes the getters throw a
     * NullPointerException.
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";

    public static Map<String, Object> genKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Map<String, Object> keyMap = new HashMap<String, Object>();
        keyMap.put(PUBLIC_KEY, pair.getPublic());
        keyMap.put(PRIVATE_KEY, pair.getPrivate());
        return keyMap;
    }

    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
        // getEncoded of an RSA public key gives X.509 bytes.
        return Base64.encodeBase64String(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
    }

    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
        return Base64.encodeBase64String(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
    }

    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Each cipher block is the modulus size in bytes; a 1024-bit key gives 128, so 256 bytes
        // of input decrypt as two blocks whose plain texts are appended.
        int block = key.getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            // When the input length is not a multiple of the block, the last, shorter chunk fails
            // to decrypt and doFinal throws.
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
