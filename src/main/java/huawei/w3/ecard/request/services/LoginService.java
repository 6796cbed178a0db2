/*
 * Logs in through userloginNoPwd by form-posting the caller's map; the response text is returned
 * unparsed.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 登录服务
 */
public interface LoginService {
    @FormUrlEncoded @POST("userloginNoPwd") RetrofitRequest<String> login(@FieldMap Map<String, String> params);
}
