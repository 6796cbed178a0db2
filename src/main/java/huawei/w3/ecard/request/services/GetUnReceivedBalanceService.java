/*
 * Fetches the not-yet-received amount by form-posting the caller's parameter map to getBalance and
 * returning the raw response text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取未收款金额服务
 */
public interface GetUnReceivedBalanceService {
    @FormUrlEncoded @POST("getBalance") RetrofitRequest<String> getUnReceivedBalance(
            @FieldMap Map<String, String> params);
}
