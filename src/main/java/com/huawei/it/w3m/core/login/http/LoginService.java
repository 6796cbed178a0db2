package com.huawei.it.w3m.core.login.http;

import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.login.secondfactor.GetSecondFactorResult;
import com.huawei.it.w3m.core.login.secondfactor.VerifySecondFactorResult;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The portal's sign-in service behind the MAG gateway (RetrofitHelper's base): login, device
 * binding and the second factor, all form posts. Errors come back in the gateway's
 * {"errorInfo":"(code)message"} form.
 */
public interface LoginService {

    @FormUrlEncoded
    @POST("login/login")
    RetrofitRequest<LoginInfo> login(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("login/binder")
    RetrofitRequest<BindDeviceInfo> binder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("login/secondfactor/send")
    RetrofitRequest<GetSecondFactorResult> getSecondFactor(@Field("factorType") int factorType, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("login/secondfactor/verify")
    RetrofitRequest<VerifySecondFactorResult> verifySecondFactor(@Field("factorType") int factorType,
            @Field("uid") String uid, @Field("code") String code);
}
