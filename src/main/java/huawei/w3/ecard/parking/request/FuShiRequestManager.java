/*
 * Holds one Retrofit instance, built once at class initialisation, that converts JSON with Gson
 * and uses Retrofit's default client with no interceptors. Every getInstance call returns this
 * same object.
 */
package huawei.w3.ecard.parking.request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FuShiRequestManager {

    private Retrofit retrofit;

    private final static FuShiRequestManager INSTANCE = new FuShiRequestManager();

    private FuShiRequestManager() {
        create();
    }

    public static FuShiRequestManager getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit (){
        return retrofit;
    }

    private void create() {
        // Retrofit requires the base URL to end in a slash so that relative endpoint paths are
        // appended to it.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://portal.example/mcloud/mag/FreeProxyForText/mrcar_fushi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
