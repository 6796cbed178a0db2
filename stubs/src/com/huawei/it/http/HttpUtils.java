/*
 * Builds a request through chained setters, then execute runs it once on a new thread: with method
 * 1 the URL-encoded parameters join the query, and any other method POSTs them as a form body. The
 * callback, if set, gets status 0 for HTTP 200, the HTTP code otherwise, or -1 with the exception
 * message, and runs on the main looper; create ignores its context.
 */
package com.huawei.it.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.it.http.req.RequestParams;
import com.huawei.it.http.resp.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the host's small HTTP library (outside library nobody serves), written over
 * HttpURLConnection. Method 1 sends the parameters in the query, method 2 as a form body; the
 * request runs on its own thread and the callback runs on the main thread.
 */
public class HttpUtils {

    private static final int METHOD_GET = 1;

    private String url;
    private RequestParams params = new RequestParams();
    private int method = METHOD_GET;
    private StringCallback callback;

    private HttpUtils() {
    }

    public static HttpUtils create(Context context) {
        return new HttpUtils();
    }

    public HttpUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpUtils setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public HttpUtils setMethod(int method) {
        this.method = method;
        return this;
    }

    public HttpUtils setCallback(StringCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String message;
                String data = null;
                try {
                    String query = encode(params.getParams());
                    String target = url;
                    if (method == METHOD_GET && query.length() > 0) {
                        target = url + (url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?")) + query;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (method != METHOD_GET) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    message = conn.getResponseMessage();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    data = in == null ? null : read(in);
                    status = code == HttpURLConnection.HTTP_OK ? 0 : code;
                    conn.disconnect();
                } catch (Exception e) {
                    status = -1;
                    message = String.valueOf(e.getMessage());
                }
                deliver(status, message, data);
            }
        }).start();
    }

    private void deliver(final int status, final String message, final String data) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(status, message, data);
            }
        });
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
