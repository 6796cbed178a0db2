/*
 * Retrofit interface that POSTs a SingleConsumerDetailsParams as a JSON body to
 * SingleConsumerDetails. It sends the caller's header map with the fixed Content-Type header and
 * parses the reply into CarRequestResult.
 */
package huawei.w3.ecard.parking.request.Services;

import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.SingleConsumerDetailsParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SingleConsumerDetailsServices {

    @Headers("Content-Type: application/json")
    @POST("SingleConsumerDetails")
    Call<CarRequestResult> getSingleConsumerDetails(@HeaderMap Map<String, String> head, @Body SingleConsumerDetailsParams data);
}
