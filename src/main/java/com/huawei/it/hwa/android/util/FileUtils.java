package com.huawei.it.hwa.android.util;

import android.content.Context;

import com.huawei.it.hwa.android.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileUtils
{
    private FileUtils()
    {
    }

    /** The text of a file in the app's private files folder; "" when it can't be read. */
    public static String readFileString(Context context, String fileName)
    {
        try
        {
            return read(new File(context.getFilesDir(), fileName));
        }
        catch (IOException e)
        {
            LogUtil.error("FileUtils readFileString:" + e.toString());
            return "";
        }
    }

    /**
     * Reads a folder that holds one JSON object per file (the event cache). The array holds the
     * objects, then a last object whose "delFiles" is the List of the files read, to be deleted
     * once the objects are sent. A file that doesn't parse is left out of the array but listed.
     * Returns null when the folder can't be listed.
     */
    public static JSONArray readJsonArray(String absPath)
    {
        File[] files = new File(absPath).listFiles();
        if (files == null) { return null; }
        JSONArray array = new JSONArray();
        List<File> delFiles = new ArrayList<File>();
        for (File file : files)
        {
            try
            {
                array.put(new JSONObject(read(file)));
            }
            catch (Exception e)
            {
                LogUtil.error("FileUtils readJsonArray " + file + ":" + e.toString());
            }
            delFiles.add(file);
        }
        JSONObject last = new JSONObject();
        try
        {
            last.put("delFiles", delFiles);
        }
        catch (JSONException e)
        {
            LogUtil.error("FileUtils readJsonArray:" + e.toString());
        }
        array.put(last);
        return array;
    }

    /** Replaces the file's content with the text. */
    public static void writeFile(File file, String text) throws IOException
    {
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            out.write(text.getBytes("UTF-8"));
        }
        finally
        {
            out.close();
        }
    }

    private static String read(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1)
            {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
