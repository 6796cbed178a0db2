/*
 * Fetches recharge history by form-posting the caller's parameter map to searchRechargeDetail and
 * returning the raw response text.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取充值记录服务
 */
public interface GetChargeRecordService {
    @FormUrlEncoded @POST("searchRechargeDetail") RetrofitRequest<String> getChargeRecord(
            @FieldMap Map<String, String> params);
}
