package com.huawei.paysdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.gson.Gson;
import com.huawei.it.http.HttpUtils;
import com.huawei.it.http.req.RequestParams;
import com.huawei.it.http.resp.StringCallback;
import com.huawei.it.w3m.core.http.OkHttpInterceptor;
import com.huawei.it.w3m.core.http.RetrofitCallAdapterFactory;
import com.huawei.it.w3m.core.http.converter.json.JsonFactory;
import com.huawei.paysdk.csinterface.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.RetrofitConverterFactory;

/**
 * The cashier's helpers: network state, the Retrofit of the cashier host, the RSA exchange with
 * the cashier (requests encrypted with its public key, replies signed by it) and a plain form
 * post.
 */
public class Util {

    private static final String BASE_URL = "https://cashier.paysdk.example/cashier/m/";

    private static final Gson GSON = new Gson();

    private static Retrofit retrofit;

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static synchronized <T> T createRetrofit(Class<T> clazz) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new OkHttpInterceptor()).connectTimeout(60, TimeUnit.SECONDS).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(RetrofitConverterFactory.create(JsonFactory.getGson()))
                    .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(clazz);
    }

    public static Gson getGson() {
        return GSON;
    }

    /** The first IPv4 address of this device that is not a loopback one, else "". */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logs.log("getLocalIpAddress: " + e);
        }
        return "";
    }

    /**
     * The fields as JSON (keys in order), encrypted with the cashier's public key (RSA, PKCS#1
     * padding, block by block) and Base64-encoded; "" when the key is unusable.
     */
    public static String rsaEncode(Map<String, String> params, String publicKey) {
        try {
            byte[] data = GSON.toJson(new TreeMap<String, String>(params)).getBytes("utf-8");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKey));
            int block = cipher.getOutputSize(1) - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logs.log("rsaEncode: " + e);
            return "";
        }
    }

    /**
     * Whether sign is the cashier's SHA256withRSA signature (Base64) of the fields that have a
     * value, written key=value in key order and joined by '&amp;'.
     */
    public static boolean rsaVerify(Map<String, String> params, String sign, String publicKey, String charset) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey(publicKey));
            signature.update(content.toString().getBytes(charset));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Logs.log("rsaVerify: " + e);
            return false;
        }
    }

    private static PublicKey publicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
    }

    /**
     * Posts the fields as a form through the host's HTTP library, which sends UTF-8 (the charset
     * the cashier's callers ask for) and answers on the main thread.
     */
    public static void submitPostData(Context context, String url, HashMap<String, Object> params,
                                      String charset, final RequestCallback callback) {
        RequestParams form = new RequestParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpUtils.create(context).setUrl(url).setMethod(2).setParams(form).setCallback(new StringCallback() {
            @Override
            public void onResponse(int status, String message, String data) {
                if (status == 0 && data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail(status + " " + message);
                }
            }
        }).execute();
    }
}
