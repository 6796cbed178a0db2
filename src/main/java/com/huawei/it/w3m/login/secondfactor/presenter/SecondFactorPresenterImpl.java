/*
 * Connects the view to the second-factor request service. Each call shows loading, sends an
 * asynchronous request, and hides loading in both callbacks before it reports the result. getCode
 * starts the countdown on success, and verify passes the returned keys to verifySuccess. Every
 * failure path ends in view.onFailure.
 */
package com.huawei.it.w3m.login.secondfactor.presenter;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.secondfactor.GetSecondFactorResult;
import com.huawei.it.w3m.core.login.secondfactor.ISecondFactorRequest;
import com.huawei.it.w3m.core.login.secondfactor.SecondFactorRequestImpl;
import com.huawei.it.w3m.core.login.secondfactor.VerifySecondFactorResult;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.login.R;
import com.huawei.it.w3m.login.secondfactor.ISecondFactorView;

/**
 * Description：Presenter layer
 */
public class SecondFactorPresenterImpl implements ISecondFactorPresenter {
    private static final String TAG = SecondFactorPresenterImpl.class.getSimpleName();
    private ISecondFactorView secondFactorView;
    private ISecondFactorRequest secondFactorRequest;

    public SecondFactorPresenterImpl(ISecondFactorView secondFactorView) {
        this.secondFactorView = secondFactorView;
        // Each presenter makes its own request object, so the view never uses the request layer
        // directly.
        this.secondFactorRequest = new SecondFactorRequestImpl();
    }

    @Override
    public void getCode(final int factorType, String uuid) {
        secondFactorView.showLoading();
        secondFactorRequest.getSecondFactor(factorType, uuid, new RetrofitResponseListener<GetSecondFactorResult>() {
            @Override
            public void onResponse(RetrofitResponse<GetSecondFactorResult> retrofitResponse) {
                secondFactorView.hideLoading();
                // The default "1" is used when there is no response or no body, so the error
                // message still has a code to show.
                String sferrorCode = "1";
                if (retrofitResponse != null && retrofitResponse.getBody() != null) {
                    sferrorCode = retrofitResponse.getBody().getSferrorCode();
                    // Only the code "0" counts as success. Any other code, for example "2", is
                    // formatted into the secondfactor_interface_error message with error 1023.
                    if ("0".equals(sferrorCode)) {
                        secondFactorView.count();
                        return;
                    }
                }
                String msgFormat = SystemUtil.getApplicationContext().getResources().getString(R.string.secondfactor_interface_error);
                secondFactorView.onFailure(new BaseException(1023, String.format(msgFormat, sferrorCode)));
            }

            @Override
            public void onFailure(BaseException exception) {
                secondFactorView.hideLoading();
                secondFactorView.onFailure(exception);
            }
        });
    }

    @Override
    public void verify(int factorType, String uuid, String verifyCode) {
        secondFactorView.showLoading();
        secondFactorRequest.verifySecondFactor(factorType, uuid, verifyCode, new RetrofitResponseListener<VerifySecondFactorResult>() {

            @Override
            public void onResponse(RetrofitResponse<VerifySecondFactorResult> retrofitResponse) {
                secondFactorView.hideLoading();
                // Success requires both a body and headers. Otherwise loading is hidden and the
                // view is told of a failure.
                if (retrofitResponse != null && retrofitResponse.getBody() != null && retrofitResponse.getHeaders() != null) {
                    // The aesKey comes from the MS_LOGIN_FLAG response header and not from the
                    // body; it may be null if that header is absent.
                    String aesKey = retrofitResponse.getHeaders().get("MS_LOGIN_FLAG");
                    secondFactorView.verifySuccess(aesKey, retrofitResponse.getBody().getDynamicPublicRSAKey());
                } else {
                    // A reply with no body or no headers is reported as error 10303.
                    secondFactorView.onFailure(new BaseException(10303, "verify reply without body or headers"));
                }
            }

            @Override
            public void onFailure(BaseException exception) {
                // Network and transport failures go to the view unchanged, so their codes reach
                // its error policy as they are.
                secondFactorView.hideLoading();
                secondFactorView.onFailure(exception);
            }
        });
    }
}
