/*
 * Retrofit request that ties a loading spinner to its own lifetime. submitWithDialog sends the
 * call and then optionally shows the spinner. setResponseListener wraps the caller's listener so
 * the spinner is dismissed before either callback is forwarded, and cancelling the spinner cancels
 * the request. A per-instance counter keeps the spinner up until there have been as many dismisses
 * as shows.
 */
package huawei.w3.ecard.request;

import android.content.DialogInterface;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.widget.dialog.W3SpinnerProgressDialog;

import huawei.w3.ecard.EcardApplication;

import retrofit2.Call;

public class EcardRetrofitRequest<T> extends RetrofitRequest<T> {

    private String TAG = "EcardRetrofitRequest";
    private W3SpinnerProgressDialog loadDialog;
    private int dialogCount = 0;

    /**
     * create RetrofitRequest
     *
     * @param call retrofit的call
     */
    public EcardRetrofitRequest(Call call) {
        super(call);
    }

    /**
     * 把发送的请求和 dialog 封装在一起
     *
     * @param isShowDialog
     */
    public void submitWithDialog(boolean isShowDialog) {
        super.submit();
        if (isShowDialog) {
            showLoadDialog(this);
        }
    }

    /**
     * 把返回的请求和 dialog 封装在一起
     *
     * @param responseListener
     * @return
     */
    @Override
    public RetrofitRequest setResponseListener(RetrofitResponseListener responseListener) {
        // A null listener is accepted: the wrapper still dismisses the spinner and simply forwards
        // nothing.
        return super.setResponseListener(setListenerWithDialog(responseListener));
    }

    /**
     * 请求成功和失败都关闭 dialog，然后把请求回调
     *
     * @param responseListener
     * @return
     */
    private RetrofitResponseListener setListenerWithDialog(final RetrofitResponseListener responseListener) {
        return new RetrofitResponseListener() {
            @Override
            public void onResponse(RetrofitResponse retrofitResponse) {
                dismissLoadDialog();
                if (responseListener != null) {
                    responseListener.onResponse(retrofitResponse);
                }
            }

            @Override
            public void onFailure(BaseException e) {
                dismissLoadDialog();
                if (responseListener != null) {
                    responseListener.onFailure(e);
                }
            }
        };
    }

    /**
     * 展示 dialog
     */
    public void showLoadDialog(final EcardRetrofitRequest request) {
        if (loadDialog == null) {
            // The spinner is built on the application context, not an activity, and is reused
            // until dismissLoadDialog releases it.
            loadDialog = new W3SpinnerProgressDialog(
                    EcardApplication.getInstance());
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (request != null) {
                        // Cancelling the spinner cancels the underlying call, then runs the normal
                        // dismiss bookkeeping.
                        request.cancel();
                    }
                    dismissLoadDialog();
                }
            });
        }
        // 如果<=0，说明还没有展示dialog
        if (dialogCount <= 0 && !loadDialog.isShowing()) {
            loadDialog.show();
        }

        dialogCount++;
    }

    /**
     * dismiss dialog
     */
    public void dismissLoadDialog() {
        dialogCount--;
        if (loadDialog != null) {
            if (dialogCount > 0) {
                return;
            } else {
                loadDialog.dismiss();
                loadDialog = null;
            }
        }
    }
}
