/*
 * Posts the caller's parameter map, form-encoded, to the checkUnlossByAPP path and returns the raw
 * response text wrapped in a RetrofitRequest.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户解除挂失服务
 */
public interface CancelLostService {

    @FormUrlEncoded @POST("checkUnlossByAPP") RetrofitRequest<String> cancelLost(@FieldMap Map<String, String> params);
}
