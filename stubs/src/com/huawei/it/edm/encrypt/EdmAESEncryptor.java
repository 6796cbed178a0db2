package com.huawei.it.edm.encrypt;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the EDM client library's AES helper (com.huawei.it.edm.encrypt), which no registry
 * serves: plain AES (ECB, PKCS5 padding) with a key that the EDM server stand-in shares, the
 * cipher text in Base64. The EDM client encrypts its headers (device id, token) and the upload
 * code with it, and decrypts the file names that the server sends encrypted.
 */
public class EdmAESEncryptor {

    private static final EdmAESEncryptor INSTANCE = new EdmAESEncryptor();

    private static final byte[] KEY = "edm-stand-in-key".getBytes();

    public static EdmAESEncryptor getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain) throws UnsupportedEncodingException {
        try {
            return Base64.encodeBase64String(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the text is not this key's cipher text. */
    public String decrypt(String encrypted) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decodeBase64(encrypted)), "UTF-8");
        } catch (GeneralSecurityException | UnsupportedEncodingException | RuntimeException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
