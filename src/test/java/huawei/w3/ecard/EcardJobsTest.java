/*
 * Drives the e-card through its screens in Robolectric and checks them against the BadgeBackend
 * card and order records. Before each test, freshStart clears the static flow state. hostOpens
 * then calls the "ecard" service with a session intent and returns the activity it starts, home
 * adds the terms flag and clicks through to MainActivity, and records goes on to the history
 * screen. Tests move between screens with the AppHost helpers. Several tests read or change
 * backend state directly, such as a card's lost flag or the server sessions, so each one sets any
 * value it depends on itself.
 */
package huawei.w3.ecard;

import static huawei.w3.ecard.AppHost.shown;
import static huawei.w3.ecard.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.service.IECardBundleService;
import huawei.w3.ecard.ui.activity.ChargeDetailsActivity;
import huawei.w3.ecard.ui.activity.FaqActivity;
import huawei.w3.ecard.ui.activity.LostCardActivity;
import huawei.w3.ecard.ui.activity.MainActivity;
import huawei.w3.ecard.ui.activity.RecordActivity;
import huawei.w3.ecard.ui.activity.SpendDetailsActivity;
import huawei.w3.ecard.ui.activity.UserAgreementActivity;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.SharePreUtil;
import stubserver.BadgeBackend;
import stubserver.StubServer;

