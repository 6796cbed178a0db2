/*
 * Singleton that builds Retrofit service proxies for two wallet REST roots. Each create method
 * builds a new OkHttpClient with the shared OkHttpInterceptor and a 60-second connect timeout. It
 * then builds a Retrofit with a Gson-backed converter and the custom call adapter, stores it in
 * the retrofit field and returns a proxy for the given interface. getRetrofit returns whichever
 * instance was built last.
 */
package huawei.w3.ecard.onlinewallet.model;

import com.huawei.it.w3m.core.http.OkHttpInterceptor;
import com.huawei.it.w3m.core.http.RetrofitCallAdapterFactory;
import com.huawei.it.w3m.core.http.converter.json.JsonFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.RetrofitConverterFactory;

public class OnlineWalletRequestManager {

    private static final OnlineWalletRequestManager INSTANCE = new OnlineWalletRequestManager();

    /**
     * Replaced on every create call, so it holds the last-built instance; null until the first
     * create call.
     */
    private Retrofit retrofit;

    private OnlineWalletRequestManager() {

    }

    public static OnlineWalletRequestManager getInstance() {
        return INSTANCE;
    }


    /**
     * Returns the Retrofit built by the most recent create call, not one per base URL; null if
     * neither create method has run yet.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    public <T> T create_onlinewallet(Class<T> clazz) {

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OkHttpInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();


        retrofit = new Retrofit.Builder()
                .baseUrl("http://wallet.example:8080/onlinepayment/restful/hwmobile/")
                .client(client)
                .addConverterFactory(RetrofitConverterFactory.create(JsonFactory.getGson()))
                .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                .build();

        // The proxy stays bound to the Retrofit built above, even after a later create call
        // replaces the field.
        return retrofit.create(clazz);
    }

    public <T> T create_onlinewallet_web(Class<T> clazz) {

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OkHttpInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();


        retrofit = new Retrofit.Builder()
                .baseUrl("http://wallet.example:8080/OnlinePayWebService/")
                .client(client)
                .addConverterFactory(RetrofitConverterFactory.create(JsonFactory.getGson()))
                .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                .build();

        // Same pipeline as create_onlinewallet; only the base URL differs.
        return retrofit.create(clazz);
    }
}
