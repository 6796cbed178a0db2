/*
 * Retrofit interface that POSTs a ParkingQueryConsumeParams as a JSON body to the path
 * consumerDetails. It sends the caller's header map together with the fixed Content-Type header
 * and parses the reply into CarRequestResult.
 */
package huawei.w3.ecard.parking.request.Services;

import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.ParkingQueryConsumeParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ConsumerDetailsService {

    @Headers("Content-Type: application/json")
    @POST("consumerDetails")
    Call<CarRequestResult> getConsumerDetails(@HeaderMap Map<String, String> head, @Body ParkingQueryConsumeParams userId);
}
