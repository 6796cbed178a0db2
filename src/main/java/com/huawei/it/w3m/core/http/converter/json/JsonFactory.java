package com.huawei.it.w3m.core.http.converter.json;

import com.google.gson.Gson;

/**
 * The Gson that the platform's converter uses.
 */
public class JsonFactory {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
