/*
 * Uses the same single-instance pattern as RequestManagerTest, but its base URL is the host root.
 * Relative endpoint paths given to it therefore need their full path from that root.
 */
package huawei.w3.ecard.parking.request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManagerTest2 {

    private Retrofit retrofit;

    private final static RequestManagerTest2 INSTANCE = new RequestManagerTest2();

    private RequestManagerTest2() {
        create();
    }

    public static RequestManagerTest2 getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit (){
        return retrofit;
    }

    private void create() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://portal-beta.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
