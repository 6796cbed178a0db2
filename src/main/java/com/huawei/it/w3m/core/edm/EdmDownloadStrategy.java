/*
 * Download strategy for EDM documents. prepareDownloadRequest blocks duplicate concurrent
 * downloads and attaches any resumable record from the edm_download SQLite table. The path and
 * name methods build the local target file from the save path and either the given name or the
 * Content-Disposition header. The header methods supply the total size and the server CRC, and
 * getLocalFileCheckStr supplies the matching local CRC. The remaining methods map EdmDownloader
 * objects to and from table rows.
 */
package com.huawei.it.w3m.core.edm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.it.edm.encrypt.EdmAESEncryptor;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.download.DBHelper;
import com.huawei.it.w3m.core.http.download.Downloader;
import com.huawei.it.w3m.core.http.download.IDownloadStrategy;
import com.huawei.it.w3m.core.http.download.RetrofitDownloadRequest;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.utility.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 空间附件下载管理类
 */
public class EdmDownloadStrategy implements IDownloadStrategy {
    private static final String TAG = "EdmDownloadStrategy";

    /**
     * Sent encrypted in the Hw-Soa-Token header.
     */
    private String token;
    /**
     * Key for the edm_download lookup; getExistDownloader uses this field, not anything from the
     * request.
     */
    private String docId;
    private String docVersion;
    private DBHelper dbHelper;

    /**
     * Instantiates a new EdmDownloadStrategy.
     *
     * @param token      the edm-soa-token
     * @param docId      the download docId
     * @param docVersion the download docVersion
     */
    public EdmDownloadStrategy(String token, String docId, String docVersion) {
        this.token = token;
        this.docId = docId;
        this.docVersion = docVersion;
        dbHelper = DBHelper.getInstance();
    }

    @Override
    public RetrofitDownloadRequest prepareDownloadRequest(RetrofitDownloadRequest request) throws BaseException {
        String url = request.getUrl();
        String savePath = request.getSavePath();
        String fileName = request.getFileName();
        // Duplicate key: the same url, save path and name concatenated. For example, "u" + "/d/" +
        // "a.pdf" gives "u/d/a.pdf".
        String id = url + savePath + fileName;
        // The check comes before the add, so a second identical request fails with 10107 while the
        // first id is still registered.
        if (RetrofitHelper.getInstance().getRetrofitHttpDownload().getRequestQueueExecuting().getIdArr().contains(id)) {
            throw new BaseException(10107, "The same edm download is executing.");
        }

        RetrofitHelper.getInstance().getRetrofitHttpDownload().getRequestQueueExecuting().getIdArr().add(id);

        // May be null, meaning there is no usable record to resume.
        Downloader exist = getExistDownloader(request);
        request.setDownloader(exist);
        return request;
    }

    @Override
    public Downloader createDownloader() {
        EdmDownloader edmDownload = new EdmDownloader();
        edmDownload.setDocId(docId);
        edmDownload.setDocVersion(docVersion);
        return edmDownload;
    }

    @Override
    public Downloader getExistDownloader(RetrofitDownloadRequest request) {
        //查询数据库中是否存在下载的数据
        EdmDownloader edmDownload = findDownloadInfo(docId);

        if (edmDownload != null) {
            String savePath = null;
            try {
                // With null headers and an empty request file name, getFileName returns "", so
                // this gives just the save directory with a trailing separator.
                savePath = getFilePath(request, null);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            // Discards the record when its stored file lies outside the requested save location,
            // so a download is never resumed into a different directory.
            if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(edmDownload.getFilePath())
                    || !edmDownload.getFilePath().startsWith(savePath)) {
                edmDownload = null;
            } else {
                // Repairs a record with no progress from the file on disk. For example, with
                // fileSize 1000 and a local file of 400 bytes, completeSize becomes 400; a file of
                // 1000 bytes or more leaves it at 0.
                if (edmDownload.getCompleteSize() == 0) {
                    File file = FileUtils.getFile(edmDownload.getFilePath());
                    if (file != null) {
                        long localSize = file.length();
                        if (localSize < edmDownload.getFileSize()) {
                            edmDownload.setCompleteSize(localSize);
                        }
                    }
                }
            }
        }
        return edmDownload;
    }


