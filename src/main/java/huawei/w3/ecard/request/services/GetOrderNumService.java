/*
 * Creates an order number through one of two form-posted endpoints: getOrderNum targets
 * rechargeRequest and jhGetOrderNum targets payMent, both sending the caller's map unchanged.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取订单号
 */
public interface GetOrderNumService {
    @FormUrlEncoded @POST("rechargeRequest") RetrofitRequest<String> getOrderNum(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("payMent") RetrofitRequest<String> jhGetOrderNum(@FieldMap Map<String, String> params);
}
