/*
 * Handles the reply to a second login variant. It clears EcardManager's logging-in flag and the
 * loading dialog, then Base64-decodes and decrypts the encrypt_data field with the dKeyStr key and
 * parses the result into UserInfo. Code 100 carries the UserInfo, and code 101 reports failure
 * with null. The checks are looser than the other login listener's: any non-null UserInfo counts
 * as success.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.login.UserInfo;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.util.ANSI99MacUtils;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONObject;

public class LoginOtherListener implements RetrofitResponseListener<String> {

    /**
     * TAG String
     */
    protected final String TAG = "huawei.w3.ecard  " + this.getClass().getSimpleName().toString();

    private RequestCallback callback;

    private Context context;

    /**
     * Key text whose UTF-8 bytes decrypt the encrypt_data payload.
     */
    private String dKeyStr;

    /**
     * 构造函数
     * 
     * @param context
     * @param callBack
     * @param dKeyStr dKey
     */
    public LoginOtherListener(Context context, RequestCallback callBack, String dKeyStr) {
        this.context = context;
        this.callback = callBack;
        this.dKeyStr = dKeyStr;
        // Records only whether a key exists, not the key itself.
        LogUtil.i(TAG, "LoginOtherListener--->dKeyStr set:" + (dKeyStr != null));
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);

        // The state is reset before parsing, so exception paths below leave no login marked as
        // running.
        EcardManager.getInstance().setMbLoginning(false);
        RequestDialogUtil.dismissLoadDialog();

        Gson gson = new Gson();
        // 确认bodyString中是否包含encrypt_data，用来标记返回是否是加密数据
        if (retrofitResponse.getBody().contains("encrypt_data")) {
            try {
                String body = retrofitResponse.getBody();
                JSONObject bodyJson = new JSONObject(body);
                String encrypt_data = bodyJson.getString("encrypt_data");
                if (encrypt_data != null) {
                    // base64解码
                    byte[] encrypt_datas = Base64.decodeBase64(encrypt_data);
                    // A null dKeyStr throws here, so the catch reports code 101.
                    byte[] dkey = dKeyStr.getBytes("UTF-8");
                    String decryptedJson = new String(ANSI99MacUtils.tDecryptDES(dkey,
                        encrypt_datas));
                    LogUtil.i(TAG, "onResponse--->decryptedJson length:" + decryptedJson.length());
                    UserInfo userInfo = gson.fromJson(decryptedJson,
                        UserInfo.class);
                    // The code and success fields are not examined; a UserInfo reporting failure
                    // still goes out with 100.
                    if (userInfo != null) {
                        callback.callBack(100, userInfo);
                    } else {
                        callback.callBack(101, null);
                    }
                }
            } catch (Exception e) {
                // Exceptions from JSON access, decoding, decryption or Gson become code 101.
                e.printStackTrace();
                callback.callBack(101, null);
            }
        } else {
            // Plain bodies are parsed directly and passed with code 100, even when Gson returns
            // null.
            UserInfo errorInfo = gson.fromJson(retrofitResponse.getBody(),
                UserInfo.class);
            callback.callBack(100, errorInfo);
        }
    }

    @Override
    public void onFailure(BaseException e) {
        LogUtil.i(TAG, "onFailure--->e:" + e);
        EcardManager.getInstance().setMbLoginning(false);
        // Network or request failures reset the dialog and report 101 with no payload.
        RequestDialogUtil.resetLoadDialog();
        callback.callBack(101, null);
    }
}