/** The e-card's jobs from the host's call, against the badge server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcardJobsTest {

    /**
     * Lower-cased with Locale.ROOT so the result does not depend on the device's default locale;
     * OWN_CARD is the card number the app derives from this user, and the tests look up backend
     * records with it.
     */
    private static final String USER = StubServer.TEST_USER.toLowerCase(Locale.ROOT);
    private static final String OWN_CARD = EcardUtils.getEmployeeNumberByUserName(USER);

    @Before
    public void setUp() throws Exception {
        // Runs before every test here, and EcardPaidTest and EcardProtocolTest call it too,
        // because the flags below are statics that outlive a single test.
        freshStart();
    }

    /** The e-card keeps its flow state in statics; each test is a fresh start of the app. */
    static void freshStart() throws Exception {
        // The server is started first; the lines after it clear the key-fetch and login flags,
        // drop the three pending task infos and reset the relogin flags, so none of them carries
        // over from an earlier test.
        StubServer.start();
        EcardManager.getInstance().setBmGetDkeying(false);
        EcardManager.getInstance().setMbLoginning(false);
        EcardManager.getInstance().mOrderNoTaskInfo = null;
        EcardManager.getInstance().mAppPaySuccessTaskInfo = null;
        EcardManager.getInstance().mChargeStatusTaskInfo = null;
        EcardUtils.isReLoginDoing = false;
        EcardUtils.isNeedReRequest = false;
        RequestDialogUtil.resetLoadDialog();
        // Activities registered by earlier tests are dropped from this shared list, since a later
        // home would otherwise be counted alongside them.
        IAdminUtil.mainActs.clear();
    }

    /** The host calls the "ecard" service with a session; the wallet opens. */
    public static Activity hostOpens(String user) throws Exception {
        // The session carries the account, both display names, the user type and an SSO cookie;
        // tests check that the account and user type end up in LoginUtil.
        Intent session = new Intent().putExtra("useraccount", user).putExtra("usernameEN", "Zhang San")
                .putExtra("usernameCH", "张三").putExtra("userType", "HWE").putExtra("cookie", "hwsso_login=jobs")
                .putExtra("type", 2);
        ((IECardBundleService) MBusAccessProviderService.getServiceProvider("ecard")).startEcardActivity(session);
        // Whatever activity the service call started, the wallet in practice, is returned to the
        // caller.
        return AppHost.followNext();
    }

    /** The e-card home of a user who agreed to the terms before. */
    static MainActivity home(String user) throws Exception {
        Activity wallet = hostOpens(user);
        // This has to come after hostOpens, because the key is built from LoginUtil.getUserName(),
        // which the session has only just set; storing false skips the terms page.
        SharePreUtil.saveBoolean(AppHost.app(), "isfirstopen" + LoginUtil.getUserName(), false);
        AppHost.click(wallet, "rl_wallet_ex2_ecard");
        return (MainActivity) AppHost.followNext();
    }

    /**
     * Formats like the home's balance fields with two decimals, e.g. 12.5 becomes "12.50".
     */
    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    @Test
    public void hostCallOpensTheWalletWhoseEcardRowOpensTheHome() throws Exception {
        // The application class, the version "3.0" and firstInstall false are checked before any
        // session exists.
        assertTrue(AppHost.app() instanceof EcardApplication);
        IECardBundleService service = (IECardBundleService) MBusAccessProviderService.getServiceProvider("ecard");
        assertEquals("3.0", service.getCurVersion());
        assertFalse(service.firstInstall());

        Activity wallet = hostOpens(USER);
        assertTrue(wallet instanceof WalletEx2Activity);
        assertEquals(USER, LoginUtil.getUserName());
        assertEquals("HWE", LoginUtil.getLoginUserType());
        AppHost.click(wallet, "rl_wallet_ex2_ecard");
        assertTrue(AppHost.followNext() instanceof MainActivity);
    }

    @Test
    public void firstOpenAsksForTheTermsAndOnlyAgreeingOpensTheHome() throws Exception {
        Activity wallet = hostOpens(USER);
        AppHost.click(wallet, "rl_wallet_ex2_ecard");
        // The row first starts an activity that finishes itself, and only then the terms page.
        assertTrue(AppHost.followNext().isFinishing());
        Activity terms = AppHost.followNext();
        assertTrue(terms instanceof UserAgreementActivity);
        AppHost.click(terms, "btn_agreement_refuse");
        assertTrue(terms.isFinishing());
        // Refusing closes the terms and starts nothing, so the flag stays unset and the next click
        // asks again.
        assertNull(AppHost.followNext());

        AppHost.click(wallet, "rl_wallet_ex2_ecard");
        AppHost.followNext();
        terms = AppHost.followNext();
        AppHost.click(terms, "btn_agreement_agree");
        // Agreeing stores false under "isfirstopen" plus the user, which is the same key home()
        // writes.
        assertFalse(SharePreUtil.getBoolean(terms, "isfirstopen" + USER, true));
        MainActivity home = (MainActivity) AppHost.followNext();
        assertFalse(home.isFinishing());
        assertEquals(money(BadgeBackend.card(OWN_CARD).balance), text(home, "tv_ecard_main_remindbalance"));
    }

    @Test
    public void homeShowsBothBalancesAndAnEmployeeWithoutCardSeesTheNoCardView() throws Exception {
        MainActivity home = home(USER);
        BadgeBackend.Card card = BadgeBackend.card(OWN_CARD);
        assertEquals(money(card.balance), text(home, "tv_ecard_main_remindbalance"));
        assertEquals(money(card.unreceived), text(home, "tv_ecard_main_unreceivedbalance"));
        assertFalse(shown(home, "rl_ecard_main_nopermit"));

        home.finish();
        // A user with no card in the backend: the no-permit view replaces the balance block and
        // the charge-for-others button.
        MainActivity noCard = home("z00345678");
        assertTrue(shown(noCard, "rl_ecard_main_nopermit"));
        assertFalse(shown(noCard, "rl_ecard_main_balanceinfo"));
        assertFalse(shown(noCard, "btn_ecard_main_charge_forothers"));
    }

    @Test
    public void chargeForOthersFindsTheEmployeeLogsInTheConsumerCardAndRefusesAWrongNumber() throws Exception {
        MainActivity home = home(USER);
        AppHost.click(home, "btn_ecard_main_charge_forothers");
        // An employee number resolves to the employee's name and shows the info panel for charging
        // someone else.
        AppHost.click(home, "et_ecard_main_inputnum=00234567");
        assertEquals("Li Si", text(home, "tv_ecard_main_user_name"));
        assertTrue(shown(home, "rl_ecard_main_charge_for_others_info"));

        AppHost.click(home, "btn_ecard_main_back2yourself");
        AppHost.click(home, "wait:1");
        AppHost.click(home, "btn_ecard_main_charge_forothers");
        // One successful lookup leaves exactly one saved number; the consumer card lookup below
        // raises it to two.
        assertEquals(1, ((ListView) AppHost.view(home, "lv_ecard_main_saved_carno")).getCount());
        AppHost.click(home, "et_ecard_main_inputnum=hw20190001");
        // A consumer card number typed in lower case comes back upper-cased as the name.
        assertEquals("HW20190001", text(home, "tv_ecard_main_user_name"));

        AppHost.click(home, "btn_ecard_main_back2yourself");
        AppHost.click(home, "wait:1");
        AppHost.click(home, "btn_ecard_main_charge_forothers");
        assertEquals(2, ((ListView) AppHost.view(home, "lv_ecard_main_saved_carno")).getCount());
        AppHost.click(home, "et_ecard_main_inputnum=12345678");
        // An unknown number gives only a toast, and the info panel stays hidden.
        assertEquals("The number is invalid.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, "rl_ecard_main_charge_for_others_info"));
    }

    @Test
    public void alipayTopUpMakesAnOrderThatStaysUnpaid() throws Exception {
        MainActivity home = home(USER);
        // The count is taken first so the new order can be read at index before, the first slot
        // after the old ones.
        int before = BadgeBackend.orders(OWN_CARD).size();
        double collect = BadgeBackend.card(OWN_CARD).unreceived;
        AppHost.click(home, "ecard_main_charge_alipay");
        AppHost.click(home, "text:Alipay");

        List<Map<String, Object>> orders = BadgeBackend.orders(OWN_CARD);
        assertEquals(before + 1, orders.size());
        // A top-up is a fixed 100.0 through pay way "101"; the order keeps status "1" and the
        // amount to collect stays unchanged, because this class has no paid Alipay shadow like
        // EcardPaidTest does.
        assertEquals(100.0, (Double) orders.get(before).get("totalFee"), 0.001);
        assertEquals("101", orders.get(before).get("payWayId"));
        assertEquals("1", orders.get(before).get("orderStatus"));
        assertEquals(collect, BadgeBackend.card(OWN_CARD).unreceived, 0.001);
        // No success page follows an unpaid order.
        assertNull(AppHost.followNext());
    }

    /** The records of the home's card, with both tabs loaded. */
    private static RecordActivity records() throws Exception {
        // Each call builds its own home, so every caller starts from a fresh login.
        MainActivity home = home(USER);
        AppHost.click(home, "rl_ecard_main_history_record");
        return (RecordActivity) AppHost.followNext();
    }

    @Test
    public void recordsListBothTabsInPagesAndTheEmptyView() throws Exception {
        RecordActivity records = records();
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();
        // Tab 0 holds spends and tab 1 top-ups; both use the same list id inside their own
        // fragment view.
        XListView spends = (XListView) tabs.get(0).getView().findViewById(R.id.xlistview);
        XListView charges = (XListView) tabs.get(1).getView().findViewById(R.id.xlistview);
        // Header and footer views are subtracted so only data rows count: 20 on the first page,
        // and 25 once load-more returns the rest.
        assertEquals(20, spends.getAdapter().getCount() - spends.getHeaderViewsCount() - spends.getFooterViewsCount());
        ((XListView.IXListViewListener) tabs.get(0)).onLoadMore();
        // Settling lets the load-more answer arrive before the count is read again.
        AppHost.settle();
        assertEquals(25, spends.getAdapter().getCount() - spends.getHeaderViewsCount() - spends.getFooterViewsCount());
        // The top-ups tab lists every order the backend holds for the card.
        assertEquals(BadgeBackend.orders(OWN_CARD).size(),
                charges.getAdapter().getCount() - charges.getHeaderViewsCount() - charges.getFooterViewsCount());

        // The consumer card from the charge-for-others test has no records, so each tab shows its
        // empty view.
        FragmentActivity empty = (FragmentActivity) AppHost.launch(new Intent(AppHost.app(), RecordActivity.class)
                .putExtra("last_consumer_card_number", "HW20190001"));
        for (Fragment tab : empty.getSupportFragmentManager().getFragments()) {
            assertTrue(tab.getView().findViewById(R.id.we_empty_view).isShown());
        }
        // The same records left before their answers came: the tabs that are gone take them quietly.
        synchronized (BadgeBackend.class) {
            // The lock on BadgeBackend.class is held for the whole create-to-destroy cycle, so
            // backend code that synchronizes on that class waits until the activity is gone.
            Robolectric.buildActivity(RecordActivity.class, new Intent(AppHost.app(), RecordActivity.class)
                    .putExtra("last_consumer_card_number", "HW20190001")).setup().pause().stop().destroy();
        }
        // Settling then delivers the answers to the destroyed tabs; the test passes only if that
        // throws nothing.
        AppHost.settle();
    }

    @Test
    public void topUpRowOpensItsOrder() throws Exception {
        RecordActivity records = records();
        // Selects the top-ups tab by its label so its rows are laid out before one is clicked.
        AppHost.click(records, "text:Top-ups");
        View row = records.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.rl_record_charge_opendetails);
        row.performClick();
        Activity details = AppHost.followNext();
        assertTrue(details instanceof ChargeDetailsActivity);
        // The time of the first row, which the details page must repeat.
        String newest = text(records, "tv_record_charge_time");
        assertEquals(newest, text(details, "tv_ecard_charge_details_time"));
        // Top-up order numbers begin with "EC".
        assertTrue(text(details, "tv_ecard_charge_details_ordernum").startsWith("EC"));
    }

    @Test
    public void spendRowOpensItsDetails() throws Exception {
        RecordActivity records = records();
        View row = records.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rl_record_spend_opendetails);
        row.performClick();
        Activity details = AppHost.followNext();
        assertTrue(details instanceof SpendDetailsActivity);
        // The first spend row shows the merchant and order number the backend holds for it.
        assertEquals("Canteen B1", text(details, "tv_ecard_spend_details_businesser"));
        assertEquals("100001", text(details, "tv_ecard_spend_details_ordernum"));
    }

    @Test
    public void faqConfirmsItsPhoneLinkAndReportsTheCardLostAndFound() throws Exception {
        // Set explicitly because the backend card, and its lost flag, is shared across tests; the
        // lost-card test below does the same.
        BadgeBackend.card(OWN_CARD).lost = false;
        MainActivity home = home(USER);
        AppHost.click(home, "rl_ecard_main_faq");
        Activity faq = AppHost.followNext();
        assertTrue(faq instanceof FaqActivity);

        WebView page = (WebView) AppHost.view(faq, "wv_ecard_faq_content");
        String url = shadowOf(page).getLastLoadedUrl();
        // Reads the whole FAQ page from its loaded URL; the "\\A" delimiter makes Scanner return
        // the entire stream as one token.
        InputStream in = new URL(url).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // Takes the first "tel:" link up to its closing quote, so tel holds "tel:" plus the
        // number.
        String tel = html.substring(html.indexOf("tel:"), html.indexOf('"', html.indexOf("tel:")));
        // The WebViewClient claims the tel link instead of loading it and asks for confirmation
        // first; substring(4) strips "tel:" for the prompt text.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tel));
        assertEquals("Call " + tel.substring(4) + "?", text(faq, "tv_call_number"));
        AppHost.click(faq, "btn_rescuecard_call_ok");
        // Confirming starts a dial intent for the same tel URI.
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(tel, dial.getDataString());

        AppHost.click(faq, "rl_ecard_faq_lostcard");
        // Each action has a confirm dialog and then a result dialog, so "ok" is clicked twice
        // between reporting and cancelling.
        AppHost.click(faq, "ok");
        assertTrue(BadgeBackend.card(OWN_CARD).lost);
        assertEquals("Card reported lost", text(faq, "title"));
        AppHost.click(faq, "ok");
        AppHost.click(faq, "rl_ecard_faq_cancellost");
        AppHost.click(faq, "ok");
        assertFalse(BadgeBackend.card(OWN_CARD).lost);
        assertEquals("Lost report cancelled", text(faq, "title"));
    }

    /** A short example of the lost-card screen, which nothing in the app starts. */
    @Test
    public void lostCardScreenReportsTheCardLost() throws Exception {
        // Reset first, because the home's card may still be marked lost from another test.
        BadgeBackend.card(OWN_CARD).lost = false;
        // The home is opened only for its setup and then finished before the screen is launched
        // directly.
        home(USER).finish();
        Activity lost = AppHost.launch(new Intent(AppHost.app(), LostCardActivity.class));
        // The screen shows the user name in its number field.
        assertEquals(USER, text(lost, "tv_ecard_lostcard_number"));
        AppHost.click(lost, "btn_ecard_lostcard");
        assertTrue(BadgeBackend.card(OWN_CARD).lost);
        // Restored so the shared card is not left lost.
        BadgeBackend.card(OWN_CARD).lost = false;
    }

    @Test
    public void endedSessionIsRekeyedAndThePendingOrderReplayed() throws Exception {
        MainActivity home = home(USER);
        // The app stores one session id per user under "sessionId" plus the user.
        String session = SharePreUtil.getString(home, "sessionId" + USER);
        int before = BadgeBackend.orders(OWN_CARD).size();
        // Ends every server session, so the next request gets the server's ended-session answer.
        BadgeBackend.endSessions();
        AppHost.click(home, "ecard_main_charge_alipay");
        AppHost.click(home, "text:Alipay");

        // A new session id was stored and differs from the old one, so the key exchange and login
        // ran again.
        assertNotNull(SharePreUtil.getString(home, "sessionId" + USER));
        assertFalse(session.equals(SharePreUtil.getString(home, "sessionId" + USER)));
        // The order was made exactly once, after the new login, and the relogin flag was cleared
        // afterwards.
        assertEquals(before + 1, BadgeBackend.orders(OWN_CARD).size());
        assertFalse(EcardUtils.isReLoginDoing);
    }
}
