/*
 * Handles the reply to the request that cancels a lost-card report. The base class first decrypts
 * the body into decryptedStr and sets isNeedStop when the server asks for a new DKEY. Only when
 * isNeedStop is false does this class clear EcardManager's mCancelLostTaskInfo, parse decryptedStr
 * as RemainingBalanceResult, and report code 48 with the result or 49 with null. A network failure
 * always clears the task info and reports 49.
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

/*注销挂失，解挂
 */
public class CancelLostListener extends EcardBaseRequestListener {
    /**
     * Hides the base class's static TAG, so lines logged here read, for example, "huawei.w3.ecard
     * CancelLostListener", while lines logged inside the base class keep the base name.
     */
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    public CancelLostListener(Context context, RequestCallback callback) {
        super(context, callback);

    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        // Must run first: it fills decryptedStr and isNeedStop, which every check below reads.
        super.onResponse(retrofitResponse);
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        RequestDialogUtil.dismissLoadDialog();
        // When a DKEY refetch stopped the request, no callback is sent and mCancelLostTaskInfo is
        // left set.
        if (!isNeedStop) {
            EcardManager.getInstance().mCancelLostTaskInfo = null;
            //request success
            Gson gson = new Gson();
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                if (decryptedStr != null) {
                    RemainingBalanceResult info = gson.fromJson(decryptedStr, RemainingBalanceResult.class);
                    if (info != null) {
                        callBack.callBack(48, info);
                    } else {
                        callBack.callBack(49, null);
                    }
                } else {
                    callBack.callBack(49, null);
                }
            } else {
                // Without encrypt_data the base class stored the raw body in decryptedStr, so a
                // plain server reply is parsed from it and passed on with code 48.
                RemainingBalanceResult errorInfo = gson.fromJson(decryptedStr,
                        RemainingBalanceResult.class);
                //服务器异常
                callBack.callBack(48, errorInfo);
            }
        }
    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);
        RequestDialogUtil.dismissLoadDialog();
        EcardManager.getInstance().mCancelLostTaskInfo = null;
        callBack.callBack(49, null);
    }

}
