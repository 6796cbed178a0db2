/*
 * Sends an upload through the shared OkHttpClient rather than through the Retrofit call's own
 * execution, so the reply is converted here with the converter passed in. executeCall copies the
 * call's request, lays the strategy's headers over it and, when a progress listener is set, wraps
 * the body in ProgressBody. ProgressBody calls progress as bytes reach the network sink, and
 * progress relays each count to the listener on the writing thread or on the main thread.
 */
package com.huawei.it.w3m.core.http.upload;

import android.os.Handler;
import android.os.Looper;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * An upload: a Retrofit call sent with its upload strategy's headers, telling its progress
 * listener how much of the body has gone out (onStart, then onProgress); the reply, read by the
 * converter of the Retrofit that made the request, goes to the response listener as for any
 * request.
 */
public class RetrofitUploadRequest<T> extends RetrofitRequest<T> {

    /**
     * Turns a successful reply body into T, the job the Retrofit call would otherwise do.
     */
    private final Converter<ResponseBody, T> converter;
    private IUploadStrategy uploadStrategy;
    private OkHttpProgressListener progressListener;
    private boolean progressOnMainThread;

    public RetrofitUploadRequest(Call<T> call, Converter<ResponseBody, T> converter) {
        super(call);
        this.converter = converter;
    }

    public RetrofitUploadRequest<T> setUploadStrategy(IUploadStrategy uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
        return this;
    }

    public RetrofitUploadRequest<T> setProgressListener(OkHttpProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public RetrofitUploadRequest<T> setProgressOnMainThread(boolean progressOnMainThread) {
        this.progressOnMainThread = progressOnMainThread;
        return this;
    }

    @Override
    protected Response<T> executeCall() throws IOException {
        Request request = getCall().request();
        Request.Builder builder = request.newBuilder();
        // With no strategy, only the call's own headers go out.
        if (uploadStrategy != null) {
            try {
                Map<String, String> headers = uploadStrategy.getRequestHeaders();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            } catch (BaseException e) {
                // Keeps the BaseException as the cause, so doStartRequest reports it instead of
                // code 10302.
                throw new IOException(e.getMessage(), e);
            }
        }
        // Without a listener the body is sent as is and nothing is counted.
        if (request.body() != null && progressListener != null) {
            builder.method(request.method(), new ProgressBody(request.body()));
        }
        okhttp3.Response raw = RetrofitHelper.getInstance().getOkHttpClient().newCall(builder.build()).execute();
        if (!raw.isSuccessful()) {
            return Response.error(raw.body(), raw);
        }
        // convert may throw IOException, which doStartRequest turns into the request's exception.
        return Response.success(converter.convert(raw.body()), raw);
    }

    private void progress(final long done, final long total) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                // The first report (0 bytes) also calls onStart, so onStart comes right before
                // onProgress(0, total).
                if (done == 0) {
                    progressListener.onStart();
                }
                progressListener.onProgress(done, total);
            }
        };
        if (progressOnMainThread) {
            // Each report is posted to the main looper in turn, so reports arrive in order but
            // after the write that caused them.
            new Handler(Looper.getMainLooper()).post(report);
        } else {
            report.run();
        }
    }

    /** The call's body, counting the bytes as they are written. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;

        ProgressBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A body of unknown length reports -1, which is passed on as total.
            final long total = contentLength();
            progress(0, total);
            // Counts at the ForwardingSink, below the buffer, so done rises as buffered data
            // reaches the real sink: a 20000-byte body ends with onProgress(20000, 20000).
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long done;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    progress(done, total);
                }
            });
            body.writeTo(counting);
            // Flushes the buffer so the last bytes reach the sink and are counted before writeTo
            // returns.
            counting.flush();
        }
    }
}
