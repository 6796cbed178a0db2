/*
 * Declares one Retrofit GET call whose path is the name argument, substituted as a path segment,
 * returning a String body.
 */
package huawei.w3.ecard.othercard.request;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface WelinkMosselService {
    @GET("{name}")
    RetrofitRequest<String> cardApi(@Path("name") String name);
}
