/*
 * Static file helpers for the app manager: deleting files and folders, checking external storage,
 * copying a stream to a file, and saving or loading one serialized object per file. The stream
 * helpers close what they open, log I/O failures under one tag and report them as false or null
 * instead of throwing. The one exception is streamWriteFile, which throws when the target cannot
 * be opened.
 */
package com.huawei.it.w3m.appmanager.utility;

import com.huawei.it.w3m.core.log.LogTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers of the app manager: its folders on the SD card or in the app's files, bundle
 * copies and the saved update records.
 */
public class FileUtils {

    private static final String TAG = "app_manager_log";

    /**
     * False for a folder or a missing path, since only regular files are deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    /**
     * Empties a folder depth first, because File.delete refuses a folder that still has entries.
     * For a plain file listFiles gives null, so only the file is removed. The result reflects only
     * the final delete of this path.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean isSDCardAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * The SD card's root, ending with a separator.
     */
    public static String getSDCardPath() {
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Writes the stream to the file, making its folders; the stream is closed. A write that fails
     * halfway leaves no file.
     */
    public static void streamWriteFile(InputStream in, String destPath) throws FileNotFoundException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // Folders are made first because the FileOutputStream below would otherwise fail with
        // FileNotFoundException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing flushes the buffer. On failure the partial file is deleted so no truncated
            // copy stays.
            out.close();
        } catch (IOException e) {
            LogTool.e(TAG, "[method:streamWriteFile] " + destPath + ": " + e.getMessage());
            close(out);
            dest.delete();
        } finally {
            close(in);
        }
    }

    public static Object readObject(String dir, String name) {
        File file = new File(dir, name);
        // A missing file or a folder gives null without logging.
        if (!file.isFile()) {
            return null;
        }
        InputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new java.io.FileInputStream(file);
            in = new ObjectInputStream(new BufferedInputStream(fileIn));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogTool.e(TAG, "[method:readObject] " + file + ": " + e.getMessage());
            return null;
        } finally {
            // Closing the object stream also closes fileIn. The second close matters when the
            // ObjectInputStream constructor fails, leaving in null while fileIn is open.
            close(in);
            close(fileIn);
        }
    }

    public static boolean writeObject(String dir, String name, Object object) {
        // The mkdirs result is ignored; a folder that cannot be written surfaces as an IOException
        // below and a false result.
        new File(dir).mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, name))));
            out.writeObject(object);
            out.close();
            return true;
        } catch (IOException e) {
            LogTool.e(TAG, "[method:writeObject] " + name + ": " + e.getMessage());
            return false;
        } finally {
            // After a successful close this does nothing; it matters when writeObject throws and
            // out is still open.
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogTool.e(TAG, e);
            }
        }
    }
}
