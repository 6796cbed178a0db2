package com.ralnebex.redpacketsdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Headers of every red packet request: the user's token and a fresh request id, which the error
 * log keeps.
 */
public class RequestUtil {
    private static final RequestUtil INSTANCE = new RequestUtil();
    private String requestId = "";

    public static RequestUtil getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getRequestHeader() {
        requestId = UUID.randomUUID().toString();
        Map<String, String> headers = new HashMap<>();
        headers.put("x-auth-token", RPPreferenceManager.getInstance().getRPToken());
        headers.put("request-id", requestId);
        return headers;
    }

    public String getRequestId() {
        return requestId;
    }
}
