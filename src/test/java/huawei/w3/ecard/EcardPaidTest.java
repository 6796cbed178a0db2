/*
 * Covers the top-ups that end as paid. Robolectric replaces Alipay's PayTask.payV2 with
 * PaidAlipay, which returns a fixed result map. A WeChat answer is built by answerPaid and
 * delivered through OnlineWalletJobsTest.weChatAnswers. Each test reuses EcardJobsTest's
 * freshStart and home, then checks the success page, the order status, the card's unreceived
 * amount and the saved records in BadgeBackend.
 */
package huawei.w3.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import huawei.w3.ecard.ui.activity.ChargeSuccessActivity;
import huawei.w3.ecard.ui.activity.MainActivity;
import huawei.w3.ecard.util.EcardUtils;
import stubserver.BadgeBackend;
import stubserver.StubServer;

/** Top-ups that are paid: the billing stand-ins answer paid here, by test code alone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcardPaidTest.PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
public class EcardPaidTest {

    /**
     * Same derivation as in EcardJobsTest, so both classes read the same backend card.
     */
    private static final String USER = StubServer.TEST_USER.toLowerCase(Locale.ROOT);
    private static final String OWN_CARD = EcardUtils.getEmployeeNumberByUserName(USER);

    /** Alipay answers every order paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Used instead of the real payV2 for every call, whatever order string is passed.
         * Robolectric only applies it because instrumentedPackages includes com.alipay.sdk.app,
         * since that package is not part of the Android framework.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            // Only resultStatus carries a value; memo and result are left empty.
            Map<String, String> r = new HashMap<String, String>();
            r.put("resultStatus", "9000");
            r.put("memo", "");
            r.put("result", "");
            return r;
        }
    }

    @Before
    public void setUp() throws Exception {
        EcardJobsTest.freshStart();
    }

    @Test
    public void paidTopUpShowsTheSuccessPageAndTheHomeTheRaisedBalance() throws Exception {
        MainActivity home = EcardJobsTest.home(USER);
        double collect = BadgeBackend.card(OWN_CARD).unreceived;
        // The saved-order count is taken before paying, so the new record sits at index saved.
        int saved = BadgeBackend.savedOrders().size();
        AppHost.click(home, "ecard_main_charge_alipay");
        AppHost.click(home, "text:Alipay");

        Activity success = AppHost.followNext();
        assertTrue(success instanceof ChargeSuccessActivity);
        // The paid 100 is added to the amount still to be collected, and the order moves from
        // status "1" to "2".
        assertEquals(collect + 100, BadgeBackend.card(OWN_CARD).unreceived, 0.001);
        List<Map<String, Object>> orders = BadgeBackend.orders(OWN_CARD);
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("2", order.get("orderStatus"));
        List<Map<String, String>> records = BadgeBackend.savedOrders();
        assertEquals(saved + 1, records.size());
        // The saved record points at the backend order by its number, with order type "1" and the
        // user as employee number.
        assertEquals(order.get("orderNO"), records.get(saved).get("orderTradeNo"));
        assertEquals("1", records.get(saved).get("orderType"));
        assertEquals(USER, records.get(saved).get("empNo"));

        // The video plays again when the user leaves the page and comes back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(success.getExternalCacheDir(), "lingkuan.mp4")
                .getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registering a 1000 ms clip under the success page's cached file lets the media player
        // prepare it. Running each callback through created, destroyed and created again acts out
        // leaving the page and coming back.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) AppHost.view(success, "sv_ecard_charge_success_video")).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }

        // Each return lands on the one home, the second one too.
        for (int round = 1; round <= 2; round++) {
            // Round 2 makes a second paid top-up from the same home to get a new success page.
            if (round == 2) {
                AppHost.click(home, "ecard_main_charge_alipay");
                AppHost.click(home, "text:Alipay");
                success = AppHost.followNext();
            }
            AppHost.click(success, "btn_chargesuccess_back");
            AppHost.followNext();
            // Both rounds must return to the same home instance, and its field grows by 100 each
            // time, e.g. collect 50.0 shows "150.00" and then "250.00".
            assertTrue(AppHost.top() == home);
            assertEquals(String.format("%.2f", collect + 100 * round),
                    ((android.widget.TextView) AppHost.view(home, "tv_ecard_main_unreceivedbalance")).getText().toString());
        }
    }

    /** WeChat pays in its app and answers the entry activity, which routes the answer back to the home. */
    private static void payByWeChat(MainActivity home, boolean paid) throws Exception {
        // The same charge button opens the pay-way choice, where WeChat Pay is picked instead of
        // Alipay.
        AppHost.click(home, "ecard_main_charge_alipay");
        AppHost.click(home, "text:WeChat Pay");
        // paid selects whether the answer is made paid before it is delivered.
        OnlineWalletJobsTest.weChatAnswers(home, paid);
    }

    /** Turns the WeChat stand-in's answer into a paid one. */
    static void answerPaid(Intent answer) {
        // The anonymous response reports PayReq.TYPE so it is read as a pay result; errCode 0 is
        // the success code of the WeChat SDK.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return PayReq.TYPE;
            }
        };
        resp.errCode = 0;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into extras, which are merged into the answer
        // intent.
        resp.toBundle(extras);
        answer.putExtras(extras);
    }

    @Test
    public void weChatAnswerIsRoutedBackToTheWaitingHome() throws Exception {
        MainActivity home = EcardJobsTest.home(USER);
        double collect = BadgeBackend.card(OWN_CARD).unreceived;
        // An unpaid answer leaves an order with pay way "102" and status "1"; the home stays open
        // and nothing new starts.
        payByWeChat(home, false);
        List<Map<String, Object>> orders = BadgeBackend.orders(OWN_CARD);
        assertEquals("102", orders.get(orders.size() - 1).get("payWayId"));
        assertEquals("1", orders.get(orders.size() - 1).get("orderStatus"));
        assertFalse(home.isFinishing());
        assertTrue(AppHost.followNext() == null);

        // A paid answer on the same home opens the success page and moves the order to "2".
        payByWeChat(home, true);
        assertTrue(AppHost.followNext() instanceof ChargeSuccessActivity);
        orders = BadgeBackend.orders(OWN_CARD);
        assertEquals("2", orders.get(orders.size() - 1).get("orderStatus"));
        assertEquals(collect + 100, BadgeBackend.card(OWN_CARD).unreceived, 0.001);
    }
}
