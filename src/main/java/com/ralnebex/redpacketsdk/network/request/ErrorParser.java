/*
 * Maps a Volley error to a JSONObject with a code and a message for callers. The checks run in
 * this order: timeout, then server or auth failure, then network, then everything else. An error
 * that matches more than one check takes the first match, and a null error matches none, so it
 * falls through to the generic -103 entry.
 */
package com.ralnebex.redpacketsdk.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser {
    public static JSONObject convert(VolleyError error) {
        JSONObject json = new JSONObject();
        try {
            if (error instanceof TimeoutError) {
                json.put("code", "-100");
                json.put("message", "服务器太忙或请求超时");
            } else if (isServerError(error)) {
                json = serverErrorToJson(error);
            } else if (isNetworkError(error)) {
                json.put("code", "-101");
                json.put("message", "未连接到网络，请稍后重试");
            } else {
                json.put("code", "-103");
                json.put("message", "好像哪里出了点问题，请稍后再试。");
            }
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    private static boolean isNetworkError(VolleyError error) {
        return error instanceof NetworkError;
    }

    private static boolean isServerError(VolleyError error) {
        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    private static JSONObject serverErrorToJson(VolleyError error) {
        JSONObject json = new JSONObject();
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                // Stored as an int, unlike the string codes elsewhere; RequestHelper's optString
                // turns, for example, 401 into "401".
                json.put("code", networkResponse.statusCode);
                // When getMessage() returns null, JSONObject.put removes the key, so readers fall
                // back to their own default message.
                json.put("message", error.getMessage());
            } else {
                json.put("code", "-102");
                json.put("message", "连接服务器失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
