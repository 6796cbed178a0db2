package com.huawei.it.w3m.core.login;

import static huawei.w3.ecard.AppHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.login.model.LoginUserInfo;
import com.huawei.it.w3m.core.mdm.utils.MDMShareStorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import huawei.w3.ecard.AppHost;
import stubserver.LoginBackend;
import stubserver.StubServer;

/** Silent re-login from the account that an earlier login stored. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /** Records the outcome of a login. */
    static class Outcome implements LoginCallback<LoginUserInfo> {
        LoginUserInfo result;
        BaseException error;

        @Override public void onResponse(LoginUserInfo r) {
            result = r;
        }

        @Override public void onPasswordExpiring(LoginUserInfo r) {
            result = r;
        }

        @Override public void onSecondFactor(LoginUserInfo r) {
            result = r;
        }

        @Override public void onFailure(BaseException e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The device id that LoginUtil derives the uuid from; Robolectric's device has none.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a7c0de1b34a96");
        StubServer.start();
        LoginBackend.reset();
    }

    @Test
    public void silentReloginUsesTheStoredAccount() {
        Outcome first = new Outcome();
        LoginManager.getInstance().loginOnMainThread(StubServer.TEST_USER, "Secret-1", false, first);
        settleUntil(() -> first.result != null || first.error != null);
        assertNotNull(String.valueOf(first.error), first.result);
        // The login kept the account, and the password encrypted with the user's dynamic key.
        assertEquals(StubServer.TEST_USER, MDMShareStorageUtils.getMDMAccount());
        assertTrue(MDMShareStorageUtils.getMDMPasswordSYN());
        String stored = MDMShareStorageUtils.getMDMRSAPassword();

        HttpUtil.clearSSOCookie();
        Outcome again = new Outcome();
        LoginManager.getInstance().autoLoginOnSubThread(again);
        assertEquals(stored, again.result.getUserRsaPassword());
        assertEquals(StubServer.TEST_USER, LoginBackend.sessionUser(HttpUtil.getSSOCookie()));

        // The service changed its key: the stored cipher is refused (1101) and dropped, so the next
        // silent login falls back to the stored plain password. (Outside the login screen a failure
        // would restart the process.)
        LoginBackend.reset();
        LoginManager.isInLoginActivity = true;
        try {
            Outcome refused = new Outcome();
            LoginManager.getInstance().autoLoginOnSubThread(refused);
            assertEquals(1101, refused.error.getErrorCode());
            assertEquals("", MDMShareStorageUtils.getMDMRSAPassword());
            Outcome plain = new Outcome();
            LoginManager.getInstance().autoLoginOnSubThread(plain);
            assertEquals("Secret-1", plain.result.getUserPassword());
        } finally {
            LoginManager.isInLoginActivity = false;
        }
    }
}
