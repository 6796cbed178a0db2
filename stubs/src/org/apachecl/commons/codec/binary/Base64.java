package org.apachecl.commons.codec.binary;

/**
 * Stand-in for a relocated copy of commons-codec's Base64 that no registry serves; it hands on
 * to commons-codec.
 */
public class Base64 {

    public static byte[] decodeBase64(String base64) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(base64);
    }

    public static String encodeBase64String(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
    }
}
