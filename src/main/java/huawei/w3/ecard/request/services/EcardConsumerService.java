/*
 * Posts a JSONObject as the request body to rechargeNotify; the header labels it as JSON, while
 * the Retrofit instance's converter serializes the object.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 电子钱包产品接口
 */
public interface EcardConsumerService {

    @Headers("Content-Type: application/json") @POST(
            "ProxyForText/ecard/servlet/consumer/rechargeNotify") RetrofitRequest<String> rechargeNotify(
            @Body JSONObject params);
}
