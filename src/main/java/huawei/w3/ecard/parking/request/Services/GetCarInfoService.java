/*
 * Retrofit interface that POSTs a UserInfo body as JSON to GetCardInfoByEmployeeId. The caller
 * supplies extra headers through a map, and the response is converted into a CarRequestResult.
 */
package huawei.w3.ecard.parking.request.Services;

import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.UserInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetCarInfoService {

    @Headers("Content-Type: application/json")
    @POST("GetCardInfoByEmployeeId")
    Call<CarRequestResult> getCarInfo(@HeaderMap Map<String, String> head, @Body UserInfo userId);
}
