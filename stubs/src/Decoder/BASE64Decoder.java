package Decoder;

import java.io.IOException;

/**
 * Stand-in for the repackaged sun.misc BASE64Decoder jar that no registry serves; it hands on to
 * java.util.Base64's MIME decoder, which skips line breaks as that decoder did.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return java.util.Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
