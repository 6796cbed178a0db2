package com.huawei.paysdk.net;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The GIPS cashier's requests, form posts under Util's base URL (the host of the status notify
 * page that HttpUtil posts to itself).
 */
public interface WelinkGipsService {

    /** The pay tools of an order. */
    @FormUrlEncoded
    @POST("m_sdk_consum.htm")
    RetrofitRequest<String> consum(@FieldMap Map<String, Object> params);

    /** Starts a payment with the chosen tool; the fields travel encrypted in request_param. */
    @FormUrlEncoded
    @POST("m_sdk_pay.htm")
    RetrofitRequest<String> pay(@FieldMap Map<String, String> params);

    /** The state of a payment, asked while the cashier waits for it. */
    @FormUrlEncoded
    @POST("m_sdk_notify.htm")
    RetrofitRequest<String> notify(@FieldMap HashMap<String, Object> params);
}
