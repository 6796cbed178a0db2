package huawei.w3.ecard.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Picture to text: a bitmap as Base64 of its JPEG.
 */
public class Base64 {

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }
}
