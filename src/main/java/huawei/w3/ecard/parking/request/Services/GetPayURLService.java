/*
 * Declares a parameterless GET for a notify URL under two path prefixes. One method returns a
 * plain Call, and the other returns RetrofitRequest, which needs a call adapter factory.
 */
package huawei.w3.ecard.parking.request.Services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import huawei.w3.ecard.parking.util.ResultCompress;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetPayURLService {

    @GET("FreeProxyForText/bocar_mservice/app/passenger/get_pay_notify_url.do")
    Call<ResultCompress> getPayURL();

    @GET("ProxyForText/bocar_mservice/app/passenger/get_pay_notify_url.do")
    RetrofitRequest<ResultCompress> getPayUrl();
}
