/*
 * Tests the request layer without any screens. One test does the key exchange and then an
 * encrypted login through the Retrofit services, opening each reply by hand with the RSA private
 * key and then the 3DES key. The other tests hand canned bodies or failures straight to the
 * listeners, and recorder logs each callback into calls. The last test also plants a key-fetch
 * task in EcardManager and checks the static relogin flags in EcardUtils.
 */
package huawei.w3.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import huawei.w3.ecard.bean.EcardBaseResult;
import huawei.w3.ecard.bean.login.ExchangedKeyInfo;
import huawei.w3.ecard.bean.taskinfo.EcardTaskInfo;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.EcardRequestManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.listener.GetChargeRecordsListener;
import huawei.w3.ecard.request.listener.GetDkeyListener;
import huawei.w3.ecard.request.listener.GetRemainBalanceListener;
import huawei.w3.ecard.request.listener.LoginListener;
import huawei.w3.ecard.request.services.GetDkeyService;
import huawei.w3.ecard.request.services.LoginService;
import huawei.w3.ecard.util.ANSI99MacUtils;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.RSAUtil;
import huawei.w3.ecard.util.SharePreUtil;
import stubserver.StubServer;

/** The e-card's wire protocol: the key exchange and the 3DES requests against the badge server,
 *  and what the listeners report when an answer is an error or does not come. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class EcardProtocolTest {

    /**
     * Set in setUp, after freshStart has started the server.
     */
    private Context app;

    /** Every callback a listener makes, as "code" or "code:resultCode". */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Records the what code, adding the result code when obj is an EcardBaseResult, e.g.
     * "24:fail".
     */
    private final RequestCallback recorder = new RequestCallback() {
        @Override
        public void callBack(int what, Object obj) {
            calls.add(obj instanceof EcardBaseResult ? what + ":" + ((EcardBaseResult) obj).getCode() : String.valueOf(what));
        }
    };

    @Before
    public void setUp() throws Exception {
        EcardJobsTest.freshStart();
        app = AppHost.app();
        // The listeners and parameter builders read the user from LoginUtil, so it must be saved
        // before any test runs.
        LoginUtil.saveUserName(StubServer.TEST_USER);
    }

    /**
     * Wraps a raw body the way a Retrofit reply would arrive, so a listener can be fed without the
     * network.
     */
    private static RetrofitResponse<String> answer(String body) {
        RetrofitResponse<String> r = new RetrofitResponse<String>();
        r.setBody(body);
        return r;
    }

    @Test
    public void keyExchangeAndEncryptedLoginRoundTripWithTheServer() throws Exception {
        Map<String, String> exchange = EcardUtils.getNewDKeyParams(app);
        String reply = EcardRequestManager.getInstance().create(GetDkeyService.class).getDkey(exchange).execute().getBody();
        // The exchange reply holds a Base64 encrypt_data field, which is decrypted with the RSA
        // private key and parsed as ExchangedKeyInfo.
        byte[] sealed = Base64.decodeBase64(new JSONObject(reply).getString("encrypt_data"));
        ExchangedKeyInfo key = new Gson().fromJson(new String(RSAUtil.decryptByPrivateKey(sealed,
                SharePreUtil.getString(app, "rsaprivatekey")), "UTF-8"), ExchangedKeyInfo.class);
        assertEquals("success", key.getCode());
        // The dkey is the 3DES key for the login; its UTF-8 bytes decrypt the login reply.
        String dkey = key.getData().getDkey();

        Map<String, String> params = EcardUtils.getNewLoginParams(app, dkey, key.getData().getSessionId());
        reply = EcardRequestManager.getInstance().create(LoginService.class).login(params).execute().getBody();
        JSONObject login = new JSONObject(new String(ANSI99MacUtils.tDecryptDES(dkey.getBytes("UTF-8"),
                Base64.decodeBase64(new JSONObject(reply).getString("encrypt_data"))), "UTF-8"));
        assertEquals("true", login.getString("success"));
        // The server reports the card number the app itself derives from the lower-cased user.
        assertEquals(EcardUtils.getEmployeeNumberByUserName(StubServer.TEST_USER.toLowerCase(Locale.ROOT)),
                login.getJSONObject("data").getString("userECardNO"));

        // the same request under another key is not the session's: the server refuses it in plain text
        Map<String, String> forged = EcardUtils.getNewLoginParams(app, "ABCDEFGHJKLMNPQRSTUVWXYZ", key.getData().getSessionId());
        // The forged request uses the right session but a different key, so the reply is plain
        // text without encrypt_data.
        reply = EcardRequestManager.getInstance().create(LoginService.class).login(forged).execute().getBody();
        assertFalse(reply.contains("encrypt_data"));
        // A copy of the valid params with an unknown session id gets a plain JSON refusal whose
        // msg is checked.
        Map<String, String> unknown = new HashMap<String, String>(params);
        unknown.put("sessionId", "ended");
        reply = EcardRequestManager.getInstance().create(LoginService.class).login(unknown).execute().getBody();
        assertEquals("非法登录", new JSONObject(reply).getString("msg"));
    }

    @Test
    public void listenersReportPlainErrorsAndFailures() {
        // In order: a plain error body, an encrypt_data that does not open, and a transport
        // failure each give 62; a failed login body gives a result with code fail under 24; a
        // login failure gives 61; both top-up record cases give 40.
        new GetDkeyListener(app, recorder).onResponse(answer("{\"code\":\"fail\",\"success\":\"false\",\"msg\":\"x\"}"));
        new GetDkeyListener(app, recorder).onResponse(answer("{\"encrypt_data\":\"bm90IHNlYWxlZA==\"}"));
        new GetDkeyListener(app, recorder).onFailure(new BaseException(10302, "refused"));
        new LoginListener(app, recorder, "ABCDEFGHJKLMNPQRSTUVWXYZ").onResponse(
                answer("{\"code\":\"fail\",\"success\":\"false\",\"msg\":\"卡号不存在\"}"));
        new LoginListener(app, recorder, "ABCDEFGHJKLMNPQRSTUVWXYZ").onFailure(new BaseException(10302, "refused"));
        new GetChargeRecordsListener(app, recorder, false).onFailure(new BaseException(10302, "refused"));
        new GetChargeRecordsListener(app, recorder, false).onResponse(answer("{\"code\":\"fail\",\"success\":\"false\",\"msg\":\"x\"}"));
        assertEquals("[62, 62, 62, 24:fail, 61, 40, 40]", calls.toString());
        // A failed login must leave the logging-in flag cleared, or later logins would be held
        // back.
        assertFalse(EcardManager.getInstance().isMbLoginning());
    }

    @Test
    public void endedSessionAnswerStartsANewKeyExchangeInsteadOfAResult() {
        List<String> keys = new ArrayList<String>();
        EcardTaskInfo dkeyTask = new EcardTaskInfo();
        dkeyTask.setContext(app);
        // The planted task's listener records the code of each key answer, so the test can see a
        // new exchange happen.
        dkeyTask.setListener(new GetDkeyListener(app, (what, obj) -> keys.add(String.valueOf(what))));
        EcardManager.getInstance().mGetDkeyTaskInfo = dkeyTask;

        // The balance listener gets the server's ended-session message instead of a result.
        new GetRemainBalanceListener(app, recorder).onResponse(
                answer("{\"code\":\"fail\",\"success\":\"false\",\"msg\":\"非法登录\"}"));
        AppHost.settle();
        // No result reaches the caller; instead both relogin flags are set and the planted key
        // task ran once, reporting 23.
        assertTrue(calls.isEmpty());
        assertTrue(EcardUtils.isReLoginDoing && EcardUtils.isNeedReRequest);
        assertEquals("[23]", keys.toString());
        // Cleared here so the re-request flag does not stay set after the test.
        EcardUtils.isNeedReRequest = false;
    }
}
