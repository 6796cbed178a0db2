package com.huawei.it.w3m.core.http;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.system.Environment;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each call in: adds the stored SSO cookie and the client headers (client, clientParams,
 * deviceModel, lang, systemVersion, uuid), leaving any that the call sets itself; keeps the
 * session cookie that a reply of the gateway's sign-in service (mag/login/…) sets as the SSO cookie.
 */
public class OkHttpInterceptor implements Interceptor {

    private static final String SIGN_IN_URL = Environment.getDomainUrl() + "/mcloud/mag/login/";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        addHeader(request, builder, "Cookie", HttpUtil.getSSOCookie());
        addHeader(request, builder, "client", Environment.getVersionName());
        addHeader(request, builder, "clientParams", "0");
        addHeader(request, builder, "deviceModel", String.format("{\"model\":\"%s\"}", Build.MODEL));
        addHeader(request, builder, "lang", LoginUtil.getLanguage());
        addHeader(request, builder, "systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        addHeader(request, builder, "uuid", LoginUtil.getUUID());
        Response response = chain.proceed(builder.build());
        String session = response.header("Set-Cookie");
        if (!TextUtils.isEmpty(session) && request.url().toString().startsWith(SIGN_IN_URL)) {
            HttpUtil.saveSSOCookie(session.split(";")[0]);
        }
        return response;
    }

    private static void addHeader(Request request, Request.Builder builder, String name, String value) {
        if (request.header(name) == null && !TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
