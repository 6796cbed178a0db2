/*
 * Handles the reply to the lost-card request through EcardBaseRequestListener. After base
 * processing, it parses the decrypted text into a RemainingBalanceResult and reports code 46 with
 * that object or code 47 with null. EcardManager's mLostCardTaskInfo is cleared before every
 * callback. The loading dialog is dismissed on every reply and failure.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.balance.RemainingBalanceResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;

public class LostCardListener extends EcardBaseRequestListener {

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
    public LostCardListener(Context context, RequestCallback callBack) {
        super(context, callBack);
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        super.onResponse(retrofitResponse);

        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        // Dismissal happens before the isNeedStop check, so the dialog closes even when no
        // callback follows.
        RequestDialogUtil.dismissLoadDialog();

        // With the inherited isNeedStop flag set, the task reference stays and no callback is
        // made.
        if (!isNeedStop) {
            EcardManager.getInstance().mLostCardTaskInfo = null;

            Gson gson = new Gson();
            // 确认bodyString中是否包含encrypt_data，用来标记返回是否是加密数据
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                // Missing decrypted text or a null parse result both yield 47.
                if (decryptedStr != null) {
                    RemainingBalanceResult result = gson.fromJson(decryptedStr, RemainingBalanceResult.class);
                    if (result != null) {
                        callBack.callBack(46, result);
                    } else {
                        callBack.callBack(47, null);
                    }
                } else {
                    callBack.callBack(47, null);
                }
            } else {
                // Without the encrypt_data marker, the parse result is passed with code 46
                // unchecked and may be null.
                RemainingBalanceResult errorInfo = gson.fromJson(decryptedStr,
                    RemainingBalanceResult.class);
                callBack.callBack(46, errorInfo);
            }
        }
    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);

        LogUtil.i(TAG, "onFailure--->e:" + e);
        // Failure also closes the dialog, clears the task and reports 47.
        RequestDialogUtil.dismissLoadDialog();

        EcardManager.getInstance().mLostCardTaskInfo = null;

        callBack.callBack(47, null);
    }
}
