/*
 * Declares the same account-info GET endpoint under two path prefixes, passing the map entries as
 * query parameters. Only a Retrofit with a call adapter factory, such as RequestManager's, can
 * create the RetrofitRequest method; the Call method needs none.
 */
package huawei.w3.ecard.parking.request.Services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import huawei.w3.ecard.parking.util.ResultCompress;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GetCollectionAccountInfoService {

    @GET("FreeProxyForText/bocar_mservice/app/passenger/get_account_info_by_parkid.do")
    Call<ResultCompress> getCollectionAccountInfo(@QueryMap Map<String, String> params);

    @GET("ProxyForText/bocar_mservice/app/passenger/get_account_info_by_parkid.do")
    RetrofitRequest<ResultCompress> getAccountInfo(@QueryMap Map<String, String> params);
}
