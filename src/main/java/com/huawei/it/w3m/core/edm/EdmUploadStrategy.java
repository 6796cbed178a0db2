/*
 * Builds the header map for a multipart upload. The map holds fixed connection, encoding and
 * accept values, the device UUID and the stored SOA token each encrypted with EdmAESEncryptor, and
 * a Content-Type carrying the boundary given at construction. Token and boundary are fixed per
 * instance.
 */
package com.huawei.it.w3m.core.edm;

import com.huawei.it.edm.encrypt.EdmAESEncryptor;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.upload.IUploadStrategy;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * edm 单个文件上传策略
 *
 */
public class EdmUploadStrategy implements IUploadStrategy {
    private static final String TAG = "EdmUploadStrategy";

    /* token */
    private String token;

    /* 上传分界符 */
    private String boundary;

    public EdmUploadStrategy(String token, String boundary) {
        this.token = token;
        this.boundary = boundary;
    }

    @Override
    public Map<String, String> getRequestHeaders() throws BaseException {
        Map<String, String> headers = new HashMap<String, String>();
        try {
            headers.put("Connection", "Keep-Alive");
            headers.put("Accept-Encoding", "gzip,deflate,sdch");
            headers.put("Charsert", "UTF-8");
            headers.put("Hw-Imei-Number", EdmAESEncryptor.getInstance().encrypt(LoginUtil.getUUID()));
            headers.put("Hw-Soa-Token", EdmAESEncryptor.getInstance().encrypt(token));
            headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
            headers.put("Accept", "application/json");
            return headers;
        } catch (UnsupportedEncodingException e) {
            // An encoding failure while encrypting either value is rethrown as a BaseException, so
            // the caller gets either the full header map or an exception.
            throw new BaseException(10202, "get request headers error.");
        }
    }
}
