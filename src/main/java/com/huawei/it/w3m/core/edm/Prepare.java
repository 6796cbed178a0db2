package com.huawei.it.w3m.core.edm;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.converter.json.JsonFactory;

/**
 * Step one of every EDM transfer: asks the token service at the caller's token URL (on the calling
 * thread) for a token and the document server's domain. A refused call throws its exception; a
 * reply that does not give both gives null.
 */
public class Prepare {

    private static final Prepare INSTANCE = new Prepare();

    public static Prepare getInstance() {
        return INSTANCE;
    }

    public PrepareInfo execute(String tokenUrl) throws BaseException {
        RetrofitResponse<String> response = RetrofitHelper.getInstance().create(EdmService.class)
                .requestToken(tokenUrl).execute();
        if (response.getException() != null) {
            throw response.getException();
        }
        PrepareInfo info;
        try {
            info = JsonFactory.getGson().fromJson(response.getBody(), PrepareInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (info == null || TextUtils.isEmpty(info.getToken()) || TextUtils.isEmpty(info.getDomain())) {
            return null;
        }
        return info;
    }
}
