package com.huawei.it.w3m.core.http;

import com.huawei.it.w3m.core.http.converter.json.JsonFactory;
import com.huawei.it.w3m.core.http.download.RetrofitDownload;
import com.huawei.it.w3m.core.system.Environment;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.RetrofitConverterFactory;

/**
 * The platform's Retrofit: services on the portal's MAG gateway (relative paths such as
 * "MEAPRESTServlet?..." and "ProxyForText/..."), with the sign-in interceptor, the platform's
 * converter and the RetrofitRequest call adapter, and the engines that run submitted requests and
 * downloads.
 */
public class RetrofitHelper {

    private static final RetrofitHelper INSTANCE = new RetrofitHelper();

    private final Retrofit retrofit;
    private final RetrofitHttp retrofitHttp = new RetrofitHttp(5);
    private final RetrofitDownload retrofitHttpDownload = new RetrofitDownload(3);
    private final OkHttpClient client;

    private RetrofitHelper() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new OkHttpInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(Environment.getDomainUrl() + "/mcloud/mag/")
                .client(client)
                .addConverterFactory(RetrofitConverterFactory.create(JsonFactory.getGson()))
                .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                .build();
    }

    public static RetrofitHelper getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    RetrofitHttp getRetrofitHttp() {
        return retrofitHttp;
    }

    /**
     * The engine that runs download requests (3 at a time).
     */
    public RetrofitDownload getRetrofitHttpDownload() {
        return retrofitHttpDownload;
    }

    /**
     * The client under the services; download requests send their own requests through it.
     */
    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
