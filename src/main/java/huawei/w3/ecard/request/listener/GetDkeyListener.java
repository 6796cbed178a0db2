/*
 * Receives the key-exchange reply that supplies a new DKEY. It does not extend
 * EcardBaseRequestListener: the encrypt_data value is Base64-decoded and decrypted with the RSA
 * private key stored under "rsaprivatekey", then parsed into ExchangedKeyInfo and handed to the
 * callback with code 23. Every other outcome in onResponse, including a thrown exception, and
 * every network failure send 62 with null. The whole reply is ignored, with no callback at all,
 * while EcardManager reports isMbLoginning().
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.login.ExchangedKeyInfo;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.util.RSAUtil;
import huawei.w3.ecard.util.SharePreUtil;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONObject;

public class GetDkeyListener implements RetrofitResponseListener<String> {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    private Context context;
    private RequestCallback callback;

    public GetDkeyListener(Context context, RequestCallback callBack) {
        this.context = context;
        this.callback = callBack;
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        RequestDialogUtil.dismissLoadDialog();
        // While isMbLoginning() is true the reply is dropped, and neither 23 nor 62 is sent.
        if (!EcardManager.getInstance().isMbLoginning()) {
            try {
                String content = retrofitResponse.getBody();
                LogUtil.i(TAG, "onResponse--->content:" + content);
                // A null body, or one without encrypt_data, cannot carry a key and goes straight
                // to 62.
                if (content != null && content.contains("encrypt_data")) {
                    // getString throws JSONException if the key is absent; the catch below turns
                    // that into 62.
                    String result = new JSONObject(content).getString("encrypt_data");
                    if (result != null) {
                        String privateKey = SharePreUtil.getString(context,
                                "rsaprivatekey");
                        // The stored private key string and the Base64-decoded bytes go to
                        // RSAUtil; the decrypted bytes become a String in the platform default
                        // charset.
                        String decryptedStr = new String(RSAUtil.decryptByPrivateKey(Base64.decodeBase64(result), privateKey));
                        // the decrypted content carries the exchanged key, so it is not logged
                        LogUtil.i(TAG, "onResponse--->decryptedStr received");
                        if (decryptedStr != null) {
                            Gson gson = new Gson();
                            ExchangedKeyInfo info = gson.fromJson(decryptedStr, ExchangedKeyInfo.class);
                            if (info != null) {
                                //normal result
                                callback.callBack(23, info);
                            } else {
                                callback.callBack(62, null);
                            }
                        } else {
                            callback.callBack(62, null);
                        }
                    } else {
                        callback.callBack(62, null);
                    }
                } else {
                    callback.callBack(62, null);
                }
            } catch (Exception e) {
                // Covers JSON, Base64, RSA and Gson errors alike: each one ends in code 62.
                e.printStackTrace();
                callback.callBack(62, null);
            }
        }
    }

    @Override
    public void onFailure(BaseException e) {
        LogUtil.i(TAG, "onFailure--->GetDkeyListener:" + e);
        // Here the loading dialog is reset rather than dismissed as in onResponse.
        RequestDialogUtil.resetLoadDialog();
        callback.callBack(62, null);
    }
}
