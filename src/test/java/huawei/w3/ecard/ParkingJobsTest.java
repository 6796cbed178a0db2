package huawei.w3.ecard;

import static huawei.w3.ecard.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.it.w3m.core.utility.LanguageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import huawei.w3.ecard.parking.ui.activity.ParkingConsumeDetailActivity;
import huawei.w3.ecard.parking.ui.activity.ParkingMainActivity;
import huawei.w3.ecard.parking.ui.activity.ParkingRcordDetailActivity;
import huawei.w3.ecard.parking.ui.activity.ParkingRechargeDetailActivity;
import huawei.w3.ecard.parking.ui.activity.QuestionAndHelpActivity;
import huawei.w3.ecard.parking.ui.activity.UseStatementActivity;
import huawei.w3.ecard.parking.ui.fragment.ParkingChargeRecordsFragment;
import huawei.w3.ecard.parking.ui.fragment.ParkingSpendRecordsFragment;
import huawei.w3.ecard.parking.util.PreferencesWrapper;
import stubserver.BocarBackend;
import stubserver.ParkingBackend;
import stubserver.StubServer;

/** The parking card's jobs from WalletActivity's parking row, the wallet opened as the
 *  launcher opens it (openMain://) for a signed-in user, against the parking stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest {

    /**
     * The terms flag's key ends with this lowercased user; Locale.ROOT keeps the result
     * independent of the default locale.
     */
    private static final String USER = StubServer.TEST_USER.toLowerCase(Locale.ROOT);

    @Before
    public void setUp() throws Exception {
        EcardJobsTest.freshStart();
    }

    /** What the parking row of the wallet opens. */
    private static Activity parkingRow(String user) throws Exception {
        // Signs the user in before the wallet is launched the way the launcher does it.
        EcardJobsTest.hostOpens(user);
        Activity wallet = AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("openMain://main.bundle.huawei.com")));
        // Fails early if the URI routes anywhere but WalletActivity.
        assertTrue(wallet instanceof WalletActivity);
        AppHost.click(wallet, "rl_wallet_park");
        return AppHost.followNext();
    }

    /** The parking card's home of a user who agreed to its terms before. */
    private static ParkingMainActivity home(String user) throws Exception {
        // This flag lives in PreferencesWrapper, a separate store from the SharePreUtil flag that
        // OnlineWalletJobsTest sets.
        PreferencesWrapper.getInstance(AppHost.app()).setPreferenceBooleanValue("isAgreeParkingStatement" + user, true);
        return (ParkingMainActivity) parkingRow(user);
    }

    private static ParkingRcordDetailActivity records(String user) throws Exception {
        AppHost.click(home(user), "rl_parking_records");
        return (ParkingRcordDetailActivity) AppHost.followNext();
    }

    /** The newest entry of this type in the car's ledger, as the parking gateway keeps it. */
    private static Map<String, Object> newest(String plate, String park, int type) {
        Map<String, Object> newest = null;
        for (Map<String, Object> entry : ParkingBackend.ledger(plate, park)) {
            if (type == (Integer) entry.get("type")
                    && (newest == null || ((String) entry.get("outTime")).compareTo((String) newest.get("outTime")) > 0)) {
                newest = entry;
            }
        }
        return newest;
    }

    /** Taps the first row of the screen's page of this kind and returns the screen it opens. */
    private static Activity openFirst(ParkingRcordDetailActivity records, Class<? extends Fragment> page) throws Exception {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                ListView list = (ListView) f.getView().findViewById(R.id.xlistview);
                // The position after the headers is the first data row; the view is null and the
                // id 0 because only the position matters to the click.
                list.performItemClick(null, list.getHeaderViewsCount(), 0);
                // Settling lets the click's work run before the opened screen is fetched.
                AppHost.settle();
            }
        }
        // Null when no fragment of the given class was found, since nothing was tapped.
        return AppHost.followNext();
    }

    private static String money(Object amount) {
        // The amount goes through floatValue and two decimals: 100 gives "100.00 yuan" and 2.5
        // gives "2.50 yuan". The format uses the default locale.
        return String.format("%.2f", ((Number) amount).floatValue()) + " yuan";
    }

    @Test
    public void parkingRowAsksForTheTermsUntilAgreedAndARefusalLeaves() throws Exception {
        Activity home = parkingRow(USER);
        assertTrue(home instanceof ParkingMainActivity);
        // The parking home opens with the terms on top of it.
        Activity terms = AppHost.followNext();
        assertTrue(terms instanceof UseStatementActivity);
        AppHost.click(terms, "refuseBtn");
        assertNull(AppHost.followNext());
        // Refusing closes the terms and the home behind them.
        assertTrue(home.isFinishing());

        home = parkingRow(USER);
        AppHost.click(AppHost.followNext(), "agreeBtn");
        // Agreeing opens nothing further and leaves the home showing the first car as chosen.
        assertNull(AppHost.followNext());
        assertEquals("Chosen car: 深圳华为·粤B12345", text(home, "tv_parking_car"));
        home.finish();
        // After agreement the row opens the home without the terms.
        assertTrue(parkingRow(USER) instanceof ParkingMainActivity);
        assertNull(AppHost.followNext());
    }

    @Test
    public void homeListsTheEmployeesCarsAndATapChoosesOne() throws Exception {
        ParkingMainActivity home = home(USER);
        assertEquals(2, ((ListView) AppHost.view(home, "lv_parking_cars")).getCount());
        AppHost.click(home, "text:东莞松山湖·粤B67890");
        // A tap on a car row makes that car the chosen one.
        assertEquals("Chosen car: 东莞松山湖·粤B67890", text(home, "tv_parking_car"));
        AppHost.click(home, "rl_parking_records");
        Activity records = AppHost.followNext();
        // The records screen gets the chosen car's plate and park through its intent.
        assertEquals("粤B67890", records.getIntent().getStringExtra("carNo"));
        assertEquals("P002", records.getIntent().getStringExtra("parkID"));
    }

    @Test
    public void carRecordsListItsStaysAndTopUps() throws Exception {
        ParkingRcordDetailActivity records = records(USER);
        int stays = OnlineWalletJobsTest.ledger("粤B12345", "P001", 0);
        assertEquals(stays, OnlineWalletJobsTest.rows(records, ParkingSpendRecordsFragment.class));
        // Every entry that is not a stay counts as a top-up: a ledger of 5 entries with 3 stays
        // gives 2 top-up rows.
        assertEquals(ParkingBackend.ledger("粤B12345", "P001").size() - stays,
                OnlineWalletJobsTest.rows(records, ParkingChargeRecordsFragment.class));
    }

    @Test
    public void stayRowShowsTheStayWithItsPhotos() throws Exception {
        Activity stay = openFirst(records(USER), ParkingSpendRecordsFragment.class);
        assertTrue(stay instanceof ParkingConsumeDetailActivity);
        Map<String, Object> entry = newest("粤B12345", "P001", 0);
        assertEquals("粤B12345", text(stay, "consumeDetailCarNoTv"));
        assertEquals("深圳华为", text(stay, "consumeDetailParkTv"));
        assertEquals(entry.get("enterTime"), text(stay, "consumeDetailEntranceTimeTv"));
        assertEquals(money(entry.get("expenditure")), text(stay, "consumeDetailFareTv"));
        // the stand-in charges 2.50 an hour
        assertEquals(Math.round((Double) entry.get("expenditure") / 2.5) + " h 0 min", text(stay, "consumeDetailDurationTv"));
        for (String photo : new String[] {"consumeDetailIv", "go_out_consumeDetailIv"}) {
            // Both the entry and exit photos are decoded to 160 pixels wide.
            assertEquals(160, ((BitmapDrawable) ((ImageView) AppHost.view(stay, photo)).getDrawable()).getBitmap().getWidth());
        }
        AppHost.click(stay, "consumeDetailIv");
        // Tapping the small photo shows the enlarged one.
        assertTrue(AppHost.view(stay, "consumeDetailBigIvFl").isShown());
    }

    @Test
    public void stayOfADayOrMoreShowsAllItsHours() throws Exception {
        Map<String, Object> entry = newest("粤B12345", "P001", 0);
        String out = (String) entry.get("outTime");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        try {
            long enter = time.parse((String) entry.get("enterTime")).getTime();
            // The ledger entry is changed in place to end 26 hours after entry, which is
            // 93,600,000 ms.
            entry.put("outTime", time.format(new Date(enter + 26 * 60 * 60 * 1000L)));
            Activity stay = openFirst(records(USER), ParkingSpendRecordsFragment.class);
            // Stays over a day are shown in hours without rolling over into days.
            assertEquals("26 h 0 min", text(stay, "consumeDetailDurationTv"));
        } finally {
            // The entry's exit time is restored so the other tests see the ledger unchanged.
            entry.put("outTime", out);
        }
    }

    @Test
    public void topUpRowShowsTheTopUp() throws Exception {
        Activity topUp = openFirst(records(USER), ParkingChargeRecordsFragment.class);
        assertTrue(topUp instanceof ParkingRechargeDetailActivity);
        Map<String, Object> entry = newest("粤B12345", "P001", 1);
        assertEquals("深圳华为", text(topUp, "rechargeDetailParkTv"));
        assertEquals(money(entry.get("expenditure")), text(topUp, "rechargeDetailMoneyTv"));
        // The pay channel and time of the top-up come straight from the ledger entry, with the
        // time taken from its outTime.
        assertEquals(entry.get("payChannel"), text(topUp, "rechargeDetailTypeTv"));
        assertEquals(entry.get("outTime"), text(topUp, "rechargeDetailTimeTv"));
        assertEquals(money(entry.get("balance")), text(topUp, "rechargeDetailBalanceTv"));
    }

    @Test
    public void helpShowsThePageOfTheUsersLanguage() throws Exception {
        ParkingMainActivity home = home(USER);
        for (String language : new String[] {"zh", "en"}) {
            // The language is saved before each tap, so the help screen picks its page when it
            // opens.
            LanguageUtils.saveLanguage(language);
            AppHost.click(home, "rl_parking_help");
            Activity help = AppHost.followNext();
            assertTrue(help instanceof QuestionAndHelpActivity);
            String page = "ecard/parking_help_" + language + ".html";
            assertEquals("file:///android_asset/" + page, shadowOf((WebView) AppHost.view(help, "question_wv")).getLastLoadedUrl());
            InputStream in = help.getAssets().open(page);
            // The "\\A" delimiter reads the whole asset at once, which is then checked for a
            // phrase in that language.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(language.equals("zh") ? "停车卡" : "Parking card"));
            in.close();
            // Finishing the help screen lets the next loop's followNext return the newly opened
            // one.
            help.finish();
        }
    }

    @Test
    public void topUpMakesAnOrderThatEndsUnpaidAndReadsAPaidAnswer() throws Exception {
        ParkingMainActivity home = home(USER);
        AppHost.click(home, "text:100");
        // A second tap on the same amount clears it, so the payment below has no amount and is
        // refused before any order is made.
        AppHost.click(home, "text:100");
        AppHost.click(home, "btn_parking_alipay");
        assertEquals("Choose a car and an amount first.", ShadowToast.getTextOfLatestToast());
        // The order count before the first real order; new orders are appended after this index.
        int orders = BocarBackend.orders().size();

        AppHost.click(home, "text:100");
        AppHost.click(home, "btn_parking_alipay");
        // The Alipay payment ends unpaid with a failure toast.
        assertEquals("The payment failed.", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> made = BocarBackend.orders();
        assertEquals(orders + 1, made.size());
        // The new order sits at the old count's index.
        Map<String, Object> order = made.get(orders);
        assertEquals("粤B12345|100.00|alipay|unpaid",
                order.get("plateNum") + "|" + order.get("money") + "|" + order.get("payType") + "|" + order.get("status"));

        for (boolean paid : new boolean[] {false, true}) {
            // Clearing the toasts makes the check below read only this attempt's toast.
            ShadowToast.reset();
            AppHost.click(home, "btn_parking_wechat");
            OnlineWalletJobsTest.weChatAnswers(home, paid);
            assertEquals(paid ? "The top-up is paid." : "The payment failed.", ShadowToast.getTextOfLatestToast());
        }
        // Each WeChat tap makes a new order, so the second one sits two places after the Alipay
        // order.
        assertEquals("wechat", BocarBackend.orders().get(orders + 2).get("payType"));
    }

    @Test
    public void carWithAnEmptyLedgerShowsEmptyRecords() throws Exception {
        ParkingRcordDetailActivity records = records("l00234567");
        // The user's only car is chosen by default and passed to the records screen.
        assertEquals("粤B00001", records.getIntent().getStringExtra("carNo"));
        assertEquals(0, OnlineWalletJobsTest.rows(records, ParkingSpendRecordsFragment.class));
        assertEquals(0, OnlineWalletJobsTest.rows(records, ParkingChargeRecordsFragment.class));
    }
}
