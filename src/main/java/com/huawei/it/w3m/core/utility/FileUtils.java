/*
 * Wraps java.io file operations so that failures give null or false instead of exceptions: getFile
 * and createFile resolve paths, deleteFile and copyFile build on them, and getFreeBytes reports
 * space. Errors are logged under the tag FileUtils rather than thrown, so callers must check for
 * null or false.
 */
package com.huawei.it.w3m.core.utility;

import com.huawei.it.w3m.core.log.LogTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the download engine.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The file at the path, or null when there is none.
     */
    public static File getFile(String path) {
        // A null path answers null instead of throwing from the File constructor.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public static boolean deleteFile(String path) {
        File file = getFile(path);
        // False both when nothing is there and when the delete fails.
        return file != null && file.delete();
    }

    /**
     * Creates the file and its folders; null when it cannot be created.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folder could not be made,
                // createNewFile throws and the method answers null.
                parent.mkdirs();
            }
            // An existing file is returned as it is, with its contents kept.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            LogTool.e(TAG, "[method: createFile] " + e.getMessage());
            return null;
        }
    }

    public static boolean copyFile(String fromPath, String toPath) {
        File to = createFile(toPath);
        if (getFile(fromPath) == null || to == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fromPath);
            // FileOutputStream truncates the destination, so an existing file is overwritten
            // rather than appended to.
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KiB pieces until read returns -1 at the end of the source.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogTool.e(TAG, "[method: copyFile] " + e.getMessage());
            return false;
        } finally {
            // Both streams are closed whether the copy finished or threw; close skips a stream
            // that was never opened.
            close(in);
            close(out);
        }
    }

    /**
     * The bytes free on the storage that holds the folder (or its nearest existing parent).
     */
    public static long getFreeBytes(String dir) {
        File file = new File(dir).getAbsoluteFile();
        // Walks up to the nearest existing folder; e.g. for "/data/x/y" where only "/data" exists,
        // it tries "/data/x/y", then "/data/x", then "/data".
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        // 0 when no folder on the path exists.
        return file == null ? 0 : file.getUsableSpace();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close failures are logged and swallowed so they do not change the copy's result.
                LogTool.e(TAG, "[method: close] " + e.getMessage());
            }
        }
    }
}
