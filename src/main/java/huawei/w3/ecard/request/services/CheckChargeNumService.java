/*
 * Sends a GET to personInfoByW3account with users as a URL query parameter and returns the raw
 * response text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 验证账号服务
 */
public interface CheckChargeNumService {
    @GET("ProxyForText/mservice/person/personInfoByW3account") RetrofitRequest<String> checkChargeNum(
            @Query("users") String users);
}
