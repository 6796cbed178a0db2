/*
 * Downloads a file through the generic RetrofitHttp request pipeline, resuming an earlier partial
 * download when the server supports byte ranges. doStartRequest first lets the request's
 * IDownloadStrategy prepare the request; if that throws, the error is returned as a response and
 * nothing is sent. When the response arrives, the listener (the request's own, or the inner
 * default one) reads size and check string from the headers, checks free space, and then restarts,
 * finishes or continues the download. Bytes are written either at an offset through a
 * random-access file or from the start through a plain stream. Progress, stop, cancel, failure and
 * completion go to the request's progress listener, posted to the main looper when the request
 * asks for it. Finished or restarted requests drop their url+savePath+fileName key from the id set
 * of the download instance's executing queue.
 */
package com.huawei.it.w3m.core.http.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitHttp;
import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.http.exception.HttpException;
import com.huawei.it.w3m.core.http.util.BufferedRandomAccessFile;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.utility.FileUtils;
import com.huawei.it.w3m.core.utility.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;

/**
 * Adapts the request pipeline inherited from RetrofitHttp to downloads; every request passed to
 * the overridden hooks is cast to RetrofitDownloadRequest, so any other request type fails with
 * ClassCastException.
 */
public class RetrofitDownload extends RetrofitHttp {

    private static final String TAG = "RetrofitDownload";

    //设置下载线程池大小
    public RetrofitDownload(int maxThreadCount) {
        super(maxThreadCount);
    }

    @Override
    protected void removeKey(RetrofitRequest request, BaseException exception) {
        RetrofitDownloadRequest download = (RetrofitDownloadRequest) request;
        // The key stays registered only when the exception carries error code 10107; with no
        // exception or any other code it is removed.
        boolean canPreCheck = exception == null || exception.getErrorCode() != 10107;
        if (canPreCheck) {
            // The key is url, savePath and fileName joined with no separator, e.g. "u" + "p/" +
            // "f" gives "up/f"; download() builds the same string before re-submitting a request.
            String key = download.getUrl() + download.getSavePath() + download
                    .getFileName();
            // The id set is reached through the RetrofitHelper singleton's download instance
            // rather than through this object.
            RetrofitHelper.getInstance().getRetrofitHttpDownload().getRequestQueueExecuting()
                    .getIdArr().remove(key);
        }
    }

    @Override
    public void cancelRequest(RetrofitRequest<?> retrofitRequest) {
        // A null request is ignored, and not even the generic cancellation runs.
        if (retrofitRequest != null) {
            //具体的删除操作
            RetrofitDownloadRequest<?> downLoad = (RetrofitDownloadRequest) retrofitRequest;
            IDownloadStrategy downloadStrategy = downLoad.getDownloadStrategy();
            // If the strategy has a stored record for this request, its partial file is deleted
            // and the record removed, so a later request for the same file starts from byte zero.
            Downloader downloader = downloadStrategy
                    .getExistDownloader((RetrofitDownloadRequest) retrofitRequest);
            if (downloader != null) {
                FileUtils.deleteFile(downloader.getFilePath());
                downloadStrategy.removeDownloadInfo(downloader);
            }
            // The generic cancellation runs whether or not a stored record was found.
            super.cancelRequest(retrofitRequest);
        }
    }

    @Override
    protected <T> RetrofitResponse<T> doStartRequest(RetrofitRequest<T> request) {
        RetrofitDownloadRequest mRequest = (RetrofitDownloadRequest) request;
        RetrofitResponse<T> responseChecked = null;
        // 在请求下载前，根据对应的下载策略进行预判
        IDownloadStrategy downloadStrategy = mRequest.getDownloadStrategy();
        try {
            // The strategy may return a different request object, and that object is the one
            // actually sent.
            mRequest = downloadStrategy.prepareDownloadRequest(mRequest);
        } catch (BaseException e) {
            // A BaseException from the strategy is not rethrown; it is wrapped in a response
            // carrying the exception and returned in place of sending the request.
            responseChecked = new RetrofitResponse<>();
            responseChecked.setException(e);
        }
        return responseChecked != null ? responseChecked : super.doStartRequest(mRequest);
    }

