/*
 * Handles a page of spending records, mirroring the charge-record listener with its own codes. The
 * base class decrypts the reply. If it was encrypted and its SpendOrderResult has non-null data,
 * the result goes out as 26 for a first load or 32 for load-more. Any other outcome, including an
 * unencrypted reply and a network failure, sends 41 with null. mSpendRecordsTaskInfo is cleared
 * except when a DKEY refetch stopped the request.
 */
package huawei.w3.ecard.request.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.spend.SpendOrderResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;

public class GetSpendRecordsListener extends EcardBaseRequestListener {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    /**
     * Set once in the constructor; it selects 32 versus 26 and decides whether a stopped request
     * reports 41.
     */
    private boolean isLoadMore = false;

    public GetSpendRecordsListener(Context context, RequestCallback callBack, boolean isLoadMore) {
        super(context, callBack);
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void onResponse(RetrofitResponse<String> retrofitResponse) {
        super.onResponse(retrofitResponse);
        LogUtil.i(TAG, "onResponse--->retrofitResponse:" + retrofitResponse);
        RequestDialogUtil.dismissLoadDialog();
        if (!isNeedStop) {
            EcardManager.getInstance().mSpendRecordsTaskInfo = null;
            // Unlike the balance and order replies, a plain unencrypted reply is not parsed here
            // but treated as an error.
            if (retrofitResponse.getBody().contains("encrypt_data")) {
                if (decryptedStr != null) {
                    Gson gson = new Gson();
                    SpendOrderResult info = gson.fromJson(decryptedStr, SpendOrderResult.class);
                    // A result whose data is null is rejected, so both success codes always carry
                    // a non-null getData().
                    if (info != null && info.getData() != null) {
                        if (isLoadMore) {
                            callBack.callBack(32, info);
                        } else {
                            callBack.callBack(26, info);
                        }
                    } else {
                        callBack.callBack(41, null);
                    }
                } else {
                    //other err
                    callBack.callBack(41, null);
                }
            } else {
                //other err
                callBack.callBack(41, null);
            }
        } else {
            // A stopped load-more request ends with no callback; only a first load reports 41.
            if (!isLoadMore) {
                //other err
                callBack.callBack(41, null);
            }
        }

    }

    @Override
    public void onFailure(BaseException e) {
        super.onFailure(e);
        LogUtil.i(TAG, "onFailure--->e:" + e);
        RequestDialogUtil.dismissLoadDialog();
        EcardManager.getInstance().mSpendRecordsTaskInfo = null;
        callBack.callBack(41, null);
    }
}
