/*
 * Fetches the remaining balance by form-posting the caller's parameter map to
 * searchRemainingBalance and returning the raw response text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取余额服务
 */
public interface GetRemianBalanceService {
    @FormUrlEncoded @POST("searchRemainingBalance") RetrofitRequest<String> getRemianBalance(
            @FieldMap Map<String, String> params);
}
