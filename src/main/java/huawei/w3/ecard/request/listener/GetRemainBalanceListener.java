/*
 * Handles the card's remaining-balance reply. It first records the balance end time and reports a
 * timing event to StatService, built from EcardManager's balance start and end stamps, then lets
 * the base class decrypt the body. Unless a DKEY refetch stopped the request,
 * mQueryRemainBalanceTaskInfo is cleared and decryptedStr is parsed as RemainingBalanceResult and
 * sent with code 33. Missing decryption or a null parse result sends 38. Unlike the other
 * listeners here, it never touches the loading dialog.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.balance.RemainingBalanceResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.util.EcardUtils;

public class GetRemainBalanceListener extends EcardBaseRequestListener {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    public GetRemainBalanceListener(Context context, RequestCallback callBack) {
        super(context, callBack);

    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        // Timed on arrival, before decryption, and reported for every reply, stopped or not.
        EcardManager.ml5sOneBadgeBalanceEnd = System.currentTimeMillis();
        long l5sTime = EcardManager.ml5sOneBadgeBalanceEnd - EcardManager.ml5sOneBadgeBalanceStart;
        String log = EcardUtils.GetMeGlobal5s(EcardManager.ml5sOneBadgeBalanceStart, EcardManager.ml5sOneBadgeBalanceEnd);
        StatService.onEvent(context, "me_Global_5s_onebadge_balance", "一卡通余额显示", 1, log, true);
        super.onResponse(retrofitResponse);
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        if (!isNeedStop) {
            EcardManager.getInstance().mQueryRemainBalanceTaskInfo = null;
            //request success
            Gson gson = new Gson();
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                if (decryptedStr != null) {
                    RemainingBalanceResult info = gson.fromJson(decryptedStr, RemainingBalanceResult.class);
                    if (info != null) {
                        callBack.callBack(33, info);
                    } else {
                        callBack.callBack(38, null);
                    }
                } else {
                    callBack.callBack(38, null);
                }
            } else {
                // With no encrypt_data the raw body is parsed and passed on under the same code
                // 33.
                RemainingBalanceResult errorInfo = gson.fromJson(decryptedStr, RemainingBalanceResult.class);
                //服务器异常
                callBack.callBack(33, errorInfo);
            }
        }
    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);
        // A network failure clears the task info and sends 38 with null, whatever the cause.
        EcardManager.getInstance().mQueryRemainBalanceTaskInfo = null;
        callBack.callBack(38, null);
    }

}
