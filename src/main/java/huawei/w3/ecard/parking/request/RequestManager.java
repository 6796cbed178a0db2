package huawei.w3.ecard.parking.request;

import huawei.w3.ecard.request.EcardRetrofitConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManager {

    private Retrofit retrofit;

    private final static RequestManager INSTANCE = new RequestManager();

    private RequestManager() {
        create();
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public Retrofit getRetrofit (){
        return retrofit;
    }

    private void create() {
        retrofit = new Retrofit.Builder()
                .baseUrl(EcardRetrofitConfig.URL_BASE)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
