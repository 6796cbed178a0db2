package com.huawei.it.http.resp;

/**
 * Stand-in for the host HTTP library's text callback (outside library nobody serves): status 0
 * with the reply body on success, otherwise a non-zero status and the error message.
 */
public abstract class StringCallback {

    public abstract void onResponse(int status, String message, String data);
}
