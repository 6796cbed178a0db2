package com.huawei.it.w3m.core.http.download;

import android.database.Cursor;

import com.huawei.it.w3m.core.exception.BaseException;

import java.util.Map;

import okhttp3.Headers;

/**
 * What a kind of download decides for the engine (RetrofitDownload): the pre-check of a request,
 * the local path and name, the size and check string read from the reply, the local check string,
 * the stored resume records, and the headers its requests carry.
 */
public interface IDownloadStrategy {

    RetrofitDownloadRequest prepareDownloadRequest(RetrofitDownloadRequest request) throws BaseException;

    Downloader createDownloader();

    Downloader getExistDownloader(RetrofitDownloadRequest request);

    String getFilePath(RetrofitDownloadRequest request, Headers headers) throws BaseException;

    String getFileName(String fileName, Headers headers) throws BaseException;

    long getFileSize(Headers headers);

    String getServerCheckStr(Headers headers);

    String getLocalFileCheckStr(String filePath);

    Downloader findDownloadInfo(String key);

    Downloader getDownloaderByCursor(Cursor cursor);

    long addDownloadInfo(Downloader downloader);

    void updateDownloadInfo(Downloader downloader);

    void removeDownloadInfo(Downloader downloader);

    Map<String, String> getRequestHeaders() throws BaseException;
}
