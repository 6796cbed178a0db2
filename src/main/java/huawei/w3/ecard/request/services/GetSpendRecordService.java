/*
 * Fetches spending records by form-posting the caller's parameter map to one of two paths.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取消费记录服务
 */
public interface GetSpendRecordService {
    /**
     * The two paths differ only in the capital S; Retrofit sends each exactly as written, so keep
     * the case when editing.
     */
    @FormUrlEncoded @POST("SearchSales")
    RetrofitRequest<String> getSpendRecord(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("searchSales")
    RetrofitRequest<String> getWalletSpendRecord(@FieldMap Map<String, String> params);
}
