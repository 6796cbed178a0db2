/*
 * Drives the online wallet's screens end to end under Robolectric, following each activity a tap
 * starts through AppHost and checking what it shows against the records of WalletBackend and
 * ParkingBackend. The helpers build on each other: home opens the parking wallet with the terms
 * already marked as agreed, records taps the records row from there, and order picks a top-up by
 * its pay way on the records screen. rows and list count a page's list entries, while ledger and
 * status read the expected values from the backends. weChatAnswers routes a WeChat answer back to
 * the waiting screen and is shared with ParkingJobsTest, and setUp resets the wallet backend
 * before every test.
 */
package huawei.w3.ecard;

import static huawei.w3.ecard.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import huawei.w3.ecard.onlinewallet.ui.OnlineWalletChargeRecordsFragment;
import huawei.w3.ecard.onlinewallet.ui.OnlineWalletDetailsActivity;
import huawei.w3.ecard.onlinewallet.ui.OnlineWalletMonthyCardDetails;
import huawei.w3.ecard.onlinewallet.ui.OnlineWalletParkingEx;
import huawei.w3.ecard.onlinewallet.ui.OnlineWalletSpendRecordsFragment;
import huawei.w3.ecard.onlinewallet.ui.ParkingUseStatementActivity;
import huawei.w3.ecard.onlinewallet.ui.WalletChargeDetailsActivity;
import huawei.w3.ecard.parking.ui.fragment.ParkingChargeRecordsFragment;
import huawei.w3.ecard.parking.ui.fragment.ParkingSpendRecordsFragment;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.SharePreUtil;
import huawei.w3.wxapi.WXPayEntryActivity;
import huawei.w3.wxapi.WechatpayActivity;
import stubserver.ParkingBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/** The online wallet's jobs from the wallet row, against the wallet and parking stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OnlineWalletJobsTest {

    /**
     * Preference keys in these tests end with this lowercased form of the test user; Locale.ROOT
     * keeps the lowercasing independent of the device's default locale.
     */
    private static final String USER = StubServer.TEST_USER.toLowerCase(Locale.ROOT);
    /**
     * The employee number that WalletBackend files orders and spends under; it also ends the
     * key-factor preference keys (for the user l00234567 the tests read a key ending in 00234567).
     */
    private static final String OWN = EcardUtils.getEmployeeNumberByUserName(USER);
    /**
     * Prefix of the preference flag recording agreement to the parking terms; the user name is
     * appended to it.
     */
    private static final String TERMS = "com.huawei.works.ecardsp_parkingusestatement";

    @Before
    public void setUp() throws Exception {
        EcardJobsTest.freshStart();
        WalletBackend.reset(); // a test may pay an order
    }

    /** The parking wallet's home of a user who agreed to the terms before. */
    private static Activity home(String user) throws Exception {
        // Signing the user in through the host returns the wallet screen, whose row leads to the
        // parking wallet.
        Activity wallet = EcardJobsTest.hostOpens(user);
        // Setting the flag before the tap skips the terms screen that
        // walletRowAsksForTheParkingTermsUntilAgreed shows otherwise.
        SharePreUtil.saveBoolean(wallet, TERMS + user, true);
        AppHost.click(wallet, "rl_wallet_ex2_online_wallet");
        return AppHost.followNext();
    }

    private static OnlineWalletDetailsActivity records(String user) throws Exception {
        AppHost.click(home(user), "rl_online_wallet_records");
        return (OnlineWalletDetailsActivity) AppHost.followNext();
    }

    /** The rows the screen's page of this kind lists (0 when it shows its empty view). */
    static int rows(FragmentActivity screen, Class<? extends Fragment> page) {
        ListView list = list(screen, page);
        // The adapter's count includes header and footer views, so they are subtracted; with a
        // count of 22, one header and one footer, this gives 20. A hidden list means the page
        // shows its empty view, so it counts as 0.
        return list.isShown() ? list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() : 0;
    }

    private static ListView list(FragmentActivity screen, Class<? extends Fragment> page) {
        // Takes the first fragment of the given class; each page's layout keeps its list under
        // R.id.xlistview.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.xlistview);
            }
        }
        // Failing with the page's name makes a missing tab visible in the test report.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The car's ledger entries of this type, as the parking gateway keeps them. */
    static int ledger(String plate, String park, int type) {
        int n = 0;
        for (Map<String, Object> entry : ParkingBackend.ledger(plate, park)) {
            // The cast unboxes the entry's type, so an entry without a "type" throws
            // NullPointerException. These tests count type 0 as stays and type 1 as top-ups.
            n += type == (Integer) entry.get("type") ? 1 : 0;
        }
        return n;
    }

    private static WalletChargeDetailsActivity order(OnlineWalletDetailsActivity records, String payWay) throws Exception {
        // The top-ups tab must be shown before a row can be tapped by its pay-way text; that tap
        // opens the order's details.
        AppHost.click(records, "text:Top-ups");
        AppHost.click(records, "text:" + payWay);
        return (WalletChargeDetailsActivity) AppHost.followNext();
    }

    private static String status(String orderNo) {
        for (Map<String, Object> order : WalletBackend.orders(OWN)) {
            // Matches on the order number as the details screen shows it; the tests read "1" for
            // an unpaid order and "2" once paid.
            if (order.get("orderNO").equals(orderNo)) {
                return (String) order.get("orderStatus");
            }
        }
        // Null when the backend holds no order with this number.
        return null;
    }

    @Test
    public void walletRowAsksForTheParkingTermsUntilAgreed() throws Exception {
        Activity wallet = EcardJobsTest.hostOpens(USER);
        AppHost.click(wallet, "rl_wallet_ex2_online_wallet");
        // Without the flag, the wallet row opens the terms screen first.
        Activity terms = AppHost.followNext();
        assertTrue(terms instanceof ParkingUseStatementActivity);
        AppHost.click(terms, "refuseBtn");
        assertTrue(terms.isFinishing());
        // Refusing closes the terms without opening anything and leaves the flag unset.
        assertNull(AppHost.followNext());
        assertFalse(SharePreUtil.getBoolean(wallet, TERMS + USER));

        AppHost.click(wallet, "rl_wallet_ex2_online_wallet");
        terms = AppHost.followNext();
        AppHost.click(terms, "agreeBtn");
        // Agreeing stores the flag and goes on to the wallet's home.
        assertTrue(SharePreUtil.getBoolean(wallet, TERMS + USER));
        assertTrue(AppHost.followNext() instanceof OnlineWalletParkingEx);
        // Once agreed, the row opens the home directly.
        AppHost.click(wallet, "rl_wallet_ex2_online_wallet");
        assertTrue(AppHost.followNext() instanceof OnlineWalletParkingEx);
    }

    @Test
    public void homeShowsTheKeptBalanceAndTheCarsAndOpensAWalletSession() throws Exception {
        // The kept balance is stored in hundredths: 12345 is shown as "123.45".
        SharePreUtil.saveFloat(AppHost.app(), "com.huawei.works.ecardsp_wallet_balance" + USER, 12345f);
        Activity home = home(USER);
        assertEquals("123.45", text(home, "tv_online_wallet_balance"));
        assertEquals(2, ((ViewGroup) AppHost.view(home, "ll_online_wallet_cars")).getChildCount());
        // Opening the home stores a 24-character key and a session id under the employee number.
        assertEquals(24, SharePreUtil.getString(home, "com.huawei.works.ecardsp_keyfactor_dkey" + OWN).length());
        assertFalse(SharePreUtil.getString(home, "com.huawei.works.ecardsp_keyfactor_sessionid" + OWN).isEmpty());
    }

    @Test
    public void recordsListTheWalletAndSwitchingCarListsThatCarsLedger() throws Exception {
        OnlineWalletDetailsActivity records = records(USER);
        // Each page lists every record the backend holds for the user.
        assertEquals(WalletBackend.spendCount(OWN), rows(records, OnlineWalletSpendRecordsFragment.class));
        assertEquals(WalletBackend.orders(OWN).size(), rows(records, OnlineWalletChargeRecordsFragment.class));

        // The title's middle opens the chooser between the account and the cars.
        AppHost.click(records, "rl_title_middle");
        assertEquals(2, ((ListView) AppHost.view(records, "lv_cars")).getCount()); // the account and the wallet-paid car
        // Choosing a car switches the title to its plate and the pages to that car's ledger at
        // park P001.
        AppHost.click(records, "text:深圳华为·粤B12345");
        assertEquals("粤B12345", text(records, "tv_title"));
        assertEquals(ledger("粤B12345", "P001", 0), rows(records, ParkingSpendRecordsFragment.class));
        assertEquals(ledger("粤B12345", "P001", 1), rows(records, ParkingChargeRecordsFragment.class));

        AppHost.click(records, "rl_title_middle");
        // Switching back to the account lists the wallet's orders again.
        AppHost.click(records, "text:Parking account");
        assertEquals(WalletBackend.orders(OWN).size(), rows(records, OnlineWalletChargeRecordsFragment.class));
    }

    @Test
    public void unpaidOrderIsContinuedAndStaysUnpaid() throws Exception {
        WalletChargeDetailsActivity order = order(records(USER), "Alipay");
        String orderNo = text(order, "tv_ecard_charge_details_ordernum");
        // A new Alipay order is unpaid and offers to continue the payment.
        assertEquals("Unpaid", text(order, "tv_ecard_charge_details_status"));
        assertTrue(AppHost.view(order, "btn_ecard_chargedetails_continue").isShown());
        AppHost.click(order, "btn_ecard_chargedetails_continue");
        // The continued payment fails, and the order stays unpaid in the backend.
        assertEquals("The payment failed.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", status(orderNo));
    }

    /** WeChat (the stand-in, or a paid answer) answers the payment the screen asked for; its
     *  answer is routed back to that screen. */
    static void weChatAnswers(Activity waiting, boolean paid) throws Exception {
        // A continued WeChat payment first opens WechatpayActivity, which starts
        // WXPayEntryActivity with the answer.
        assertTrue(AppHost.followNext() instanceof WechatpayActivity);
        Intent answer = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        if (paid) {
            // EcardPaidTest.answerPaid turns the answer into a paid one; otherwise it goes through
            // unchanged.
            EcardPaidTest.answerPaid(answer);
        }
        AppHost.launch(answer);
        // The answer must bring back the very screen that asked for it, hence the identity
        // comparison.
        assertTrue(AppHost.followNext() == waiting);
    }

    @Test
    public void weChatPaymentIsRoutedBackAndAPaidOneEndsOnTheHomeWithTheBalance() throws Exception {
        OnlineWalletDetailsActivity records = records(USER);
        WalletChargeDetailsActivity order = order(records, "WeChat Pay");
        String orderNo = text(order, "tv_ecard_charge_details_ordernum");
        // The same order is answered unpaid and then paid; only the paid answer moves it to "2".
        for (boolean paid : new boolean[] {false, true}) {
            AppHost.click(order, "btn_ecard_chargedetails_continue");
            weChatAnswers(order, paid);
        }
        assertEquals("2", status(orderNo));
        // A paid order closes the details and opens the wallet's home with the new balance.
        Activity home = AppHost.followNext();
        assertTrue(home instanceof OnlineWalletParkingEx);
        assertTrue(order.isFinishing());
        assertEquals("100.00", text(home, "tv_online_wallet_balance"));
    }

    @Test
    public void weChatPaymentReportedToAnEndedSessionIsCreditedOnce() throws Exception {
        WalletChargeDetailsActivity order = order(records(USER), "WeChat Pay");
        String orderNo = text(order, "tv_ecard_charge_details_ordernum");
        AppHost.click(order, "btn_ecard_chargedetails_continue");
        // Ending the sessions after the payment starts makes the success report meet a dead
        // session.
        WalletBackend.endSessions();
        weChatAnswers(order, true); // the success report meets the ended session, is re-keyed and replayed
        assertEquals("2", status(orderNo));
        Activity home = AppHost.followNext();
        assertTrue(home instanceof OnlineWalletParkingEx);
        // The balance is 100.00 rather than double, so the replayed report credited the order only
        // once.
        assertEquals("100.00", text(home, "tv_online_wallet_balance"));
    }

    @Test
    public void carRowShowsItsMonthlyCardPayments() throws Exception {
        Activity home = home(USER);
        // Tapping a car row opens its monthly card payments.
        AppHost.click(home, "text:东莞松山湖·粤B67890");
        Activity card = AppHost.followNext();
        assertTrue(card instanceof OnlineWalletMonthyCardDetails);
        ListView list = (ListView) AppHost.view(card, "xlv");
        // This car has three payments, and the card shows their total of 300.00 yuan.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("300.00 yuan", text(card, "tv_record_charge_amount"));

        // Finishing the first card lets followNext return the one opened by the next tap.
        card.finish();
        AppHost.click(home, "text:深圳华为·粤B12345");
        card = AppHost.followNext();
        // The other car has no payments, so the card shows its empty view.
        assertTrue(AppHost.view(card, "we_empty_view").isShown());
    }

    @Test
    public void endedSessionIsRekeyedAndTheContinuedPaymentReplayed() throws Exception {
        WalletChargeDetailsActivity order = order(records(USER), "Alipay");
        // The session id before the session ends, kept to compare with the one after re-keying.
        String session = SharePreUtil.getString(order, "com.huawei.works.ecardsp_keyfactor_sessionid" + OWN);
        WalletBackend.endSessions();
        AppHost.click(order, "btn_ecard_chargedetails_continue");
        // The ended session forces a new session id before the payment is replayed.
        assertNotEquals(session, SharePreUtil.getString(order, "com.huawei.works.ecardsp_keyfactor_sessionid" + OWN));
        // The replayed Alipay payment still fails as usual.
        assertEquals("The payment failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadMoreRefusedForAnEndedSessionStopsLoadingAndKeepsTheRows() throws Exception {
        // The extra spends take the user past one page, so the first load shows exactly 20 rows.
        WalletBackend.addSpends(OWN, 15); // a first page of 20 fees, then more
        try {
            OnlineWalletDetailsActivity records = records(USER);
            assertEquals(20, rows(records, OnlineWalletSpendRecordsFragment.class));
            View list = list(records, OnlineWalletSpendRecordsFragment.class);
            WalletBackend.endSessions();
            // Tapping the footer asks for the next page while the session is ended.
            list.findViewById(R.id.xlistview_footer_content).performClick();
            AppHost.settle();
            TextView hint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
            // The refused page returns the footer to its normal hint, so loading has stopped.
            assertEquals(records.getString(R.string.w3_widget_xlistview_footer_hint_normal), hint.getText().toString());
            // The rows already shown stay in place.
            assertEquals(20, rows(records, OnlineWalletSpendRecordsFragment.class));
        } finally {
            // Reset in finally because addSpends changed the backend even if an assertion fails.
            WalletBackend.reset();
        }
    }

    @Test
    public void recordsLeftBeforeTheirAnswersCloseQuietly() throws Exception {
        AppHost.click(home("l00234567"), "rl_online_wallet_records");
        // The intent is taken instead of followed, so the test builds the screen itself.
        Intent open = shadowOf(AppHost.app()).getNextStartedActivity();
        // Holding WalletBackend's class lock while the screen is created and destroyed holds back
        // answers that need that lock; settle then delivers them to the destroyed screen, and the
        // test passes if nothing throws.
        synchronized (WalletBackend.class) { // the wallet answers once the screen is gone
            Robolectric.buildActivity(OnlineWalletDetailsActivity.class, open).setup().pause().stop().destroy();
        }
        AppHost.settle();
    }

    @Test
    public void userWithAnEmptyLedgerSeesEmptyRecords() throws Exception {
        OnlineWalletDetailsActivity records = records("l00234567");
        // Even a user with an empty ledger gets a 24-character key stored under the employee
        // number.
        assertEquals(24, SharePreUtil.getString(records, "com.huawei.works.ecardsp_keyfactor_dkey00234567").length());
        assertEquals(0, rows(records, OnlineWalletSpendRecordsFragment.class));
        assertEquals(0, rows(records, OnlineWalletChargeRecordsFragment.class));
        AppHost.click(records, "rl_title_middle");
        // The user's only car also has an empty ledger, so both parking pages show their empty
        // views.
        AppHost.click(records, "text:深圳华为·粤B00001");
        assertEquals(0, rows(records, ParkingSpendRecordsFragment.class));
        assertEquals(0, rows(records, ParkingChargeRecordsFragment.class));
    }
}
