package com.huawei.it.http.req;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host HTTP library's request parameters (outside library nobody serves).
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
