/*
 * Checks QRCodeUtils round trips with native graphics, so bitmaps hold real pixels to decode. Text
 * with non-ASCII characters is encoded to a bitmap and decoded back. A PNG stream written to the
 * cache dir must decode the same by path and by file Uri, and a blank white image must decode to
 * null. Finally, openScanPage must start an activity for a result.
 */
package com.huawei.it.w3m.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.huawei.it.w3m.core.system.FrontiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The QR calls go to the host's "me" service, which encodes and decodes for real. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrontiaApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilsTest {

    @Test
    public void qrCodesAreMadeAndReadByTheHostService() throws Exception {
        // Mixes ASCII, a slash and CJK characters, so the round trip also checks the character
        // encoding.
        String card = "ecard:w00123456/0042 工卡";
        Bitmap qr = QRCodeUtils.createQRCodeBitmap(card, 240);
        // The size argument 240 becomes the bitmap width.
        assertEquals(240, qr.getWidth());
        assertEquals(card, QRCodeUtils.parseQRCodeBitmap(qr));

        String link = "https://portal.example/m/page/index.html?card=0042";
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        // REPLACE_EXISTING lets the copy overwrite a qr.png already in the cache dir.
        Files.copy(QRCodeUtils.createQRCodeStream(link, 200), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals(link, QRCodeUtils.parseQRCode(png.getPath()));
        assertEquals(link, QRCodeUtils.parseQRCodeUri(Uri.fromFile(png)));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white 200x200 image holds no code, so parsing returns null instead of throwing.
        assertNull(QRCodeUtils.parseQRCodeBitmap(blank));

        // The scan page opens for a result under a code the caller gets back (a negative one gets none).
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Passing true must appear as isHandleResult 1 in the started intent, under the request
        // code REQUEST_CODE_SCAN.
        QRCodeUtils.openScanPage(caller, true);
        ShadowActivity.IntentForResult scan = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1, scan.intent.getIntExtra("isHandleResult", 0));
        assertEquals(QRCodeUtils.REQUEST_CODE_SCAN, scan.requestCode);
    }
}
