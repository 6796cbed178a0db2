/*
 * Handles the reply to a charge-status inquiry, following the same flow as the other ecard
 * listeners. After the base class decrypts the body and decides whether a DKEY refetch stopped the
 * request, a normal reply clears EcardManager's mChargeStatusTaskInfo and is parsed into
 * ChargeSatusResult. Code 29 carries the parsed object and 37 reports failure with null.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.order.ChargeSatusResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;

/*inquiry  charge status
 */
public class CheckChargeStatusListener extends EcardBaseRequestListener{
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    public CheckChargeStatusListener(Context context, RequestCallback callBack) {
        super(context, callBack);
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        // Populates decryptedStr and isNeedStop before they are read below.
        super.onResponse(retrofitResponse);
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        RequestDialogUtil.dismissLoadDialog();
        // A true isNeedStop means the base class started, or found already running, a DKEY
        // refetch; the reply is then dropped with no callback.
        if (!isNeedStop){
            EcardManager.getInstance().mChargeStatusTaskInfo = null;
            Gson gson = new Gson();
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                if (decryptedStr != null) {
                    ChargeSatusResult info = gson.fromJson(decryptedStr, ChargeSatusResult.class);
                    if (info != null) {
                        callBack.callBack(29, info);
                    } else {
                        callBack.callBack(37, null);
                    }
                } else {
                    callBack.callBack(37, null);
                }
            } else {
                // Plain replies reach here with decryptedStr equal to the raw body, and are still
                // sent as code 29.
                ChargeSatusResult errorInfo = gson.fromJson(decryptedStr,
                        ChargeSatusResult.class);
                //服务器异常
                callBack.callBack(29, errorInfo);
            }
        }

    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);
        RequestDialogUtil.dismissLoadDialog();
        // Cleared on every failure, whereas onResponse keeps it when the request was stopped.
        EcardManager.getInstance().mChargeStatusTaskInfo = null;
        callBack.callBack(37, null);
    }
}
