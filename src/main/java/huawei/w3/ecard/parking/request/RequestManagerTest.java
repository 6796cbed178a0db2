/*
 * Holds one Retrofit instance, built at class initialisation, with a fixed base URL, Gson
 * conversion and Retrofit's default client. getInstance always returns the same object.
 */
package huawei.w3.ecard.parking.request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManagerTest {

    private Retrofit retrofit;

    private final static RequestManagerTest INSTANCE = new RequestManagerTest();

    private RequestManagerTest() {
        create();
    }

    public static RequestManagerTest getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit (){
        return retrofit;
    }

    private void create() {
        // With no call adapter factory, interfaces created from this instance can only return
        // Call.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://portal-beta.example/m/Service/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
