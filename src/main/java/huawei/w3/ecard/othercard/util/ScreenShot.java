package huawei.w3.ecard.othercard.util;

import android.graphics.Bitmap;

import huawei.w3.ecard.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures of the work card.
 */
public class ScreenShot {

    /** Writes the bitmap to the path as a JPEG, replacing the file. */
    public static void savePic(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e("ScreenShot", "savePic:" + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e("ScreenShot", "savePic:" + e);
                }
            }
        }
    }
}
