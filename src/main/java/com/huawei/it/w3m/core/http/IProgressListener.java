package com.huawei.it.w3m.core.http;

import com.huawei.it.w3m.core.exception.BaseException;

/**
 * The progress of an EDM transfer: started, bytes done of the total, finished, failed, stopped or
 * cancelled. A download finishes with its local file path (a String), an upload with the server's
 * EdmUploadResult.
 */
public interface IProgressListener {

    void onStart();

    void onProgress(long progress, long max);

    void onComplete(Object result);

    void onFailure(BaseException e);

    void onStop();

    void onCancel();
}
