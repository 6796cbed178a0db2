/*
 * Handles the server reply for the unreceived-balance request. It first stamps the end of a timing
 * measurement kept in static fields on EcardManager and reports a statistics event. It then lets
 * the base listener process the response and turns the result into a RequestCallback code. A
 * parsed UnReceivedBalanceResult goes out with code 34, and failures go out with code 39 and null.
 * Each callback is preceded by clearing the manager's mUnReceivedTaskInfo.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.balance.UnReceivedBalanceResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.util.EcardUtils;

public class GetUnreceivedBalanceListener extends EcardBaseRequestListener {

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
    public GetUnreceivedBalanceListener(Context context, RequestCallback callBack) {
        super(context, callBack);
    }
    
    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        //埋点-一卡通页面显示可领款金额
        EcardManager.ml5sOneBadgeUsableMoneyEnd = System.currentTimeMillis();
        long time = EcardManager.ml5sOneBadgeUsableMoneyEnd - EcardManager.ml5sOneBadgeUsableMoneyStart;
        String data = EcardUtils.GetMeGlobal5s(EcardManager.ml5sOneBadgeUsableMoneyStart,
            EcardManager.ml5sOneBadgeUsableMoneyEnd);
        StatService.onEvent(context, "me_Global_5s_onebadge_UsableMoney",
            "\u4e00\u5361\u901a\u53ef\u9886\u6b3e\u91d1\u989d\u663e\u793a", 1, data, true);

        // The base handling runs after the end stamp is taken, so the measured time stops at the
        // reply's arrival; isNeedStop and decryptedStr used below are inherited fields.
        super.onResponse(retrofitResponse);

        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);

        // When the inherited isNeedStop flag is set, the task reference is left alone and no
        // callback is made.
        if (!isNeedStop) {
            EcardManager.getInstance().mUnReceivedTaskInfo = null;

            Gson gson = new Gson();
            // 确认bodyString中是否包含encrypt_data，用来标记返回是否是加密数据
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                // A null decryptedStr, or a Gson result of null, both end in code 39 with no
                // payload.
                if (decryptedStr != null) {
                    UnReceivedBalanceResult result = gson.fromJson(decryptedStr, UnReceivedBalanceResult.class);
                    if (result != null) {
                        callBack.callBack(34, result);
                    } else {
                        callBack.callBack(39, null);
                    }
                } else {
                    callBack.callBack(39, null);
                }
            } else {
                // Without the encrypt_data marker, whatever Gson yields is passed with code 34
                // unchecked, so the receiver may get null.
                UnReceivedBalanceResult errorInfo = gson.fromJson(decryptedStr, UnReceivedBalanceResult.class);
                callBack.callBack(34, errorInfo);
            }
        }
    }

    @Override
    public void onFailure(BaseException e) {
        // Base failure handling runs first, then the pending task is cleared and code 39 is sent
        // with no payload.
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);

        EcardManager.getInstance().mUnReceivedTaskInfo = null;

        callBack.callBack(39, null);
    }
}
