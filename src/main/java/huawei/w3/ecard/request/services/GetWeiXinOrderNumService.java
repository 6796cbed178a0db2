/*
 * Requests an order number from newRechargeRequest, a different path from GetOrderNumService, by
 * form-posting the caller's parameter map unchanged.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetWeiXinOrderNumService {
    @FormUrlEncoded @POST("newRechargeRequest")
    RetrofitRequest<String> getOrderNum(@FieldMap Map<String, String> params);
}
