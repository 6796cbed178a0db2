package com.huawei.it.w3m.core.http.upload;

import com.huawei.it.w3m.core.exception.BaseException;

import java.util.Map;

/**
 * What an upload sends besides its body: the request headers (authentication, content type).
 */
public interface IUploadStrategy {

    Map<String, String> getRequestHeaders() throws BaseException;
}
