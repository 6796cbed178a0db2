/*
 * Robolectric tests that drive the app through AppHost. Most tests start from the host's call for
 * an account, click the wallet row into the other-cards hub, then click into a card and check its
 * texts, its photo and the intents it starts. A photo is judged by one sampled pixel, compared per
 * channel with some slack, because the pictures the tests write are JPEGs whose colours shift
 * slightly. Locale qualifiers and installed packages are set before a hub is opened, since the
 * hub's rows, the names shown and the SkyTone button's target depend on them. The coupon list is
 * launched directly with its list extra.
 */
package huawei.w3.ecard.othercard;

import static huawei.w3.ecard.AppHost.shown;
import static huawei.w3.ecard.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import huawei.w3.ecard.AppHost;
import huawei.w3.ecard.EcardJobsTest;
import huawei.w3.ecard.othercard.ui.acticity.CouponWebActivity;
import huawei.w3.ecard.othercard.ui.acticity.CouponsListActivity;
import huawei.w3.ecard.othercard.ui.acticity.ElectronicWorkCardActivity;
import huawei.w3.ecard.othercard.ui.acticity.OtherCardsActivity;
import huawei.w3.ecard.othercard.ui.acticity.ProtectionHotlineActivity;
import huawei.w3.ecard.othercard.ui.acticity.RescueCardActivity;
import huawei.w3.ecard.othercard.ui.acticity.ScreenShotActivity;
import huawei.w3.ecard.othercard.ui.acticity.SkyToneActivity;
import huawei.w3.ecard.othercard.ui.acticity.SkyToneInfoActivity;
import huawei.w3.ecard.util.SharePreUtil;
import stubserver.EmsBackend;
import stubserver.StubServer;

