/*
 * A Volley request that decodes the response body as a JSON object and passes results to the
 * listeners given at construction. It sends headers from RequestUtil and uses the given parameter
 * map as its form body. Each construction also calls FileUtil's checkUpload with the current time,
 * before the request is queued.
 */
package com.ralnebex.redpacketsdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralnebex.redpacketsdk.utils.FileUtil;
import com.ralnebex.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 通用get/post VolleyRequest对象
 */
public class RPRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;


    public RPRequest(int method, String url, RetryPolicy policy, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        if (policy != null) {
            setRetryPolicy(policy);
        } else {
            // With no policy supplied, the request uses a 30-second timeout, no retries and a
            // backoff multiplier of 1.0, so each request is tried exactly once.
            DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(30 * 1000, 0, 1.0F);
            setRetryPolicy(mRetryPolicy);
        }
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        long now = System.currentTimeMillis();
        FileUtil.getInstance().checkUpload(now);
    }

    protected void notifyResponse(JSONObject response) {
        listener.onResponse(response);
    }


    @Override
    protected void deliverResponse(JSONObject response) {
        notifyResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestUtil.getInstance().getRequestHeader();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // May be null, as for the GET and DELETE requests built in RequestHelper; Volley then
        // sends no form body.
        return this.params;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError vError) {
        if (vError.networkResponse != null && vError.networkResponse.data != null) {
            // The replacement holds the body text (decoded with the platform default charset) as
            // its message but has no networkResponse, so ErrorParser.convert no longer sees a
            // status code for it.
            vError = new VolleyError(new String(vError.networkResponse.data));
        }
        return vError;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body as UTF-8 whatever the Content-Type says; a body that is not a JSON
            // object, or any other exception, becomes a ParseError delivered to the error
            // listener.
            String json = new String(response.data, "UTF-8");
            return Response.success(
                    new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
