/*
 * Handles the reply that returns an order number for an ecard payment. Before any parsing it
 * stamps the payment end time, builds a timing log from EcardManager's start and end stamps with
 * EcardUtils.GetMeGlobal5s, and reports it to StatService, so the event is sent for every reply,
 * including ones later stopped. The base class then decrypts the body. An unstopped reply clears
 * mOrderNoTaskInfo and is parsed as WeiXinOrderNoResult with code 102 when the text contains
 * WXPay, otherwise as OrderNoResult with code 27; failures send 35 with null.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.order.OrderNoResult;
import huawei.w3.ecard.bean.order.WeiXinOrderNoResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.util.EcardUtils;

public class GetOrderNoListener extends EcardBaseRequestListener {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    public GetOrderNoListener(Context context, RequestCallback callBack) {
        super(context, callBack);

    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        // Stamped before super.onResponse, so decryption time falls outside the measured interval.
        EcardManager.ml5sOneBadgePaymentEnd = System.currentTimeMillis();
        long l5sTime = EcardManager.ml5sOneBadgePaymentEnd - EcardManager.ml5sOneBadgePaymentStart;
        String log = EcardUtils.GetMeGlobal5s(EcardManager.ml5sOneBadgePaymentStart, EcardManager.ml5sOneBadgePaymentEnd);
        StatService.onEvent(context, "me_Global_5s_onebadge_payment", "一卡通支付提交", 1, log, true);
        super.onResponse(retrofitResponse);
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        RequestDialogUtil.dismissLoadDialog();
        if (!isNeedStop) {
            EcardManager.getInstance().mOrderNoTaskInfo = null;

            //request success
            Gson gson = new Gson();
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                if (decryptedStr != null) {
                    // A plain substring test chooses the type: any decrypted text that contains
                    // WXPay anywhere is read as a WeiXinOrderNoResult.
                    if (decryptedStr.contains("WXPay")) {
                        WeiXinOrderNoResult info = gson.fromJson(decryptedStr, WeiXinOrderNoResult.class);
                        if (info != null) {
                            callBack.callBack(102, info);
                        } else {
                            callBack.callBack(35, null);
                        }
                    } else {
                        OrderNoResult info = gson.fromJson(decryptedStr, OrderNoResult.class);
                        if (info != null) {
                            callBack.callBack(27, info);
                        } else {
                            callBack.callBack(35, null);
                        }
                    }

                } else {
                    callBack.callBack(35, null);
                }

            } else {
                // Only this plain-reply branch is guarded: a Gson parse error on the raw body
                // sends 35 instead of propagating.
                try {
                    OrderNoResult errorInfo = gson.fromJson(decryptedStr, OrderNoResult.class);
                    //服务器异常
                    callBack.callBack(27, errorInfo);
                } catch (Exception e) {
                    callBack.callBack(35, null);
                }

            }

        }
    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);
        RequestDialogUtil.dismissLoadDialog();
        // Cleared on every failure; only a stopped onResponse leaves it set.
        EcardManager.getInstance().mOrderNoTaskInfo = null;
        callBack.callBack(35, null);
    }

}
