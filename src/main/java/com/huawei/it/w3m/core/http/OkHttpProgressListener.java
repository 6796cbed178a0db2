package com.huawei.it.w3m.core.http;

import com.huawei.it.w3m.core.exception.BaseException;

/**
 * The progress of a download: started, bytes done of the total, finished with the local file
 * path, failed, stopped (resumable) or cancelled (partial file dropped).
 */
public interface OkHttpProgressListener {

    void onStart();

    void onProgress(long progress, long max);

    void onComplete(String filePath);

    void onFailure(BaseException e);

    void onStop();

    void onCancel();
}
