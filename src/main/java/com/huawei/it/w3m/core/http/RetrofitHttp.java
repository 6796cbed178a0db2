package com.huawei.it.w3m.core.http;

import android.os.Handler;
import android.os.Looper;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.exception.HttpException;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.log.LogTool;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * The request engine: runs submitted requests on a pool of maxThreadCount threads and hands each
 * outcome to the request's listener. Subclasses (RetrofitDownload) change how a request starts
 * (doStartRequest), who listens (getResponseListener), what a cancel does (cancelRequest) and what
 * is freed when a request ends (removeKey), and keep their executing keys in
 * getRequestQueueExecuting().
 */
public class RetrofitHttp {

    private static final String TAG = "RetrofitHttp";

    private final ExecutorService executor;
    private final RequestQueue requestQueueExecuting = new RequestQueue();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RetrofitHttp(int maxThreadCount) {
        executor = Executors.newFixedThreadPool(maxThreadCount);
    }

    public RequestQueue getRequestQueueExecuting() {
        return requestQueueExecuting;
    }

    /**
     * Queues the request. It may be started again after a run (a download restarts itself), so a
     * call that has run is replaced by its fresh copy first.
     */
    public void startRequest(final RetrofitRequest request) {
        prepareCall(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RetrofitResponse response = doStartRequest(request);
                deliver(request, response);
                removeKey(request, response.getException());
            }
        });
    }

    <T> void prepareCall(RetrofitRequest<T> request) {
        request.setCancel(false);
        if (request.getCall().isExecuted()) {
            request.setCall(request.getCall().clone());
        }
    }

    /**
     * Runs the request's call on this thread. A refused call (HTTP status not 2xx) gives its status
     * as the code; a reply that names a server error gives that error's code.
     */
    protected <T> RetrofitResponse<T> doStartRequest(RetrofitRequest<T> request) {
        RetrofitResponse<T> retrofitResponse = new RetrofitResponse<T>();
        if (!HttpUtil.isConnectivityAvailable()) {
            retrofitResponse.setException(new HttpException(10301, "network is not available."));
            return retrofitResponse;
        }
        try {
            Response<T> response = request.executeCall();
            retrofitResponse.setHeaders(response.headers());
            if (response.isSuccessful()) {
                retrofitResponse.setBody(response.body());
            } else {
                retrofitResponse.setException(new HttpException(response.code(),
                        "request refused: " + response.code() + " " + response.message()));
            }
        } catch (IOException e) {
            // The converter reports a server error reply or an unparsable one as the cause.
            if (e.getCause() instanceof BaseException) {
                retrofitResponse.setException((BaseException) e.getCause());
            } else {
                retrofitResponse.setException(new HttpException(10302, "request failed: " + e.getMessage(), e));
            }
        }
        if (retrofitResponse.getException() != null) {
            LogTool.e(TAG, "[method: doStartRequest] " + retrofitResponse.getException().getErrorCode()
                    + ": " + retrofitResponse.getException().getMessage());
        }
        return retrofitResponse;
    }

    protected RetrofitResponseListener getResponseListener(RetrofitRequest request) {
        return request.getResponseListener();
    }

    /**
     * Called when a request has ended, with its exception or null; frees what the request held.
     */
    protected void removeKey(RetrofitRequest request, BaseException exception) {
    }

    public void cancelRequest(RetrofitRequest<?> retrofitRequest) {
        retrofitRequest.setCancel(true);
        retrofitRequest.getCall().cancel();
    }

    private void deliver(final RetrofitRequest request, final RetrofitResponse response) {
        final RetrofitResponseListener listener = getResponseListener(request);
        if (listener == null || request.isCancel()) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (request.isCancel()) {
                    return;
                }
                if (response.getException() != null) {
                    listener.onFailure(response.getException());
                } else {
                    listener.onResponse(response);
                }
            }
        };
        if (request.isResponseOnMainThread()) {
            mainHandler.post(delivery);
        } else {
            delivery.run();
        }
    }

    /**
     * The keys of the requests being executed; the download strategies add and remove them.
     */
    public static class RequestQueue {

        private final Collection<String> idArr = Collections.synchronizedSet(new HashSet<String>());

        public Collection<String> getIdArr() {
            return idArr;
        }
    }
}
