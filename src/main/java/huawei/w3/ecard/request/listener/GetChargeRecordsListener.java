/*
 * Handles a charge-record list reply. After the base class decrypts the body, an encrypted reply
 * whose ChargeOrderResult has non-null data is sent with code 25 for a first load or 31 for a
 * load-more request. Every other outcome, including a plain unencrypted reply and a network
 * failure, sends 40 with null. Finished replies and failures clear EcardManager's
 * mChargeRecordsTaskInfo; a reply stopped for a DKEY refetch does not.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.charge.ChargeOrderResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;

public class GetChargeRecordsListener extends EcardBaseRequestListener {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    /**
     * Chosen at construction; it picks the success code and decides whether a stopped request
     * still reports failure.
     */
    private boolean isLoadMore = false;

    public GetChargeRecordsListener(Context context, RequestCallback callBack, boolean isLoadMore) {
        super(context, callBack);
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        super.onResponse(retrofitResponse);
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        RequestDialogUtil.dismissLoadDialog();
        if (!isNeedStop) {
            EcardManager.getInstance().mChargeRecordsTaskInfo = null;
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                if (decryptedStr != null) {
                    Gson gson = new Gson();
                    ChargeOrderResult info = gson.fromJson(decryptedStr, ChargeOrderResult.class);
                    // A result without data counts as an error, so receivers of 25 and 31 always
                    // get a non-null getData().
                    if (info != null && info.getData() != null) {
                        if (isLoadMore) {
                            callBack.callBack(31, info);
                        } else {
                            callBack.callBack(25, info);
                        }
                    } else {
                        //other err
                        callBack.callBack(40, null);
                    }
                } else {
                    //other err
                    callBack.callBack(40, null);
                }
            } else {
                //other err
                callBack.callBack(40, null);
            }
        } else {
            // When a DKEY refetch stops the request, a first load still reports 40, while a
            // load-more request gets no callback at all.
            if (!isLoadMore) {
                callBack.callBack(40, null);
            }
        }

    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);
        RequestDialogUtil.dismissLoadDialog();
        EcardManager.getInstance().mChargeRecordsTaskInfo = null;
        // Sent for every network failure, whether or not this is a load-more request.
        callBack.callBack(40, null);
    }
}
