/*
 * Carries a download's settings and state between the caller and the download engine: strategy,
 * progress listener, save location, resume record and stop flag. Its engine is the download engine
 * from RetrofitHelper, so execute() and submit() run through it. executeCall sends the call's
 * request itself through the shared OkHttpClient with the strategy's headers and any Range, and
 * returns the body as an open stream.
 */
package com.huawei.it.w3m.core.http.download;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitHttp;
import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A download: a Retrofit call whose body (an InputStream) the download engine RetrofitDownload
 * writes to savePath/fileName, checked and resumed as its download strategy says (the default
 * strategy when none is set). stop() ends it so that it can resume; cancel() drops the partial file.
 */
public class RetrofitDownloadRequest<T> extends RetrofitRequest<T> {

    /**
     * Each request starts with its own default strategy; setDownloadStrategy replaces it before
     * the request is run.
     */
    private IDownloadStrategy downloadStrategy = new DefaultDownloadStrategy();
    private OkHttpProgressListener progressListener;
    private boolean progressOnMainThread;
    private String savePath;
    private String fileName;
    private Downloader downloader;
    /**
     * volatile, so a stop() from another thread is seen by the thread running the download.
     */
    private volatile boolean stop;

    public RetrofitDownloadRequest(Call<T> call) {
        super(call);
    }

    public RetrofitDownloadRequest<T> setDownloadStrategy(IDownloadStrategy downloadStrategy) {
        this.downloadStrategy = downloadStrategy;
        return this;
    }

    public IDownloadStrategy getDownloadStrategy() {
        return downloadStrategy;
    }

    public RetrofitDownloadRequest<T> setProgressListener(OkHttpProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public OkHttpProgressListener getProgressListener() {
        return progressListener;
    }

    public RetrofitDownloadRequest<T> setProgressOnMainThread(boolean progressOnMainThread) {
        this.progressOnMainThread = progressOnMainThread;
        return this;
    }

    public boolean isProgressOnMainThread() {
        return progressOnMainThread;
    }

    public RetrofitDownloadRequest<T> setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public RetrofitDownloadRequest<T> setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        // Taken from the call's request, so it is the URL that the download key and the fallback
        // file name are built from.
        return getCall().request().url().toString();
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public void stop() {
        stop = true;
    }

    public boolean isStop() {
        return stop;
    }

    @Override
    protected RetrofitHttp getRetrofitHttp() {
        return RetrofitHelper.getInstance().getRetrofitHttpDownload();
    }

    /**
     * Sends the call with the strategy's headers; a download that resumes asks for the rest of the
     * file from the saved offset (Range). The body is handed on unread.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> executeCall() throws IOException {
        Request.Builder builder = getCall().request().newBuilder();
        try {
            Map<String, String> headers = downloadStrategy.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header() replaces any header of the same name already on the call.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        } catch (BaseException e) {
            // Wrapped with the BaseException as its cause, which doStartRequest passes on
            // unchanged as the request's exception.
            throw new IOException(e.getMessage(), e);
        }
        // Asks for the rest only when the download is resumable and part-way through: completeSize
        // 400 of fileSize 1000 sends "bytes=400-", while 0 or a full count sends the whole file.
        if (downloader != null && downloader.isBreakPoints() && downloader.getCompleteSize() > 0
                && downloader.getCompleteSize() < downloader.getFileSize()) {
            builder.header("Range", "bytes=" + downloader.getCompleteSize() + "-");
        }
        okhttp3.Response raw = RetrofitHelper.getInstance().getOkHttpClient().newCall(builder.build()).execute();
        if (!raw.isSuccessful()) {
            // A refused reply keeps its status, so doStartRequest reports it as an HttpException
            // with that code.
            return Response.error(raw.body(), raw);
        }
        // The stream is returned unread and left open for whoever receives the body to read.
        return Response.success((T) raw.body().byteStream(), raw);
    }
}
