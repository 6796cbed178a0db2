/*
 * Decides a plain download's checks, paths and records for the download engine.
 * prepareDownloadRequest first claims the request's key in the engine's shared executing set, then
 * attaches any stored record. getFilePath, getFileSize and getServerCheckStr read the reply's
 * headers, and getLocalFileCheckStr hashes the written file so the two check strings can be
 * compared. Records in edm_download are found by exact file path and updated or removed by _id;
 * database errors are logged and become null, 0 or nothing rather than being thrown.
 */
package com.huawei.it.w3m.core.http.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * The strategy of a plain HTTP download (a request that sets none): the file goes to
 * savePath/fileName (the name from the reply's Content-Disposition or the URL when none is given),
 * its size comes from Content-Range or Content-Length, and the finished file must match the
 * server's check string, the ETag, as the MD5 of the file in hex. Resume records are kept in
 * edm_download by file path. The same download may run only once at a time (10107).
 */
public class DefaultDownloadStrategy implements IDownloadStrategy {

    private static final String TAG = "DefaultDownloadStrategy";

    @Override
    public RetrofitDownloadRequest prepareDownloadRequest(RetrofitDownloadRequest request) throws BaseException {
        // The key is the URL, save path and file name run together, so requests differing in any
        // one of them may run side by side; with no file name set it is only the URL plus the save
        // path.
        String id = request.getUrl() + request.getSavePath() + request.getFileName();
        // add on the synchronized set returns false when the key is already there, which is how a
        // second identical request is refused while the first still holds it.
        if (!RetrofitHelper.getInstance().getRetrofitHttpDownload().getRequestQueueExecuting().getIdArr().add(id)) {
            throw new BaseException(10107, "The same download is executing.");
        }
        // May attach null when there is no record yet or no path can be built before the reply
        // arrives.
        request.setDownloader(getExistDownloader(request));
        return request;
    }

    @Override
    public Downloader createDownloader() {
        return new Downloader();
    }

    /**
     * The record of this request's file, unfinished (".temp") or finished; one with nothing
     * counted resumes from the bytes already on disk.
     */
    @Override
    public Downloader getExistDownloader(RetrofitDownloadRequest request) {
        String filePath;
        try {
            // There are no headers yet, so a request without a file name fails here with 10105 and
            // no record is looked up.
            filePath = getFilePath(request, null);
        } catch (BaseException e) {
            return null;
        }
        // The ".temp" record, for an unfinished file, is preferred over the record of the finished
        // path.
        Downloader downloader = findDownloadInfo(filePath + ".temp");
        if (downloader == null) {
            downloader = findDownloadInfo(filePath);
        }
        // A record with nothing counted takes its progress from the file on disk: fileSize 1000
        // and a 400-byte file give completeSize 400, while a file of 1000 bytes or more, or no
        // file, leaves it at 0.
        if (downloader != null && downloader.getCompleteSize() == 0) {
            File file = FileUtils.getFile(downloader.getFilePath());
            if (file != null && file.length() < downloader.getFileSize()) {
                downloader.setCompleteSize(file.length());
            }
        }
        return downloader;
    }

    @Override
    public String getFilePath(RetrofitDownloadRequest request, Headers headers) throws BaseException {
        String savePath = request.getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            throw new BaseException(10103, "download savePath is null.");
        }
        if (!savePath.endsWith(File.separator)) {
            savePath += File.separator;
        }
        String fileName = request.getFileName();
        // The reply's name is used only when the request names no file; an explicit name always
        // wins.
        if (TextUtils.isEmpty(fileName) && headers != null) {
            fileName = getFileName(null, headers);
            if (TextUtils.isEmpty(fileName)) {
                String url = request.getUrl();
                // Falls back to the URL's last segment without its query: a URL ending in
                // "/files/report.pdf?v=2" gives "report.pdf".
                fileName = url.substring(url.lastIndexOf('/') + 1).split("\\?")[0];
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new BaseException(10105, "get filename failed.");
        }
        return savePath + fileName;
    }

    @Override
    public String getFileName(String fileName, Headers headers) throws BaseException {
        // A given name is returned untouched; only an empty one with headers present is looked up.
        if (TextUtils.isEmpty(fileName) && headers != null) {
            String disposition = headers.get("Content-Disposition");
            int index = disposition == null ? -1 : disposition.indexOf("filename=");
            if (index >= 0) {
                // Skips the 9 characters of "filename=", drops quotes, trims, and keeps only the
                // last path part: 'attachment; filename="a.txt"' gives "a.txt", and "../x/b.txt"
                // gives "b.txt".
                fileName = new File(disposition.substring(index + 9).replace("\"", "").trim()).getName();
            }
        }
        return fileName;
    }

    @Override
    public long getFileSize(Headers headers) {
        String contentRange = headers.get("Content-Range");
        // Content-Range carries the whole file's size after the slash, so a resumed reply "bytes
        // 400-999/1000" gives 1000, not the 600 bytes sent; without it Content-Length is used, and
        // a missing or unparsable size gives 0.
        String size = contentRange != null && contentRange.contains("/")
                ? contentRange.substring(contentRange.indexOf('/') + 1) : headers.get("Content-Length");
        try {
            return size == null ? 0 : Long.parseLong(size.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getServerCheckStr(Headers headers) {
        String etag = headers == null ? null : headers.get("ETag");
        // Drops the weak marker and the quotes: W/"abc123" gives abc123, and no ETag gives an
        // empty string.
        return etag == null ? "" : etag.replace("W/", "").replace("\"", "").trim();
    }

    @Override
    public String getLocalFileCheckStr(String filePath) {
        if (FileUtils.getFile(filePath) == null) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            // Reads in 8192-byte chunks so a large file is never held in memory at once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Two lowercase hex digits per byte give the 32-character form that is compared
                // with the ETag.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogTool.e(TAG, "[method: getLocalFileCheckStr] " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTool.e(TAG, e);
                }
            }
        }
    }

    /**
     * The record of the download written to this file path.
     */
    @Override
    public Downloader findDownloadInfo(String filePath) {
        Cursor cursor = null;
        try {
            // _id DESC picks the newest row when several share a path; no row gives null.
            cursor = DBHelper.getInstance().getReadableDatabase().query("edm_download",
                    DBHelper.getInstance().allEdmColumn, "filePath=?", new String[]{filePath}, null, null, "_id DESC");
            return cursor.moveToFirst() ? getDownloaderByCursor(cursor) : null;
        } catch (Exception e) {
            LogTool.e(TAG, "[method: findDownloadInfo] " + e.getMessage(), e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Downloader getDownloaderByCursor(Cursor cursor) {
        // Fills a new Downloader from the current row; docId, docVersion, thumb and the URL are
        // not read, so they stay unset.
        Downloader downloader = createDownloader();
        downloader.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        downloader.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
        downloader.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));
        downloader.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
        downloader.setCheckKey(cursor.getString(cursor.getColumnIndex("checkKey")));
        downloader.setBreakPoints(cursor.getInt(cursor.getColumnIndex("isBreakPoints")) == 1);
        downloader.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        return downloader;
    }

    @Override
    public long addDownloadInfo(Downloader downloader) {
        try {
            // Returns the _id SQLite assigns (-1 from SQLite when the insert fails), or 0 when an
            // exception is thrown.
            return DBHelper.getInstance().getWritableDatabase().insert("edm_download", null, values(downloader));
        } catch (Exception e) {
            LogTool.e(TAG, "[method: addDownloadInfo] " + e.getMessage(), e);
            return 0;
        }
    }

    @Override
    public void updateDownloadInfo(Downloader downloader) {
        try {
            // Writes every field of values() over the row with this _id; an id that was never set
            // (0) matches no row, since autoincrement ids start at 1.
            DBHelper.getInstance().getWritableDatabase().update("edm_download", values(downloader), "_id=?",
                    new String[]{String.valueOf(downloader.getId())});
        } catch (Exception e) {
            LogTool.e(TAG, "[method: updateDownloadInfo] " + e.getMessage(), e);
        }
    }

    @Override
    public void removeDownloadInfo(Downloader downloader) {
        try {
            DBHelper.getInstance().getWritableDatabase().delete("edm_download", "_id=?",
                    new String[]{String.valueOf(downloader.getId())});
        } catch (Exception e) {
            LogTool.e(TAG, "[method: removeDownloadInfo] " + e.getMessage(), e);
        }
    }

    private ContentValues values(Downloader downloader) {
        // Holds no _id, so insert lets SQLite assign one and update keeps the existing id; docId,
        // docVersion and thumb are never written.
        ContentValues values = new ContentValues();
        values.put("fileSize", downloader.getFileSize());
        values.put("completeSize", downloader.getCompleteSize());
        values.put("filePath", downloader.getFilePath());
        values.put("checkKey", downloader.getCheckKey());
        values.put("isBreakPoints", downloader.isBreakPoints() ? 1 : 0);
        values.put("status", downloader.getStatus());
        return values;
    }

    /**
     * A plain download sends no headers of its own.
     */
    @Override
    public Map<String, String> getRequestHeaders() {
        return new HashMap<String, String>();
    }
}
