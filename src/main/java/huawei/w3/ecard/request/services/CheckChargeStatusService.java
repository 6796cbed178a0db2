/*
 * Queries a payment's status by form-posting the caller's map to getPayStatus; Retrofit rejects a
 * null map or null entries before sending.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 验证充值状态服务
 */
public interface CheckChargeStatusService {
    @FormUrlEncoded @POST("getPayStatus") RetrofitRequest<String> checkChargeStatus(
            @FieldMap Map<String, String> params);
}
