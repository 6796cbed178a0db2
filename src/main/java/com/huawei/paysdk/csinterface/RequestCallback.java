package com.huawei.paysdk.csinterface;

/**
 * The answer to Util.submitPostData, on the main thread: the reply body, or why there is none.
 */
public interface RequestCallback {
    void onSuccess(String response);

    void onFail(String result);
}
