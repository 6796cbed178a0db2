package com.huawei.it.w3m.core.http;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One server call of a Retrofit service method: run it on the caller's thread with execute(), or
 * hand it to the request engine with submit(), whose listener is called on the engine's thread,
 * or on the main thread after setResponseOnMainThread(true). cancel() stops it and drops its
 * listener call. The same request may be run again: each run uses a fresh copy of the call.
 */
public class RetrofitRequest<T> {

    private Call<T> call;
    private RetrofitResponseListener<T> responseListener;
    private boolean responseOnMainThread;
    private volatile boolean cancel;

    public RetrofitRequest(Call<T> call) {
        this.call = call;
    }

    /**
     * Runs the call on the calling thread; the response carries the body or the exception.
     */
    public RetrofitResponse<T> execute() {
        RetrofitHttp retrofitHttp = getRetrofitHttp();
        retrofitHttp.prepareCall(this);
        return retrofitHttp.doStartRequest(this);
    }

    /**
     * Queues the call on the request engine; the outcome goes to the response listener.
     */
    public void submit() {
        getRetrofitHttp().startRequest(this);
    }

    public RetrofitRequest<T> setResponseListener(RetrofitResponseListener<T> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public RetrofitResponseListener<T> getResponseListener() {
        return responseListener;
    }

    public RetrofitRequest<T> setResponseOnMainThread(boolean responseOnMainThread) {
        this.responseOnMainThread = responseOnMainThread;
        return this;
    }

    public boolean isResponseOnMainThread() {
        return responseOnMainThread;
    }

    public void cancel() {
        getRetrofitHttp().cancelRequest(this);
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * The engine that runs this kind of request.
     */
    protected RetrofitHttp getRetrofitHttp() {
        return RetrofitHelper.getInstance().getRetrofitHttp();
    }

    protected Call<T> getCall() {
        return call;
    }

    /**
     * Sends the call on this thread; a download request sends it with its strategy's headers.
     */
    protected Response<T> executeCall() throws IOException {
        return call.execute();
    }

    void setCall(Call<T> call) {
        this.call = call;
    }

    void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
