/*
 * Holds a single Retrofit instance built at class initialisation and reached through
 * getInstance().getRetrofit(). Every request passes through an OkHttp client carrying
 * OkHttpInterceptor, and bodies are converted with Gson. The added call adapter factory lets
 * service methods return types other than Call.
 */
package huawei.w3.ecard.parking.request;

import com.huawei.it.w3m.core.http.OkHttpInterceptor;
import com.huawei.it.w3m.core.http.RetrofitCallAdapterFactory;

import huawei.w3.ecard.request.EcardRetrofitConfig;

import okhttp3.OkHttpClient;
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
        // The builder throws at build time unless EcardRetrofitConfig.URL_BASE ends with a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(EcardRetrofitConfig.URL_BASE)
                .client(new OkHttpClient.Builder().addInterceptor(new OkHttpInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                .build();
    }
}