    @Override
    public String getFilePath(RetrofitDownloadRequest request, Headers headers) throws BaseException {
        String savePath = request.getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            throw new BaseException(10103, "download savePath is null.");
        }
        // Adds the separator so that "/sdcard/dl" and "a.pdf" join as "/sdcard/dl/a.pdf".
        if (!savePath.endsWith(File.separator)) {
            savePath += File.separator;
        }
        String fileName = getFileName(request.getFileName(), headers);
        savePath = savePath + fileName;
        return savePath;
    }

    @Override
    public String getFileName(String fileName, Headers headers) throws BaseException {
        // A non-empty caller-supplied name is returned unchanged and never passes through
        // getBaseName.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "";
            if (headers != null) {
                // A header value of attachment;filename="x/report.pdf" loses the prefix and
                // quotes, leaving x/report.pdf, and getBaseName then gives report.pdf.
                String conDisposition = headers.get("Content-Disposition");

                if (!TextUtils.isEmpty(conDisposition)) {
                    fileName = conDisposition.replace("attachment;filename=", "").replaceAll("\"", "");//替换掉没用的字符串
                }
                // A name with no dot is passed to the EDM decryptor before the base name is taken.
                if (fileName != null && fileName.indexOf(".") == -1) {
                    //加密名称
                    fileName = EdmAESEncryptor.getInstance().decrypt(fileName);
                }
                fileName = getBaseName(fileName);
                // Throws 10105 only when headers were given; with null headers an empty name is
                // returned as "".
                if (TextUtils.isEmpty(fileName)) {
                    throw new BaseException(10105, "get filename failed.");
                }
            }
        }
        return fileName;
    }

    /**
     * Keeps only the text after the last '/' or '\', so "a\b/c.txt" gives "c.txt". A result of "."
     * or ".." becomes "", which getFileName rejects.
     */
    private static String getBaseName(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String baseName = name.substring(index + 1);
        if (".".equals(baseName) || "..".equals(baseName)) {
            return "";
        }
        return baseName;
    }

    /**
     * 获取文件大小
     *
     * @param headers
     * @return
     */
    @Override
    public long getFileSize(final Headers headers) {
        String fileSize = "";
        String contentRange = headers.get("Content-Range");
        LogTool.p(TAG, "[Method:getFileSize]  contentRange:" + contentRange);
        // A header of "bytes 100-199/1000" yields "1000" from the part after '/'.
        if (contentRange == null) {
            // A full response without Content-Range carries the whole size in Content-Length.
            fileSize = headers.get("Content-Length");
        } else if (contentRange.indexOf("/") != -1 && contentRange.split("/").length > 1) {
            fileSize = contentRange.split("/")[1];
        }
        // Returns 0 when neither header gives a value; a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        return !TextUtils.isEmpty(fileSize) ? Long.valueOf(fileSize) : 0;
    }

    @Override
    public String getServerCheckStr(final Headers headers) {
        // Returns "" rather than null in every case, so callers can compare the result directly.
        if (headers == null) {
            LogTool.p(TAG, "[Method:getServerCheckStr]  headers is null..");
            return "";
        } else {
            String crcString = headers.get("EDM-Content-CRC32");
            LogTool.d(TAG, "[Method:getServerCheckStr] crcString:" + crcString);
            return crcString == null ? "" : crcString;
        }
    }


    @Override
    public String getLocalFileCheckStr(final String filePath) {
        // Decimal CRC32 string of the local file, or "0" if it cannot be read.
        return Edm.crcChecksum(filePath);
    }

    @Override
    public EdmDownloader findDownloadInfo(String docId) {
        EdmDownloader edmDownloader = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is used; with no row, or on any error, the result is
            // null.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] params = new String[]{docId};
            cursor = db.query("edm_download", dbHelper.allEdmColumn, "docId=?", params, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                edmDownloader = getDownloaderByCursor(cursor);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "[method: findDownloadInfo]: error message: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return edmDownloader;
    }

    @Override
    public EdmDownloader getDownloaderByCursor(Cursor cursor) {
        EdmDownloader edmDownloader = new EdmDownloader();
        edmDownloader.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        edmDownloader.setDocId(cursor.getString(cursor.getColumnIndex("docId")));
        edmDownloader.setDocVersion(cursor.getString(cursor.getColumnIndex("docVersion")));
        edmDownloader.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
        edmDownloader.setCompleteSize(cursor.getLong(cursor.getColumnIndex("completeSize")));
        edmDownloader.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
        edmDownloader.setCheckKey(cursor.getString(cursor.getColumnIndex("checkKey")));
        // The flag is stored as the integer 1 or 0.
        edmDownloader.setBreakPoints(cursor.getInt(cursor.getColumnIndex("isBreakPoints")) == 1);
        edmDownloader.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        edmDownloader.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
        return edmDownloader;
    }

    @Override
    public long addDownloadInfo(Downloader edmDownloader) {
        // Returns 0 for a null downloader or an exception. SQLiteDatabase.insert itself returns -1
        // when the insert fails.
        long rowId = 0;
        if (edmDownloader != null)
            try {
                ContentValues columnValues = getContentValuesByDownloadInfo((EdmDownloader) edmDownloader);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowId = db.insert("edm_download", null, columnValues);
            } catch (Exception e) {
                LogTool.e(TAG, "[method: addDownloadInfo] error message: " + e.getMessage(), e);
            }
        return rowId;
    }

    @Override
    public void updateDownloadInfo(Downloader edmDownloader) {
        if (edmDownloader != null) {
            try {
                ContentValues columnValues = getContentValuesByDownloadInfo((EdmDownloader) edmDownloader);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Matches the row by _id. Empty string fields are left out of the values, so those
                // columns keep their stored contents.
                long affectedRecords = db.update("edm_download", columnValues, "_id=" + edmDownloader.getId(), null);
            } catch (Exception e) {
                LogTool.e(TAG, "[method: updateDownloadInfo] error message: " + e.getMessage(), e);
            }
        }
    }

    @Override
    public void removeDownloadInfo(Downloader edmDownloader) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("edm_download", "_id=" + edmDownloader.getId(), null);
        } catch (Exception e) {
            LogTool.e(TAG, "[method: removeDownloadInfo] error message: " + e.getMessage(), e);
        }
    }

    /**
     * Copies only non-empty string fields but always writes the sizes, status and breakpoint flag,
     * so an update can reset numbers to 0 but cannot clear text.
     */
    private ContentValues getContentValuesByDownloadInfo(EdmDownloader edmDownloader) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(edmDownloader.getDocId())) {
            values.put("docId", edmDownloader.getDocId());
        }
        if (!TextUtils.isEmpty(edmDownloader.getDocVersion())) {
            values.put("docVersion", edmDownloader.getDocVersion());
        }
        values.put("fileSize", edmDownloader.getFileSize());
        values.put("completeSize", edmDownloader.getCompleteSize());
        if (!TextUtils.isEmpty(edmDownloader.getFilePath())) {
            values.put("filePath", edmDownloader.getFilePath());
        }
        if (!TextUtils.isEmpty(edmDownloader.getCheckKey())) {
            values.put("checkKey", edmDownloader.getCheckKey());
        }
        values.put("isBreakPoints", edmDownloader.isBreakPoints() ? 1 : 0);
        values.put("status", edmDownloader.getStatus());
        if (!TextUtils.isEmpty(edmDownloader.getThumb())) {
            values.put("thumb", edmDownloader.getThumb());
        }
        return values;
    }

    @Override
    public Map<String, String> getRequestHeaders() throws BaseException {
        Map<String, String> header = new HashMap<>();
        try {
            header.put("Connection", "Keep-Alive");
            header.put("Charsert", "UTF-8");
            // The device UUID and the token are both encrypted with the EDM AES encryptor before
            // sending.
            header.put("Hw-Imei-Number", EdmAESEncryptor.getInstance().encrypt(LoginUtil.getUUID()));
            header.put("Hw-Soa-Token", EdmAESEncryptor.getInstance().encrypt(token));
            // Asks for the whole file starting at byte 0.
            header.put("Range", "bytes=0-");
        } catch (UnsupportedEncodingException e) {
            // Encryption failure surfaces as BaseException 10202 rather than a partial header map.
            throw new BaseException(10202, "get request headers error.");
        }
        return header;
    }
}
