/*
 * Drives the login flow under Robolectric, from the launcher through LoginActivity to the main
 * screen, and ends by calling DefaultShowErrorPolicy directly. Each test starts StubServer, resets
 * LoginBackend and then sets account flags such as passwordWrong, bindingError or auType before it
 * signs in, so the next sign-in meets them. The login helper types into the fields, clicks the
 * button and waits for one of four outcomes: a toast, a button dialog, an activity started by the
 * app, or a screen started for a result. Robolectric's toast and dialog records are global, so the
 * helpers reset them before each action that is awaited; otherwise a stale toast or dialog would
 * end the wait at once. assertOpened consumes the next started intent, so started intents must be
 * checked in the order they were started.
 */
package com.huawei.it.w3m.login;

import static huawei.w3.ecard.AppHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.mdm.utils.MDMShareStorageUtils;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.system.FrontiaApplication;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.exception.DefaultShowErrorPolicy;
import com.huawei.it.w3m.login.secondfactor.SecondFactorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import huawei.w3.ecard.AppHost;
import huawei.w3.ecard.WalletActivity;
import stubserver.LoginBackend;
import stubserver.StubServer;

/** The launcher and the platform login against the sign-in stand-in, and the
 *  error policy's code groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrontiaApplication.class)
public class LoginJobsTest {

    /**
     * Besides serving press, this id is how latestDialog recognises the widget's button dialog.
     */
    private static final int POSITIVE = com.huawei.it.w3m.widget.R.id.dialog_positive_button;
    private static final int NEGATIVE = com.huawei.it.w3m.widget.R.id.dialog_negative_button;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a started server and a reset backend, so account flags set by an
        // earlier test do not carry over.
        StubServer.start();
        LoginBackend.reset();
    }

    /** The login screen as SystemUtil's re-login intent opens it through the launcher. */
    private static LoginActivity openLogin() throws Exception {
        // The launcher routes target 102 to the login screen; followNext launches whatever the
        // launcher started, and the cast fails if that was anything other than LoginActivity.
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(Environment.APP_ACCESS_URI)).putExtra("target", 102));
        return (LoginActivity) AppHost.followNext();
    }

    /**
     * Callers read the outcome afterwards through ShadowToast, latestDialog, assertOpened or the
     * started-for-result intent; the peek calls in the wait leave those intents in place for them.
     */
    private static void login(LoginActivity a, String name, String password) {
        ((EditText) AppHost.view(a, "mjet_user_name")).setText(name);
        ((EditText) AppHost.view(a, "mjet_user_password")).setText(password);
        // Without these resets, a toast or dialog left by an earlier call would satisfy the wait
        // before the click had any effect.
        ShadowToast.reset();
        ShadowDialog.reset();
        AppHost.click(a, "mjet_login_btn");
        settleUntil(() -> ShadowToast.getLatestToast() != null || latestDialog() != null
                || shadowOf(AppHost.app()).peekNextStartedActivity() != null
                || shadowOf(a).peekNextStartedActivityForResult() != null);
    }

    /**
     * Returns only a dialog that is still showing and has the positive button. A dismissed prompt
     * or a dialog without that button yields null, so it cannot end a wait.
     */
    private static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(POSITIVE) != null ? d : null;
    }

    private static String body(Dialog d) {
        return ((TextView) d.findViewById(com.huawei.it.w3m.widget.R.id.dialog_content)).getText().toString();
    }

    /**
     * settle lets the click's follow-up, such as a started activity or a new dialog, happen before
     * the caller asserts.
     */
    private static void press(Dialog d, int button) {
        d.findViewById(button).performClick();
        AppHost.settle();
    }

    /** The main screen was opened: the openMain URI, which the manifest gives WalletActivity, opens it. */
    private static void assertOpened(String uri) throws Exception {
        // getNextStartedActivity removes the intent, so a second call checks the activity started
        // after this one.
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        assertEquals(uri, next.getDataString());
        // Resolving through the package manager proves the manifest maps this URI to
        // WalletActivity; launching it then proves the screen actually builds.
        assertEquals("huawei.w3.ecard.WalletActivity",
                AppHost.app().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(AppHost.launch(next) instanceof WalletActivity);
    }

    private static String text(int id) {
        return AppHost.app().getString(id);
    }

    @Test
    public void launcherRoutesToLoginOrTheMainScreen() throws Exception {
        // An ACTION_MAIN, CATEGORY_LAUNCHER intent limited to the app's package resolves to
        // WelcomeActivity, which then starts the main screen by its URI.
        Activity welcome = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppHost.app().getPackageName()));
        assertTrue(welcome instanceof WelcomeActivity);
        assertOpened("openMain://main.bundle.huawei.com");
        // SystemUtil's intents reach the launcher: exit (target 104) opens the main screen too.
        SystemUtil.exitApp(AppHost.app());
        assertTrue(AppHost.followNext() instanceof WelcomeActivity);
        assertOpened("openMain://main.bundle.huawei.com");
        // After the exit round trip, target 102 still reaches the login screen.
        assertNotNull(openLogin());
    }

    @Test
    public void loginChecksItsFieldsAndOpensTheWallet() throws Exception {
        LoginActivity a = openLogin();
        // Fields are checked in order: an empty name gives the user-name toast before the password
        // is considered, and a name with no password gives the password toast.
        login(a, "", "");
        assertEquals(text(R.string.login_username_error), ShadowToast.getTextOfLatestToast());
        login(a, StubServer.TEST_USER, "");
        assertEquals(text(R.string.login_pwd_error), ShadowToast.getTextOfLatestToast());
        // A refused password shows err_10001 and leaves the login screen open for another try.
        LoginBackend.account().passwordWrong = true;
        login(a, StubServer.TEST_USER, "Secret-1");
        assertEquals(text(R.string.err_10001), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        LoginBackend.account().passwordWrong = false;
        // On success the login screen finishes and the main screen opens. The SSO cookie it saved
        // maps back to the test user on the backend, and the account name is kept in MDM storage.
        login(a, StubServer.TEST_USER, "Secret-1");
        assertOpened("openMain://main.bundle.example");
        assertTrue(a.isFinishing());
        assertEquals(StubServer.TEST_USER, LoginBackend.sessionUser(HttpUtil.getSSOCookie()));
        assertEquals(StubServer.TEST_USER, MDMShareStorageUtils.getMDMAccount());
    }

    @Test
    public void expiringPasswordPromptsThenChangesOrContinues() throws Exception {
        // The 5 set here is the figure that appears in the prompt's text.
        LoginBackend.account().passwordExpiresInDays = 5;
        LoginActivity a = openLogin();
        login(a, StubServer.TEST_USER, "Secret-1");
        Dialog prompt = latestDialog();
        assertEquals("Your password will expire in 5 days. Change it now?", body(prompt));
        press(prompt, POSITIVE);
        // Consuming the change-password intent here leaves the main-screen intent from the second
        // sign-in as the next one for assertOpened.
        Intent change = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(DefaultShowErrorPolicy.getChangePwdrUrl(), change.getDataString());
        assertFalse(a.isFinishing());

        login(a, StubServer.TEST_USER, "Secret-1");
        // Declining the expiry prompt continues to the main screen.
        press(latestDialog(), NEGATIVE);
        assertOpened("openMain://main.bundle.example");
    }

    @Test
    public void unboundDeviceIsBoundThenLogsIn() throws Exception {
        // Error 1006 asks for a device binding; later in the test, 1016 asks for the exchange
        // binding.
        LoginBackend.account().bindingError = 1006;
        LoginActivity a = openLogin();
        login(a, StubServer.TEST_USER, "Secret-1");
        Dialog ask = latestDialog();
        assertEquals("This device is not bound to your account. Bind it now?", body(ask));
        // Clearing the record first means the wait below ends only on the new result dialog, not
        // on the prompt just pressed.
        ShadowDialog.reset();
        press(ask, POSITIVE);
        settleUntil(() -> latestDialog() != null);
        assertEquals(text(R.string.device_bind_success), body(latestDialog()));
        // After binding, a fresh login screen signs in straight to the main screen, so the binding
        // cleared the error on the backend.
        login(openLogin(), StubServer.TEST_USER, "Secret-1");
        assertOpened("openMain://main.bundle.example");

        // 1016 asks for the mail (exchange) binding.
        LoginBackend.reset();
        LoginBackend.account().bindingError = 1016;
        a = openLogin();
        login(a, StubServer.TEST_USER, "Secret-1");
        ask = latestDialog();
        ShadowDialog.reset();
        press(ask, POSITIVE);
        settleUntil(() -> latestDialog() != null);
        assertEquals(text(R.string.device_bind_exchange_success), body(latestDialog()));
    }

    /** Logs the test account in with the given second-factor type; returns the screen the login asks for. */
    private static ShadowActivity.IntentForResult secondFactorAsked(LoginActivity a, int auType) throws Exception {
        // The type must be set before login, since it decides which second factor the sign-in asks
        // for.
        LoginBackend.account().auType = auType;
        login(a, StubServer.TEST_USER, "Secret-1");
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void secondFactorCodeCompletesTheLogin() throws Exception {
        LoginActivity a = openLogin();
        ShadowActivity.IntentForResult asked = secondFactorAsked(a, 2);
        assertEquals(105, asked.requestCode);
        // No SSO cookie exists yet: the session is only set up after the second factor succeeds.
        assertEquals("", HttpUtil.getSSOCookie());
        SecondFactorActivity sf = (SecondFactorActivity) AppHost.launch(asked.intent);
        assertEquals("A verification code will be sent to " + LoginBackend.account().mail + ".",
                ((TextView) AppHost.view(sf, "txt_tip")).getText().toString());

        AppHost.click(sf, "btn_secondfactor_getcode");
        // The get-code button turns disabled once a code has been sent, so the wait ends on that.
        settleUntil(() -> !AppHost.view(sf, "btn_secondfactor_getcode").isEnabled());
        assertFalse(AppHost.view(sf, "btn_secondfactor_getcode").isEnabled());
        String code = LoginBackend.sentCode(StubServer.TEST_USER, 2);
        assertNotNull(code);

        ((EditText) AppHost.view(sf, "edit_verification_code")).setText(code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        AppHost.click(sf, "btn_verify");
        settleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The verification code is wrong.", ShadowToast.getTextOfLatestToast());

        ((EditText) AppHost.view(sf, "edit_verification_code")).setText(code);
        AppHost.click(sf, "btn_verify");
        settleUntil(sf::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sf).getResultCode());
        // Robolectric does not hand results back by itself, so the second-factor screen's result
        // is delivered to the login screen here, and settle lets the login finish.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(sf).getResultIntent());
        AppHost.settle();
        assertOpened("openMain://main.bundle.example");
        assertEquals(StubServer.TEST_USER, LoginBackend.sessionUser(HttpUtil.getSSOCookie()));
    }

    @Test
    public void unknownSecondFactorTypeOpensAndBackCloses() throws Exception {
        // An unrecognised type 8 still reaches the second-factor screen unchanged as the "auType"
        // extra, and the title bar's back button finishes it.
        ShadowActivity.IntentForResult asked = secondFactorAsked(openLogin(), 8);
        assertEquals(8, asked.intent.getIntExtra("auType", 0));
        SecondFactorActivity sf = (SecondFactorActivity) AppHost.launch(asked.intent);
        assertFalse(sf.isFinishing());
        AppHost.click(sf, "btn_titlebar_left");
        assertTrue(sf.isFinishing());
    }

    @Test
    public void storedPasswordShowsMaskedAndLogsInWithItsCipher() throws Exception {
        login(openLogin(), StubServer.TEST_USER, "Secret-1");
        assertOpened("openMain://main.bundle.example");
        // The first successful login leaves this stored cipher, which the next login screen
        // reuses.
        String cipher = MDMShareStorageUtils.getMDMRSAPassword();

        LoginActivity a = openLogin();
        PwdEdit field = (PwdEdit) AppHost.view(a, "mjet_user_password");
        assertTrue(field.isRSAPassword());
        // The field shows eight mask marks while getString returns the stored cipher itself.
        assertEquals("********", field.getText().toString());
        assertEquals(cipher, field.getString());
        // The eye does not reveal the marks.
        AppHost.click(a, "mjet_pwd_display_imgbtn");
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        ShadowToast.reset();
        AppHost.click(a, "mjet_login_btn");
        // Only a started activity is awaited here, since signing in with the stored cipher shows
        // no toast on success.
        settleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        assertOpened("openMain://main.bundle.example");

        // Typing drops the cipher and keeps only what was typed.
        field = (PwdEdit) AppHost.view(openLogin(), "mjet_user_password");
        // Any edit drops the cipher together with the marks, so getString is "x" and not
        // "********x".
        field.getText().append("x");
        assertFalse(field.isRSAPassword());
        assertEquals("x", field.getString());
    }

    @Test
    public void errorPolicyShowsEachCodeGroup() {
        DefaultShowErrorPolicy policy = new DefaultShowErrorPolicy(AppHost.app());
        // Each pair maps an error code to the string resource its toast must show: one code for
        // each of six groups.
        int[][] cases = {{404, R.string.err_send_request}, {503, R.string.err_server_no_response},
                {10303, R.string.err_parse_serverdata}, {10104, R.string.err_download}, {10304, R.string.err_request},
                {10001, R.string.err_10001}};
        for (int[] c : cases) {
            policy.show(new BaseException(c[0], "server text"));
            assertEquals(text(c[1]), ShadowToast.getTextOfLatestToast());
        }
        // A code outside the groups shows the server's own text unchanged.
        policy.show(new BaseException(10999, "server text"));
        assertEquals("server text", ShadowToast.getTextOfLatestToast());
        // Code 1023 shows the no-type message whatever text the exception carries.
        policy.show(new BaseException(1023, "The code could not be sent (error 1018)."));
        assertEquals(text(R.string.secondfactor_no_type), ShadowToast.getTextOfLatestToast());
        // Code 1100 shows its message and also clears the saved SSO cookie.
        HttpUtil.saveSSOCookie("hwsso_login=old");
        policy.show(new BaseException(1100, "Session ended."));
        assertEquals("Session ended.", ShadowToast.getTextOfLatestToast());
        assertEquals("", HttpUtil.getSSOCookie());
        // After the reset, neither 10301 nor 200 produces any toast.
        ShadowToast.reset();
        policy.show(new BaseException(10301, "no network"));
        policy.show(new BaseException(200, "logged only"));
        assertNull(ShadowToast.getLatestToast());
    }
}
