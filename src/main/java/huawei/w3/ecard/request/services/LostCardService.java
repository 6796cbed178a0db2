/*
 * Reports a card as lost by form-posting the caller's parameter map to lossCard and returning the
 * raw response text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户挂失服务
 */
public interface LostCardService {
    @FormUrlEncoded @POST("lossCard") RetrofitRequest<String> lostCard(@FieldMap Map<String, String> params);
}
