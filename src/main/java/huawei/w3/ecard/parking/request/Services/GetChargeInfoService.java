/*
 * Declares one GET endpoint under two path prefixes, with each query map entry becoming a query
 * parameter. The Call variant works with a plain Retrofit, while the RetrofitRequest variant needs
 * a registered call adapter factory.
 */
package huawei.w3.ecard.parking.request.Services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import huawei.w3.ecard.parking.util.ResultCompress;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GetChargeInfoService {

    @GET("FreeProxyForText/bocar_mservice/app/passenger/parK_recharge_yi.do")
    Call<ResultCompress> getChargeInfoInfo(@QueryMap Map<String, String> params);

    @GET("ProxyForText/bocar_mservice/app/passenger/parK_recharge_yi.do")
    RetrofitRequest<ResultCompress> getChargeInfo(@QueryMap Map<String, String> params);
}
