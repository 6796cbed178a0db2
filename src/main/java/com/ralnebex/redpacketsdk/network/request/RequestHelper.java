/*
 * Base class for one API call. A subclass sets a callback; then get, delete, postParams, postForm,
 * postJson or postWithRetry builds a request with this object as both listeners, records its url
 * and adds it to RedPacket's queue. A reply passes through onResponse and onJsonResponse: code
 * "0000" reaches the subclass's handleSuccess, and any other code reaches the callback's onError.
 * Transport failures go through ErrorParser into onError and are then logged as an ErrorLogBean.
 * The url field holds the last url requested, so an instance used for two requests logs the later
 * url for either failure.
 */
package com.ralnebex.redpacketsdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.ErrorLogBean;
import com.ralnebex.redpacketsdk.utils.FileUtil;
import com.ralnebex.redpacketsdk.utils.RPLogger;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Because Response.Listener is used as a raw type, onResponse receives an Object, which is cast
 * back to JSONObject there.
 */
public abstract class RequestHelper<T> implements Response.Listener, Response.ErrorListener {

    protected abstract void handleSuccess(JSONObject jsonObject);

    /**
     * 请求的url地址
     */
    private String url;
    /**
     * 请求结果回调
     */
    private RPValueCallback<T> callback;


    protected JsonObjectRequest createFormRequest(String url, String formInfo) {
        this.url = url;
        // This anonymous subclass adds the shared headers, which a plain JsonObjectRequest does
        // not send; formInfo goes out unchanged as the request body.
        return new JsonObjectRequest(Request.Method.POST, url, formInfo, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.getInstance().getRequestHeader();
            }
        };
    }

    protected JsonObjectRequest createJsonRequest(String url, JSONObject jsonObject) {
        this.url = url;
        return new JsonObjectRequest(Request.Method.POST, url, jsonObject, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.getInstance().getRequestHeader();
            }
        };
    }


    protected RPRequest createDeleteRequest(String url) {
        this.url = url;
        // A null policy means RPRequest's default single 30-second attempt; null params mean no
        // form body.
        return new RPRequest(Request.Method.DELETE, url, null, null, this, this);
    }

    protected RPRequest createGetRequest(String url) {
        this.url = url;
        return new RPRequest(Request.Method.GET, url, null, null, this, this);
    }

    protected RPRequest createRetryRequest(String url, RetryPolicy policy, Map<String, String> params) {
        this.url = url;
        // The only builder that passes a caller's policy through; a null policy here also falls
        // back to the default.
        return new RPRequest(Request.Method.POST, url, policy, params, this, this);
    }

    protected RPRequest createPostRequest(String url, Map<String, String> params) {
        this.url = url;
        return new RPRequest(Request.Method.POST, url, null, params, this, this);
    }

    /**
     * 设置请求结果回调
     */
    public void setCallback(RPValueCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * 成功回调
     */
    protected void notifySuccess(T result) {
        // If no callback is set, results are dropped without notice.
        if (null != callback) {
            callback.onSuccess(result);
        }
    }

    /**
     * 错误回调
     *
     * @param error 错误原因
     */
    protected void notifyError(String code, String error) {
        if (null != callback) {
            callback.onError(code, error);
        }
    }


    public void postWithRetry(String url, RetryPolicy policy, Map<String, String> params) {
        RPRequest request = createRetryRequest(url, policy, params);
        // Every request goes into the queue under the same empty tag.
        final String tag = "";
        RedPacket.getInstance().addToRequestQueue(request, tag);
    }

    public void postForm(String url, String formInfo) {
        JsonObjectRequest request = createFormRequest(url, formInfo);
        final String tag = "";
        RedPacket.getInstance().addToRequestQueue(request, tag);
    }

    public void get(String url) {
        RPRequest request = createGetRequest(url);
        final String tag = "";
        RedPacket.getInstance().addToRequestQueue(request, tag);
    }

    public void postParams(String url, Map<String, String> params) {
        RPRequest request = createPostRequest(url, params);
        final String tag = "";
        RedPacket.getInstance().addToRequestQueue(request, tag);
    }


    public void postJson(String url, JSONObject jsonObject) {
        JsonObjectRequest request = createJsonRequest(url, jsonObject);
        final String tag = "";
        RedPacket.getInstance().addToRequestQueue(request, tag);
    }


    public void onJsonResponse(JSONObject response) {
        if (response != null) {
            // optString yields an empty string when code is absent, and that is not "0000", so
            // such a reply is reported as an error with code "". For example,
            // {"code":"1001","message":"x"} leads to notifyError("1001", "x").
            String code = response.optString("code");
            String message = response.optString("message", "fallback message");
            if (code.equals("0000")) {
                handleSuccess(response);
            } else {
                RPLogger.log("RPRequestHelper", response.toString());
                notifyError(code, message);
            }
        } else {
            notifyError("-103", "好像哪里出了点问题，请稍后再试！");
        }
    }

    public void delete(String url) {
        RPRequest request = createDeleteRequest(url);
        final String tag = "";
        RedPacket.getInstance().addToRequestQueue(request, tag);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error is still converted: ErrorParser gives it code -103.
        if (error != null) {
            RPLogger.log("RPOriginalHelper", error.toString());
        }
        JSONObject json = ErrorParser.convert(error);
        RPLogger.log("RPRequestHelper", json.toString());
        String code = json.optString("code", "-103");
        String message = json.optString("message", "好像哪里出了点问题，请稍后再试。");
        // For codes -1 and -2, the callback gets an empty message, and the stored token is reset
        // to an empty string first.
        if (code.equals("-1") || code.equals("-2")) {
            message = "";
            RPPreferenceManager.getInstance().setRPToken("");
        }
        // The callback runs before the log entry is built, so a failure while logging cannot stop
        // the notification.
        notifyError(code, message);

        long now = System.currentTimeMillis();
        // Logs the url last set by a create method, the current time as text, the final message
        // (empty for -1 and -2) and RequestUtil's request id.
        ErrorLogBean bean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(now), message, RequestUtil.getInstance().getRequestId());
        FileUtil.getInstance().writeObjectToFile(bean);
    }

    @Override
    public void onResponse(Object o) {
        // Both request kinds built here deliver a JSONObject, so the cast holds for them.
        JSONObject response = (JSONObject) o;
        onJsonResponse(response);
    }
}
