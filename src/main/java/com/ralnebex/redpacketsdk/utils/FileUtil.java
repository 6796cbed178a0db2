/*
 * Collects failed-request records in rp_error.log under the app's files directory, one Gson JSON
 * line per ErrorLogBean, and posts them in one batch. createObject fills a bean, writeObjectToFile
 * appends it, and checkUpload reads every line into a JSONArray, deletes the file and queues a
 * POST to the log URL. Both file methods are synchronized on the one instance. RedPacket's context
 * must be set by initRedPacket before either runs, because logFile reads it.
 */
package com.ralnebex.redpacketsdk.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.ErrorLogBean;
import com.ralnebex.redpacketsdk.constant.ApiConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the request errors in a file, one JSON line each, and sends them to the server at most
 * once a day.
 */
public class FileUtil {
    /**
     * 86,400,000 ms, one day. lastUpload starts at 0, so the first check that finds the file
     * uploads it.
     */
    private static final long UPLOAD_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final FileUtil INSTANCE = new FileUtil();
    private long lastUpload;

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    private File logFile() {
        return new File(RedPacket.getInstance().getContext().getFilesDir(), "rp_error.log");
    }

    public ErrorLogBean createObject(String name, String url, String timestamp, String msg, String requestId) {
        ErrorLogBean bean = new ErrorLogBean();
        bean.setName(name);
        bean.setUrl(url);
        bean.setTimestamp(timestamp);
        bean.setErrorMsg(msg);
        bean.setRequestId(requestId);
        return bean;
    }

    public synchronized void writeObjectToFile(ErrorLogBean bean) {
        try (FileWriter writer = new FileWriter(logFile(), true)) {
            writer.write(new Gson().toJson(bean) + "\n");
        } catch (IOException e) {
            RPLogger.log("FileUtil", e.toString());
        }
    }

    /** Sends the kept errors when there are some and the last upload is a day old; the file starts afresh. */
    public synchronized void checkUpload(long now) {
        final File file = logFile();
        if (!file.exists() || now - lastUpload < UPLOAD_INTERVAL) {
            return;
        }
        // lastUpload moves forward before the file is read, so a read or parse failure still waits
        // a full day before the next try.
        lastUpload = now;
        JSONArray logs = new JSONArray();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                logs.put(new JSONObject(line));
            }
            // The file is deleted only after every line has parsed and before the request is
            // queued. A bad line throws first and leaves the file in place.
            file.delete();
            RedPacket.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, ApiConstants.LOG_URL,
                    new JSONObject().put("logs", logs), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, null), "");
        } catch (Exception e) {
            RPLogger.log("FileUtil", e.toString());
        }
    }
}