    @Override
    protected RetrofitResponseListener getResponseListener(RetrofitRequest request) {
        // A listener set on the request takes priority; otherwise a new default listener is
        // created for each call and bound to this request, because each instance holds exactly one
        // request.
        RetrofitResponseListener responseListener = request.getResponseListener();
        if (responseListener == null) {
            // 没有传递自定义的ResponseListener
            responseListener = new DefaultRetrofitResponseListener();
            ((DefaultRetrofitResponseListener) responseListener).setRequest((RetrofitDownloadRequest) request);
        } else {
            LogTool.p(TAG, "[method: getResponseListener]: use responseListener that transfer by user.");
        }
        return responseListener;
    }

    /**
     * Each send helper posts its callback to the handler's thread when a handler is given (only
     * main-looper handlers are created in this file), and otherwise calls the listener right away
     * on the current thread; the parameters are final so the anonymous Runnable can capture them.
     */
    private void sendStart(Handler handler,
                                         final OkHttpProgressListener progressListener) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onStart();
                }
            });
        } else {
            progressListener.onStart();
        }
    }

    private void sendFailure(Handler handler,
                                           final OkHttpProgressListener progressListener,
                                           final BaseException exception) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onFailure(exception);
                }
            });
        } else {
            progressListener.onFailure(exception);
        }
    }

    private void sendProgress(Handler handler,
                                         final OkHttpProgressListener progressListener,
                                         final long completeSize, final long fileSize) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(completeSize, fileSize);
                }
            });
        } else {
            progressListener.onProgress(completeSize, fileSize);
        }
    }

    /**
     * The downloader is used only for the log line, but it must be non-null.
     */
    private void sendStop(Handler handler,
                                        final OkHttpProgressListener progressListener,
                                        final Downloader downloader) {
        LogTool.d(TAG, "[method: sendStop] completeSize: " + downloader.getCompleteSize()
                + "; fileSize: " + downloader.getFileSize()
                + " in request.");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onStop();
                }
            });
        } else {
            progressListener.onStop();
        }
    }

    /**
     * As in sendStop, the downloader only feeds the log line and must be non-null.
     */
    private void sendCancel(Handler handler,
                                          final OkHttpProgressListener progressListener,
                                          final Downloader downloader) {
        LogTool.d(TAG, "[method: sendCancel] completeSize: " + downloader.getCompleteSize()
                + "; fileSize: " + downloader.getFileSize()
                + " in request.");
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onCancel();
                }
            });
        } else {
            progressListener.onCancel();
        }
    }

    /**
     * Reports the final path, which after a successful write no longer has the temporary suffix.
     */
    private void sendComplete(Handler handler,
                                            final OkHttpProgressListener progressListener,
                                            final String filePath) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onComplete(filePath);
                }
            });
        } else {
            progressListener.onComplete(filePath);
        }
    }

    /**
     * Declared as an inner class so it can call the outer send helpers and startRequest;
     * setRequest must be called before any callback arrives, and getResponseListener does this.
     */
    class DefaultRetrofitResponseListener implements RetrofitResponseListener {
        private static final String TAG = "DefaultRetrofitResponseListener";
        private RetrofitDownloadRequest request;

        @Override
        public void onResponse(RetrofitResponse retrofitResponse) {
            OkHttpProgressListener progressListener = request.getProgressListener();
            // Without a progress listener there is nowhere to report progress, so the download is
            // not performed at all.
            if (progressListener == null) {
                LogTool.e(TAG, "[method: onResponse]: download progressListener is null.");
                return;
            }
            Handler mHandler = null;
            // A null handler means every callback runs on the thread that delivered the response.
            if (request.isProgressOnMainThread()) {
                mHandler = new Handler(Looper.getMainLooper());
            }

            // onStart has already been sent when download fails, so a listener sees onStart
            // followed by onFailure.
            try {
                // 1.发送开始信息
                sendStart(mHandler, request.getProgressListener());
                // 2.开始下载
                download(request, retrofitResponse, mHandler, request.getDownloadStrategy());
            } catch (BaseException e) {
                // 发送失败信息
                sendFailure(mHandler, request.getProgressListener(), e);
            }
        }

        @Override
        public void onFailure(BaseException exception) {
            final OkHttpProgressListener progressListener = request.getProgressListener();
            if (progressListener == null) {
                LogTool.e(TAG, "[method: onFailure]: download progressListener is null.");
                return;
            }
            // Uses the same thread choice as onResponse, but builds the main-looper handler
            // inline.
            boolean isProgressOnMainThread = request.isProgressOnMainThread();
            if (isProgressOnMainThread) {
                android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                // The exception parameter is not final, so it is copied to a final local that the
                // Runnable can capture.
                final BaseException finalException = exception;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressListener.onFailure(finalException);
                    }
                });
            } else {
                progressListener.onFailure(exception);
            }
        }

        public void setRequest(RetrofitDownloadRequest request) {
            this.request = request;
        }

        /**
         * Closes the body on the early-return paths that never read the stream; close errors are
         * only logged.
         */
        private void closeBody(RetrofitResponse<InputStream> response) {
            InputStream body = response.getBody();
            if (body != null) {
                try {
                    body.close();
                } catch (IOException e) {
                    LogTool.e(TAG, e.getMessage(), e);
                }
            }
        }

        private void download(RetrofitDownloadRequest request,
                              RetrofitResponse<InputStream> retrofitResponse, Handler handler,
                              IDownloadStrategy downloadStrategy) throws BaseException {

            // download needs the strategy to derive the target path, expected size and server
            // check string from these headers before it decides how to proceed.
            Headers headers = retrofitResponse.getHeaders();
            // 1.获取下载文件的保存路径
            String filePath = downloadStrategy.getFilePath(request, headers);
            // 2.获取下载文件大小
            long fileSize = downloadStrategy.getFileSize(headers);
            // 3.获取服务器返回的校验字符串
            String serverCheckString = downloadStrategy.getServerCheckStr(headers);
            // 4.从请求中取出Downloader
            Downloader downloader = request.getDownloader();
            // 5.判断空间是否足够
            if (fileSize > 0) {
                // The free-space check runs only when the size is known and positive; e.g. a 500
                // MB file with 200 MB free closes the body and throws BaseException 10104, which
                // onResponse turns into onFailure.
                long spaceLeft = FileUtils.getFreeBytes(request.getSavePath());
                if (fileSize > spaceLeft) {
                    closeBody(retrofitResponse);
                    throw new BaseException(10104,
                            "useable space not enough.");
                }
            }

            OkHttpProgressListener progressListener = request.getProgressListener();
            // 6.查看是否有进度信息
            if (downloader != null) {
                LogTool.d(TAG, "[method: download]: completeSize: " + downloader
                        .getCompleteSize()
                        + "; fileSize: " + downloader.getFileSize()
                        + " in request.");
                // Only a record that already has bytes goes through the restart/complete check; a
                // record with completeSize 0 falls through and is written as it is.
                if (downloader.getCompleteSize() > 0) {
                    // 1.1.之前下载过,本地有临时文件
                    File localFile = FileUtils.getFile(downloader.getFilePath());
                    // Starts as invalid; only a matching check string clears it.
                    boolean serverCheckStrInValid = true;
                    // To restart, the body is closed, the queue key removed, the partial file and
                    // its record deleted, and the same request submitted again through
                    // startRequest; the current call then returns without reading the body.
                    if (localFile == null || TextUtils.isEmpty(serverCheckString)) {
                        // 本地文件不存在或者服务器校验字符串为空，直接重新下载
                        LogTool.e(TAG, "[method: download]: " + (localFile == null ? "local file is empty." : "server checkstr is empty. so redownload."));
                        closeBody(retrofitResponse);
                        String tag = request.getUrl() + request.getSavePath() + request.getFileName();
                        RetrofitHelper.getInstance().getRetrofitHttpDownload().getRequestQueueExecuting().getIdArr()
                                .remove(tag);
                        FileUtils.deleteFile(downloader.getFilePath());
                        downloadStrategy.removeDownloadInfo(downloader);
                        RetrofitDownload.this.startRequest(request);
                        return;
                    }
                    // Complete means the stored counts match exactly, e.g. 1048576 of 1048576
                    // bytes.
                    boolean isComplete = downloader.getCompleteSize() == downloader.getFileSize();

                    String localCheckKey = downloader.getCheckKey();
                    String filePathTemp = downloader.getFilePath();
                    // For a finished file, the stored key is replaced by one recomputed from the
                    // bytes on disk; for a partial file, the stored key is compared as it is, so a
                    // different server check string forces a restart.
                    if (isComplete) {
                        // 假如下载完成，重新计算此文件的校验字符串
                        localCheckKey = downloadStrategy.getLocalFileCheckStr(filePathTemp);
                    }
                    // Only when the helper judges the two strings equal is the local data kept.
                    if (StringUtils.equalValuableString(serverCheckString, localCheckKey)) {
                        serverCheckStrInValid = false;
                    }

                    if (serverCheckStrInValid) {
                        // 校验字符串不同，文件为垃圾文件，删除文件，重新下载
                        LogTool.e(TAG, "[method: download]: check failed. serverCheckStr: "
                                + serverCheckString + "localCheckStr: " + localCheckKey
                                + "download is complete: " + isComplete
                                + " so redownload.");
                        closeBody(retrofitResponse);
                        String tag = request.getUrl() + request.getSavePath() + request.getFileName();
                        RetrofitHelper.getInstance().getRetrofitHttpDownload().getRequestQueueExecuting().getIdArr()
                                .remove(tag);
                        FileUtils.deleteFile(downloader.getFilePath());
                        downloadStrategy.removeDownloadInfo(downloader);
                        RetrofitDownload.this.startRequest(request);
                        return;
                    }
                    // An already finished file is not downloaded again; its bytes are copied when
                    // the strategy's target path differs from where the record keeps the file.
                    if (isComplete) {
                        // 文件已下载完成
                        LogTool.p(TAG, "[method: download] file:" + filePath + " has been downloaded.");
                        closeBody(retrofitResponse);
                        // 路径不同时，复制到目标路径
                        if (!filePath.equals(filePathTemp)) {
                            FileUtils.copyFile(filePathTemp, filePath);
                        }
                        sendComplete(handler, progressListener, filePath);
                        return;
                    }
                }
            } else {
                // A new record writes to filePath + ".temp", starts at 0 bytes with status 1, and
                // stores the server check string for later verification.
                downloader = downloadStrategy.createDownloader();
                downloader.setUrlString(request.getUrl());
                downloader.setFilePath(filePath + ".temp");
                downloader.setFileSize(fileSize);
                downloader.setCheckKey(serverCheckString);
                downloader.setCompleteSize(0);
                boolean isBreakPoints = isBreakPoint(fileSize, headers);
                downloader.setBreakPoints(isBreakPoints);
                downloader.setStatus(1);
                // Only resumable downloads are persisted now, and the id returned by the strategy
                // is kept on the record; non-resumable ones are added only after they finish in
                // writeToFile.
                if (downloader.isBreakPoints()) {
                    long downloadId = downloadStrategy.addDownloadInfo(downloader);
                    downloader.setId(downloadId);
                }
            }

            // 7.做实际下载
            InputStream in = retrofitResponse.getBody();
            try {
                // The body stream may be null; both writers check for this and throw HttpException
                // 10207.
                if (downloader.isBreakPoints()) {
                    LogTool.d(TAG, "[method: download] BreakPoints completeSize: "
                            + downloader.getCompleteSize()
                            + "; fileSize: " + downloader.getFileSize()
                            + " in request.");
                    // 支持断点传输
                    writeToRandomFile(request, handler, progressListener, in, downloader, downloadStrategy);
                } else {
                    LogTool.d(TAG, "[method: download] normal completeSize: "
                            + downloader.getCompleteSize()
                            + "; fileSize: " + downloader.getFileSize()
                            + " in request.");
                    writeToFile(handler, progressListener, in, downloader, downloadStrategy);
                }
            } finally {
                // The body is closed on every exit from the writers, including thrown exceptions.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogTool.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * Appends the response bytes to the temporary file at the recorded offset, keeps the
         * record's status current, and on success verifies, renames and marks the record complete.
         */
        private void writeToRandomFile(RetrofitDownloadRequest request, Handler handler,
                                       OkHttpProgressListener progressListener, InputStream instream,
                                       Downloader downloader,
                                       IDownloadStrategy downloadStrategy) throws BaseException {
            BufferedRandomAccessFile randomAccessFile = null;
            String filePath = downloader.getFilePath();
            try {
                if (instream == null) {
                    throw new HttpException(10207, "writeToRandomFile. Failed to receive stream, instream is null.");
                }
                // 1.检查文件
                File file = checkFile(filePath);
                // 2.写文件
                randomAccessFile = new BufferedRandomAccessFile(filePath, "rw");
                if (randomAccessFile == null) {
                    throw new BaseException(10106, "failed to create randomAccessFile....");
                }
                // 从已完成的位置继续写入
                randomAccessFile.seek(downloader.getCompleteSize());
                // A 64 KB buffer limits each read, and therefore how often stop and cancel are
                // checked.
                byte[] buffer = new byte[64 * 1024];
                long completeSize = downloader.getCompleteSize();
                long fileSize = downloader.getFileSize();
                // Progress is an integer percent computed in long before the cast, e.g. 300 of
                // 1000 gives 30; the next callback fires only when it reaches 31, so at most about
                // 100 updates are sent. New records reach this path only when isBreakPoint has
                // seen a positive size.
                int progressSpan = (int) (completeSize * 100 / fileSize);
                sendProgress(handler, progressListener, completeSize, fileSize);
                int len;
                while ((len = instream.read(buffer)) != -1) {
                    // Stop and cancel are checked once per chunk, before it is written, so the
                    // chunk just read is discarded; stop saves status 0 and keeps the file for
                    // resuming, while cancel deletes both the file and its record.
                    if (request == null || request.isStop()) {
                        // 用户停止
                        downloader.setStatus(0);
                        downloadStrategy.updateDownloadInfo(downloader);
                        sendStop(handler, progressListener, downloader);
                        return;
                    } else if (request.isCancel()) {
                        FileUtils.deleteFile(downloader.getFilePath());
                        downloadStrategy.removeDownloadInfo(downloader);
                        sendCancel(handler, progressListener, downloader);
                        return;
                    }
                    randomAccessFile.write(buffer, 0, len);
                    completeSize += len;
                    downloader.setCompleteSize(completeSize);
                    // 将进度信息发送出去
                    int currentProgress = (int) (completeSize * 100 / fileSize);
                    if (currentProgress > progressSpan) {
                        progressSpan = currentProgress;
                        sendProgress(handler, progressListener, completeSize, fileSize);
                    }
                }
                // Flushes buffered bytes to disk before the file is hashed, so the check covers
                // every written byte.
                randomAccessFile.flush();
                String fileCheckString = downloadStrategy.getLocalFileCheckStr(filePath);
                String downLoaderCheckKey = downloader.getCheckKey();
                //比对安全码，成功则认为下载完成
                if (!StringUtils.equalValuableString(downLoaderCheckKey, fileCheckString)) {
                    FileUtils.deleteFile(filePath);
                    downloadStrategy.removeDownloadInfo(downloader);
                    throw new BaseException(10101, "download file check error.");
                }
                // 改名,去掉临时文件后缀
                filePath = filePath.replace(".temp", "");
                File newFile = new File(filePath);
                file.renameTo(newFile);
                downloader.setFilePath(filePath);
                // 最后更新下载的状态
                downloader.setStatus(2);
                downloadStrategy.updateDownloadInfo(downloader);
                sendComplete(handler, progressListener, filePath);
            } catch (IOException e) {
                //网络断开或写文件出现IO异常，更新下载状态，交由APP自己再处理
                downloader.setStatus(0);
                downloadStrategy.updateDownloadInfo(downloader);
                throw new HttpException(10207, "occur IOException in breakpoint downloading.", e);
            } finally {
                // An exception thrown from this finally block replaces any exception already
                // propagating from the try block.
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (IOException e) {
                    downloader.setStatus(0);
                    downloadStrategy.updateDownloadInfo(downloader);
                    throw new HttpException(10207, "occur IOException in close randomAccessFile.", e);
                }
            }
        }

        /**
         * 检查文件是否存在
         */
        private File checkFile(String filePath) throws IOException {
            // Returns the File whether or not it already existed; the caller opens it in "rw" mode
            // afterwards.
            File file = new File(filePath);
            // 如果文件不存在,再创建
            if (!file.exists()) {
                FileUtils.createFile(filePath);
            }
            return file;
        }

        /**
         * Writes the whole body from byte zero; FileOutputStream truncates any existing temp file.
         * Stop and cancel are read from the listener's request field, not from a parameter.
         */
        private void writeToFile(Handler handler, OkHttpProgressListener progressListener,
                                 InputStream instream, Downloader downloader,
                                 IDownloadStrategy downloadStrategy) throws BaseException {
            if (instream == null) {
                throw new HttpException(10207, "writeToFile. Failed to receive stream, instream is null.");
            }
            OutputStream outStream = null;
            long readLength = 0;
            long completeLength = 0;
            String filePath = downloader.getFilePath();
            File file = new File(filePath);
            if (!file.exists()) {
                file = FileUtils.createFile(file.getAbsolutePath());
            }
            if (file == null) {
                throw new BaseException(10106, "failed to create tempFile....");
            }
            try {
                completeLength = downloader.getFileSize();
                outStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                // Without a known size the percent stays 0, so only the initial progress callback
                // (0, size) is sent.
                int progressSpan = completeLength > 0 ? (int) (readLength * 100 / completeLength) : 0;
                sendProgress(handler, progressListener, readLength, completeLength);
                int length;
                while ((length = instream.read(buffer)) != -1) {
                    // Stop and cancel are handled the same way: the thrown IOException is caught
                    // below, the temp file is deleted and HttpException 10207 is raised.
                    if (request == null || request.isStop() || request.isCancel()) {
                        throw new IOException("user stop/cancel the downloading.");
                    }
                    outStream.write(buffer, 0, length);
                    readLength += length;
                    downloader.setCompleteSize(readLength);
                    // 将进度信息返回
                    int currentProgress = completeLength > 0 ? (int) (readLength * 100 / completeLength) : 0;
                    if (currentProgress > progressSpan) {
                        progressSpan = currentProgress;
                        sendProgress(handler, progressListener, readLength, completeLength);
                    }
                }
                String fileCheckString = downloadStrategy.getLocalFileCheckStr(filePath);
                String downLoaderCheckKey = downloader.getCheckKey();
                //比对安全码，成功则认为下载完成
                if (!StringUtils.equalValuableString(downLoaderCheckKey, fileCheckString)) {
                    FileUtils.deleteFile(filePath);
                    throw new BaseException(10101, "download file check error.");
                }
                // Every ".temp" in the absolute path is removed, as in writeToRandomFile.
                filePath = file.getAbsolutePath().replace(".temp", "");
                File newFile = new File(filePath);
                file.renameTo(newFile);
                downloader.setCompleteSize(readLength);
                downloader.setStatus(2);
                // The record is stored only now, already marked complete with status 2.
                downloadStrategy.addDownloadInfo(downloader);
                sendComplete(handler, progressListener, filePath);
            } catch (IOException e) {
                // Any IO failure, including a stop or cancel by the user, deletes the partial
                // file, so this mode never resumes.
                FileUtils.deleteFile(filePath);
                throw new HttpException(10207, "occur IOException in normal downloading.", e);
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    FileUtils.deleteFile(filePath);
                    throw new HttpException(10207, "occur IOException in close outStream.", e);
                }
            }
        }

        /**
         * 判断是否需要断点下载
         */
        private boolean isBreakPoint(long fileSize, Headers headers) {
            // Resuming requires a positive size and an Accept-Ranges value of "bytes" in any
            // letter case; a missing header or "none" gives false.
            String acceptRanges = headers.get("Accept-Ranges");
            return (fileSize > 0) && "bytes".equalsIgnoreCase(acceptRanges);
        }
    }
}
