/*
 * Sends one JSON body by HTTP POST and reduces the outcome to a status code, wrapped in Result,
 * whose only check is whether that code was 200.
 */
package com.huawei.it.hwa.android.util;

import com.huawei.it.hwa.android.log.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils
{
    private HttpUtils()
    {
    }

    /** POSTs the JSON text to the url; the result tells whether the server took it (HTTP 200). */
    public static Result post(String url, String json)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait up to 15 seconds before failing with an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the request.
            return new Result(conn.getResponseCode());
        }
        catch (IOException e)
        {
            LogUtil.error("HttpUtils post " + url + ":" + e.toString());
            // -1 marks a failed connection or write, so isSuccess gives false.
            return new Result(-1);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    public static final class Result
    {
        private final int status;

        Result(int status)
        {
            this.status = status;
        }

        public boolean isSuccess()
        {
            // Only exactly 200 counts, so 201 or 204 also read as failure.
            return status == HttpURLConnection.HTTP_OK;
        }
    }
}
