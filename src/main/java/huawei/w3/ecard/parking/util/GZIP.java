/*
 * Packs and unpacks text as the parking services send it. compress gzips the UTF-8 bytes and
 * Base64-encodes them on one line, and uncompress reverses those steps.
 */
package huawei.w3.ecard.parking.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The parking services' packing of JSON text: gzip, then Base64 (no line breaks).
 */
public class GZIP {

    public static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(text.getBytes("UTF-8"));
        // Closing writes the gzip trailer; reading the bytes before this would give a cut-off
        // stream.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String uncompress(String packed) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(packed, Base64.DEFAULT)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4096-byte chunks until the stream ends, because the unpacked size isn't known in
        // advance.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
