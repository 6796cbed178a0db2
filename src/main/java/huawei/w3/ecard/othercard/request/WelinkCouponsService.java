/*
 * Declares one Retrofit GET call to the "activity" path that returns a String body.
 */
package huawei.w3.ecard.othercard.request;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import retrofit2.http.GET;

public interface WelinkCouponsService {

    @GET("activity")
    RetrofitRequest<String> activity();
}