/** The other cards from the host's call, against the EMS photo and coupon stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherCardsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** The host calls the "ecard" service for the user; the wallet's other-cards row opens the hub. */
    private static Activity hub(String user) throws Exception {
        // hostOpens gives the activity the host's call opened for this account. The click starts
        // the hub, and followNext returns the activity so started; it returns null when a click
        // starts none, as after the crop buttons below.
        AppHost.click(EcardJobsTest.hostOpens(user), "rl_wallet_ex2_othercards");
        return AppHost.followNext();
    }

    private static Activity open(Activity from, String id) throws Exception {
        // This is the same click-then-follow step as hub(), from any activity and view id. An id
        // whose click starts nothing gives null.
        AppHost.click(from, id);
        return AppHost.followNext();
    }

    /** The colour in the middle of the left edge of the work card's photo; 0 when no photo shows. */
    private static int photo(Activity card) {
        ImageView icon = (ImageView) AppHost.view(card, "user_icon");
        // A hidden icon gives 0. A shown one can never give 0, because the alpha bits are forced
        // on below, so 0 means no photo and cannot be confused with a black pixel.
        if (!icon.isShown()) {
            return 0;
        }
        // The cast holds only while the icon shows a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Samples x = 5 at half the height. In the crop test, a green result here shows that the
        // red third was cut away on the left.
        return b.getPixel(5, b.getHeight() / 2) | 0xFF000000;
    }

    private static boolean near(int expected, int actual) {
        // Red, green and blue are checked separately, each within 15, and alpha is ignored. For
        // example, 0x5CB85C against 0x5AB95E differs by 2, 1 and 2, so it matches; red against
        // green differs by 255 and fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    private static void writePicture(File file, int width, int height, int... stripes) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Splits the width into equal vertical stripes. With width 900 and three colours,
                // x * 3 / 900 gives index 0 for x 0..299, 1 for 300..599 and 2 for 600..899. At
                // least one colour must be passed.
                b.setPixel(x, y, stripes[x * stripes.length / width]);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 95 keeps colours only approximately, which is why the checks use near()
        // rather than equality.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    @Test
    public void hubShowsItsRowsByDeviceAndLanguage() throws Exception {
        Activity hub = hub("w00123456");
        assertTrue(hub instanceof OtherCardsActivity);
        assertTrue(shown(hub, "rl_electronic_work_card") && shown(hub, "rl_rescue_card"));
        // the coupon query runs, but the app keeps its coupon row hidden whatever the servlet says
        assertFalse(shown(hub, "rl_coupon") || shown(hub, "rl_protection_hotline") || shown(hub, "rl_skytone_card"));

        // a Chinese device with SkyTone built in shows the hotline and SkyTone
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        // Both conditions are set before the next hub is built, because the rows checked are those
        // of a hub opened after them.
        AppHost.installApps("com.huawei.skytone:system");
        hub = hub("w00123456");
        assertTrue(shown(hub, "rl_protection_hotline") && shown(hub, "rl_skytone_card"));
    }

    @Test
    public void workCardShowsTheServersPhotoAndAnUploadedCropComesBack() throws Exception {
        Activity card = open(hub("l00234567"), "rl_electronic_work_card");
        assertTrue(card instanceof ElectronicWorkCardActivity);
        assertEquals("Lily", text(card, "user_name"));
        // user_id is the account without its leading letter: l00234567 shows as 00234567.
        assertEquals("00234567", text(card, "user_id"));
        assertTrue("the seed portrait", near(0x5CB85C, photo(card)));

        // the gallery hands over a wide picture: red, green and blue thirds; the crop keeps the middle
        AppHost.photo = File.createTempFile("wide", ".jpg");
        writePicture(AppHost.photo, 900, 400, Color.RED, Color.GREEN, Color.BLUE);
        AppHost.click(card, "setting_btn");
        Activity crop = open(card, "photo_album");
        assertTrue(crop instanceof ScreenShotActivity);
        AppHost.click(crop, "btn_screenshot_ok");
        // Confirming the crop starts no activity; the card updates in place, as the next check
        // shows.
        assertNull(AppHost.followNext());
        assertTrue("the upload shows at once", near(Color.GREEN, photo(card)));
        // Going back leaves the hub on top, which AppHost.top() returns for the reopen below.
        AppHost.click(card, "back_btn");

        // next open, without the local copy: the server hands back the uploaded crop
        new File(AppHost.app().getApplicationInfo().dataDir, "l00234567_work_head_icon.jpg").delete();
        // The local copy is deleted, so a green photo now can only come from the server, which
        // shows that the crop was uploaded.
        card = open(AppHost.top(), "rl_electronic_work_card");
        assertTrue(near(Color.GREEN, photo(card)));

        // a taken photo goes to the camera through the app's FileProvider, then to the crop; cancel keeps the card
        AppHost.click(card, "setting_btn");
        crop = open(card, "take_photo");
        assertTrue(crop instanceof ScreenShotActivity);
        AppHost.click(crop, "btn_screenshot_cancel");
        // Cancel starts nothing and keeps the uploaded green photo.
        assertNull(AppHost.followNext());
        assertTrue(near(Color.GREEN, photo(card)));
    }

    @Test
    public void workCardShowsTheNamesOfThePersonService() throws Exception {
        // the host hands in "张三" and "Zhang San" for every account
        assertEquals("the other name's first word", "Sam", text(open(hub("w00123456"), "rl_electronic_work_card"), "user_name"));
        // An account the service does not know falls back to the Chinese name the host passed in.
        assertEquals("unknown to the service", "张三", text(open(hub("x00999999"), "rl_electronic_work_card"), "user_name"));
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        // The qualifier is set only after the first two checks, so those ran in the default
        // locale. Under zh-rCN, the service's Chinese name is shown.
        assertEquals("李四", text(open(hub("l00234567"), "rl_electronic_work_card"), "user_name"));
    }

    @Test
    public void photoDownloadAnswersChangedUnchangedAndNone() throws Exception {
        Activity card = open(hub("z00345678"), "rl_electronic_work_card");
        // z00345678 has no server photo, so the icon is hidden and photo() returns 0.
        assertEquals("none: the default layout", 0, photo(card));
        assertTrue(shown(card, "default_icon"));
        // Each card is finished before the next open, so every check reads a newly created card.
        card.finish();

        card = open(hub("w00123456"), "rl_electronic_work_card");
        assertTrue("changed: the server's photo", near(0x4A90D9, photo(card)));
        card.finish();

        // unchanged: the app shows its own copy (here a red one) for the fileId it holds
        File copy = new File(AppHost.app().getApplicationInfo().dataDir, "w00123456_work_head_icon.jpg");
        // Red can only come from this local file, since the server's photo samples as 0x4A90D9.
        writePicture(copy, 30, 40, Color.RED);
        // The key is built from LoginUtil.getUserName(), so it matches only while that name is
        // w00123456, the account opened before and after this line.
        SharePreUtil.saveString(AppHost.app(), LoginUtil.getUserName() + "_fileId", EmsBackend.fileId("w00123456"));
        card = open(hub("w00123456"), "rl_electronic_work_card");
        assertTrue(near(Color.RED, photo(card)));
        card.finish();

        // unchanged but the copy is gone: asked again without the fileId, the server sends the photo
        copy.delete();
        card = open(hub("w00123456"), "rl_electronic_work_card");
        assertTrue(near(0x4A90D9, photo(card)));
    }

    @Test
    public void rescueCardAndHotlineDialogsDialTheirNumbers() throws Exception {
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        Activity hub = hub("w00123456");
        Activity rescue = open(hub, "rl_rescue_card");
        assertTrue(rescue instanceof RescueCardActivity);
        // Even under zh-rCN, the rescue card shows the other name and the account digits, joined
        // by " / ".
        assertEquals("the other name of the person service", "Sam / 00123456", text(rescue, "tv_username_details"));
        // The first click only opens a confirmation dialog; cancel closes it without starting an
        // activity.
        AppHost.click(rescue, "rl_rescue_number");
        AppHost.click(rescue, "btn_rescuecard_call_cancel");
        assertNull("cancel dials nothing", shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.click(rescue, "rl_rescue_number");
        AppHost.click(rescue, "btn_rescuecard_call_ok");
        // getNextStartedActivity removes the intent it returns, so this sees the dial started by
        // OK.
        Intent call = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+86 21 58208536", call.getDataString());
        rescue.finish();

        Activity hotline = open(hub, "rl_protection_hotline");
        assertTrue(hotline instanceof ProtectionHotlineActivity);
        AppHost.click(hotline, "rl_number");
        assertEquals("Call the consular protection hotline +86 10 12308?", text(hotline, "tv_call_number"));
        // The hotline dialog reuses the rescue card's OK button id.
        AppHost.click(hotline, "btn_rescuecard_call_ok");
        call = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+86 10 12308", call.getDataString());
    }

    @Test
    public void skyToneOpensTheAppTheMarketOrThePage() throws Exception {
        AppHost.installApps("com.huawei.skytone:system");
        Activity skyTone = open(hub("w00123456"), "rl_skytone_card");
        assertTrue(skyTone instanceof SkyToneActivity);
        assertTrue(open(skyTone, "tv_favorable_details") instanceof SkyToneInfoActivity);
        // Finishing the info page leaves the SkyTone page on top for the button clicks.
        AppHost.top().finish();

        // With neither the SkyTone app nor the market installed, the button opens the web page.
        AppHost.click(skyTone, "btn_open_skytone");
        Intent page = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://a.vmall.com/app/C10397175", page.getDataString());

        // Installed packages accumulate across these steps, so the order checks precedence: the
        // market wins over the page, and below, the app wins over the market.
        AppHost.installApps("com.huawei.appmarket");
        AppHost.click(skyTone, "btn_open_skytone");
        Intent market = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", market.getAction());
        assertEquals("com.huawei.hiskytone", market.getStringExtra("APP_PACKAGENAME"));

        AppHost.installApps("com.huawei.hiskytone");
        AppHost.click(skyTone, "btn_open_skytone");
        Intent app = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("com.huawei.hiskytone/com.huawei.skytone.account.welcome.SplashActivity",
                app.getComponent().flattenToString());
    }

    @Test
    public void couponListShowsTheItemsItIsGivenAndOpensTheirPages() throws Exception {
        ArrayList<Map<String, String>> given = new ArrayList<Map<String, String>>();
        for (String title : new String[] {"Canteen lunch", "Coffee"}) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("title", title);
            // The URL ends in the title's length, so Coffee's page is /coupons/6 and Canteen
            // lunch's is /coupons/13.
            item.put("activity_url", "http://portal.example/coupons/" + title.length());
            given.add(item);
        }
        // Launched directly with PARAM_LIST_DATA, because the hub keeps its coupon row hidden.
        Activity list = AppHost.launch(new Intent(AppHost.app(), CouponsListActivity.class).putExtra("PARAM_LIST_DATA", given));
        ListView items = (ListView) AppHost.view(list, "listview");
        assertEquals(2, items.getCount());
        AppHost.click(list, "text:Coffee");
        Activity page = AppHost.followNext();
        assertTrue(page instanceof CouponWebActivity);
        assertEquals("Coffee", text(page, "tv_title"));
        // The WebView is taken as the first child of ll_coupon_web; any other first child would
        // break this cast.
        WebView web = (WebView) ((ViewGroup) AppHost.view(page, "ll_coupon_web")).getChildAt(0);
        assertEquals("http://portal.example/coupons/6", shadowOf(web).getLastLoadedUrl());
    }
}
