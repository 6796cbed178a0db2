/*
 * Requests a Dkey by form-posting the caller's parameter map to getDkey and returning the response
 * as raw text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取Dkey服务
 */
public interface GetDkeyService {
    @FormUrlEncoded @POST("getDkey") RetrofitRequest<String> getDkey(@FieldMap Map<String, String> params);
}
