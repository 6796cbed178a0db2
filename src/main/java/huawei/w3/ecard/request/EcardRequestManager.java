/*
 * Eager singleton that builds Retrofit service proxies. Each create or create_weixin call builds a
 * fresh OkHttpClient with the authentication interceptor and a 60-second connect timeout. It then
 * builds a Retrofit instance with a Gson converter and the custom call adapter, storing it in the
 * retrofit field over the previous one. The two methods differ only in base URL, so a service
 * interface must be created through the method whose base path its endpoints expect.
 */
package huawei.w3.ecard.request;

import com.huawei.it.w3m.core.http.OkHttpInterceptor;
import com.huawei.it.w3m.core.http.RetrofitCallAdapterFactory;
import com.huawei.it.w3m.core.http.converter.json.JsonFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.RetrofitConverterFactory;

public class EcardRequestManager {

    private Retrofit retrofit;
    private static final EcardRequestManager INSTANCE = new EcardRequestManager();

    private EcardRequestManager() {
    }

    public static EcardRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the connect timeout is set; read and write timeouts keep OkHttp's defaults. Nothing is
     * cached, so each call builds a new client and Retrofit instance, and holding on to the
     * returned proxy avoids repeating that work.
     */
    public <T> T create(Class<T> service) {
        //添加认证信息的拦截器
        OkHttpClient client = new OkHttpClient
                                      .Builder()
                                      .addInterceptor(new OkHttpInterceptor())    //添加认证部分
                                      .connectTimeout(60 , TimeUnit.SECONDS)      //连接超时
                                      .build();
        /**
         * 这里用 RetrofitCallAdapterFactory
         */
        retrofit = new Retrofit
                               .Builder()
                               .baseUrl("http://badge.corp.example:8080/cjwebservice/restful/hwmobile/")
                               .client(client)
                               .addConverterFactory(
                                       RetrofitConverterFactory.create(
                                               JsonFactory.getGson()))
                               .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                               .build();

        return retrofit.create(service);
    }

    /**
     * Same construction as create, pointed at a different service path on the same host.
     */
    public <T> T create_weixin(Class<T> service) {
        //添加认证信息的拦截器
        OkHttpClient client = new OkHttpClient
                .Builder()
                .addInterceptor(new OkHttpInterceptor())    //添加认证部分
                .connectTimeout(60 , TimeUnit.SECONDS)      //连接超时
                .build();
        /**
         * 这里用 RetrofitCallAdapterFactory
         */
        retrofit = new Retrofit
                .Builder()
                .baseUrl("http://badge.corp.example:8080/cjwebservice/restful/newhwmobile/")
                .client(client)
                .addConverterFactory(
                        RetrofitConverterFactory.create(
                                JsonFactory.getGson()))
                .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                .build();

        return retrofit.create(service);
    }
}
