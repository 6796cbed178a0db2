/*
 * Retrofit interface that POSTs a DelayConsumerDetailsRequest as JSON to DelayConsumerDetails,
 * resolved against the base URL of whichever Retrofit instance creates it. The caller's header map
 * is sent alongside the fixed Content-Type header.
 */
package huawei.w3.ecard.parking.request.Services;

import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.DelayConsumerDetailsRequest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DelayConsumerDetails {

    @Headers("Content-Type: application/json")
    @POST("DelayConsumerDetails")
    Call<CarRequestResult> delayConsumerDetails(@HeaderMap Map<String, String> head, @Body DelayConsumerDetailsRequest data);
}
