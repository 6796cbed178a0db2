/*
 * Common first stage for ecard response listeners. onResponse parses the body as JSON. If it holds
 * an encrypt_data field, the Base64 value is decrypted with tDecryptDES using the per-user DKEY
 * saved in shared preferences; otherwise the body itself is taken as the plain text. The result is
 * kept in decryptedStr for subclasses, which call super.onResponse first and then read it. If the
 * plain text's msg is one of the two key-failure messages, isNeedStop is set and, unless
 * EcardUtils.isReLoginDoing is already true, a new DKEY is requested through EcardManager with the
 * re-request flag set.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.util.ANSI99MacUtils;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.SharePreUtil;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * ecard base request listener<p>
 * onResponse decrypts the response and checks whether the DKEY has to be fetched again
 * onFailure
 */
public class EcardBaseRequestListener implements RetrofitResponseListener<String> {
    protected static final String TAG = "huawei.w3.ecard  " + EcardBaseRequestListener.class
            .getSimpleName().toString();
    protected  RequestCallback callBack;
    protected Context context;
    /*
     * 解密后字符串
     * */
    protected String decryptedStr;
    /**
     * Read by subclasses right after super.onResponse; true tells them to send no normal result.
     * It is reassigned on each reply that parses, but keeps its old value if parsing or decryption
     * throws.
     */
    protected boolean isNeedStop = false;

    public EcardBaseRequestListener(Context context, RequestCallback callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        try {
            JSONObject jsonResult = new JSONObject(retrofitResponse.getBody());
            if (jsonResult != null && jsonResult.toString().contains("encrypt_data")) {
                String encrypt_data = jsonResult.getString("encrypt_data");
                if (encrypt_data != null) {
                    byte[] encrypt_datas = Base64.decodeBase64(encrypt_data);
                    // The key is stored under "dkey" plus the login user name, so each user has a
                    // separate key; its UTF-8 bytes are used directly as the DES key.
                    byte[] dkey = SharePreUtil.getString(context, "dkey" + LoginUtil
                            .getUserName()).getBytes("UTF-8");
                    decryptedStr = new String(ANSI99MacUtils.tDecryptDES(dkey, encrypt_datas));
                    LogUtil.i(TAG, "onResponse--->decryptedStr:" + decryptedStr);

                    /**
                     * 只要是交易接口报：msg为“非法登录”或者“获取对称秘钥失败”的就需要重新获取DKEY。
                     * */
                    String message = (String) new JSONObject(decryptedStr).opt("msg");
                    // opt returns null when msg is absent, so a reply without msg counts as normal
                    // and clears isNeedStop.
                    if (message != null
                            && ((message.equals("获取对称秘钥失败"))
                            || message.equals("非法登录"))) {
                        // 请求被block的情况下，特殊处理
                        isNeedStop = true;
                        // isReLoginDoing lets only one getDKey run at a time: further stopped
                        // replies still set isNeedStop but start no new request.
                        if (!EcardUtils.isReLoginDoing) {
                            LogUtil.i(TAG, "onResponse--->reGetDKey 1:");
                            EcardUtils.isReLoginDoing = true;
                            EcardUtils.isNeedReRequest = true;
                            //重新请求getdkey，并且重发本请求
                            EcardManager.getInstance().getDKey();
                        }
                    }else {
                        isNeedStop = false;
                    }
                }
            }else {
                // Unencrypted replies are taken as they are, so subclasses see the raw body in
                // decryptedStr, and the same key-failure check is applied.
                decryptedStr = retrofitResponse.getBody();
                String message = (String) new JSONObject(decryptedStr).opt("msg");
                LogUtil.i(TAG, "onResponse--->message2:" + message);
                if (message != null
                        && ((message.equals("获取对称秘钥失败"))
                        || message.equals("非法登录"))) {
                    isNeedStop = true;
                    if (!EcardUtils.isReLoginDoing) {
                        LogUtil.i(TAG, "onResponse--->reGetDKey 2:");
                        EcardUtils.isReLoginDoing = true;
                        EcardUtils.isNeedReRequest = true;
                        //重新请求getdkey，并且重发本请求
                        EcardManager.getInstance().getDKey();
                    }
                }else {
                    isNeedStop = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注意子类中一定要
     * LogUtil.i(TAG, "onFailure--->e:" + e);
     *
     * @param e
     */
    @Override
    public void onFailure(BaseException e) {

    }
}
