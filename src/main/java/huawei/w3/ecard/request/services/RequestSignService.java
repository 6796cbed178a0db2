/*
 * Requests a sign value by form-posting the caller's parameter map to getsign.php and returning
 * the response as raw text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 请求Sign服务
 */
public interface RequestSignService {
    @FormUrlEncoded @POST("getsign.php") RetrofitRequest<String> requestSign(@FieldMap Map<String, String> params);
}
