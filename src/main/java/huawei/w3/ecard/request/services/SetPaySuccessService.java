/*
 * Tells the server a payment succeeded by form-posting the caller's map to appPaySuccess; the
 * reply comes back as raw text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户支付成功服务
 */
public interface SetPaySuccessService {

    @FormUrlEncoded @POST("appPaySuccess") RetrofitRequest<String> setPaySuccess(@FieldMap Map<String, String> params);
}
