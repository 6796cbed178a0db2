/*
 * Handles the reply that confirms an in-app payment. After base processing, the decrypted text is
 * parsed into one of two shapes: WeiXinOrderNoResult with code 103, or AppPaySuccessResult with
 * code 30. Failures report code 36 with null. EcardManager's mAppPaySuccessTaskInfo is cleared
 * before every callback, and the loading dialog is dismissed on each reply.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.order.AppPaySuccessResult;
import huawei.w3.ecard.bean.order.WeiXinOrderNoResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;

public class SetAppSuccessListener extends EcardBaseRequestListener {

    /**
     * TAG String
     */
    protected final String TAG = "huawei.w3.ecard  " + this.getClass().getSimpleName().toString();

    /**
     * 构造函数
     * 
     * @param context
     * @param callBack
     */
    public SetAppSuccessListener(Context context, RequestCallback callBack) {
        super(context, callBack);
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        super.onResponse(retrofitResponse);

        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        RequestDialogUtil.dismissLoadDialog();

        if (!isNeedStop) {
            // Cleared only when processing continues; with isNeedStop set, the reference is kept
            // and no callback fires.
            EcardManager.getInstance().mAppPaySuccessTaskInfo = null;
            Gson gson = new Gson();
            // 确认bodyString中是否包含encrypt_data，用来标记返回是否是加密数据
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                if (decryptedStr != null) {
                    // The choice is a plain substring test on the whole decrypted text: WXPay
                    // anywhere, in a key or a value, selects the WeiXinOrderNoResult shape and
                    // code 103; otherwise the result goes out with code 30.
                    if(decryptedStr.contains("WXPay")){
                        WeiXinOrderNoResult result = gson.fromJson(
                            decryptedStr, WeiXinOrderNoResult.class);
                        if (result != null) {
                            callBack.callBack(103, result);
                        } else {
                            callBack.callBack(36, null);
                        }
                    } else {
                        AppPaySuccessResult result = gson.fromJson(
                            decryptedStr, AppPaySuccessResult.class);
                        if (result != null) {
                            callBack.callBack(30, result);
                        } else {
                            callBack.callBack(36, null);
                        }
                    }
                } else {
                    // A null decryptedStr gives code 36 regardless of payment type.
                    callBack.callBack(36, null);
                }
            } else {
                // Unencrypted replies are always read as AppPaySuccessResult and sent with code
                // 30, without the WXPay test or a null check.
                AppPaySuccessResult errorInfo = gson.fromJson(
                    decryptedStr, AppPaySuccessResult.class);
                callBack.callBack(30, errorInfo);
            }
        }
    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);
        RequestDialogUtil.dismissLoadDialog();

        // Failure clears the pending task and reports 36 after the dialog is closed.
        EcardManager.getInstance().mAppPaySuccessTaskInfo = null;

        callBack.callBack(36, null);
    }
}
