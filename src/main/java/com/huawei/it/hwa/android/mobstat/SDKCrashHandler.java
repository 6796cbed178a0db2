/*
 * Installs itself as the process-wide default uncaught-exception handler. When exception logging
 * is enabled in the manifest, each crash is appended as a JSON record to a private cache file and
 * the log sender is notified. Control then passes to the handler that was installed before it.
 * Saving reads the cache back, which deletes it, and rewrites it with the new record added. init
 * must run before a crash so that a context is set.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class SDKCrashHandler implements UncaughtExceptionHandler
{

    private static SDKCrashHandler instance = new SDKCrashHandler();

    /**
     * Holds the handler that was the default before init; because it stays non-null after the
     * first init, repeated init calls cannot chain this handler to itself.
     */
    private UncaughtExceptionHandler previousHandler = null;

    private Context context = null;

    public static SDKCrashHandler getInstance()
    {
        return instance;
    }

    /** 保存异常信息 */
    private void saveException(long timeMillis, String crashContent, String brief)
    {
        // Skips saving when init has not set a context; brief must also be non-null here, since
        // trim is called on it.
        if (this.context == null || crashContent == null) { return; }
        if (brief.trim().equals("")) { return; }
        try
        {
            JSONObject exceptObj = new JSONObject();
            exceptObj.put("t", timeMillis);
            exceptObj.put("c", crashContent);
            exceptObj.put("y", brief);
            // uid
            exceptObj.put("uid", UserManager.getInstance().getUid(this.context));
            // d_id
            String uniqueID = DeviceUtils.getDeviceId(this.context);
            exceptObj.put("d_id", uniqueID);
            // Reading the cache also deletes the file, so the write below recreates it with the
            // old records plus this one; for example, two saved crashes followed by a third leave
            // a three-element array.
            JSONArray curArr = readExceptionCache(this.context);
            if (curArr == null)
            {
                curArr = new JSONArray();
            }
            // 组建异常LOG的array
            curArr.put(exceptObj);
            FileOutputStream local = context.openFileOutput("__local_except_cache.json", Context.MODE_PRIVATE);
            local.write(curArr.toString().getBytes("UTF-8"));
            local.flush();
            local.close();
        }
        catch (Exception e)
        {
            LogUtil.error("SDKCrashHandler saveException:"+e.toString());
        }
    }

    /*
     * 初始化
     */

    public void init(Context context)
    {
        if (previousHandler == null)
        {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        if (this.context == null)
        {
            // Keeps the application context rather than the passed one, so no activity is held for
            // the life of the process; only the first call sets it.
            this.context = context.getApplicationContext();
        }
    }

    // 读取异常日志信息
    @SuppressWarnings("resource")
    protected JSONArray readExceptionCache(Context context)
    {
        if (context == null) { return null; }
        JSONArray result = null;
        File local = new File(context.getFilesDir(), "__local_except_cache.json");
        FileInputStream fis = null;
        try
        {
            if (!local.exists()) { return result; }
            fis = context.openFileInput("__local_except_cache.json");
            int length = 0;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte bytes[] = new byte[1024];
            long count = 0;
            while ((length = (fis.read(bytes))) != -1)
            {
                buffer.write(bytes, 0, length);
                count += length;
                // 文件大小限制 200k
                if (count > 1024 * 200) break;
            }
            fis.close();
            if (buffer.size() != 0)
            {
                result = new JSONArray(buffer.toString("UTF-8"));
            }
        }
        catch (Exception e)
        {
            LogUtil.error("SDKCrashHandler readException:"+e.toString());
        }
        try
        {
            // The file is deleted whether or not reading or parsing succeeded.
            local.delete();
        }
        catch (Exception e)
        {
            LogUtil.error("SDKCrashHandler readException:"+e.toString());
        }
        return result;
    }

    @Override
    public void uncaughtException(Thread paramThread, Throwable throwable)
    {
        if (AppConfig.getInstance().isExceptionLogEnabled(this.context))
        {
            String what = throwable.toString();
            String brief = "";
            if (what != null && !what.equals(""))
                try
                {
                    // brief is the text before the first colon of the exception's string form; for
                    // example, "java.lang.IllegalStateException: bad" gives
                    // "java.lang.IllegalStateException".
                    String array[] = what.split(":");
                    if (what.length() > 1)
                    {
                        brief = array[0];
                    }
                    else
                        brief = what;
                }
                catch (Exception e)
                {
                    LogUtil.error("SDKCrashHandler uncaughtException:"+e.toString());
                }
            if (brief == null || brief.equals(""))
                brief = what;
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            throwable.printStackTrace(printWriter);
            printWriter.close();
            String crashContent = info.toString();
            saveException(System.currentTimeMillis(), crashContent, brief);
            LogSender.getInstance().onCrash(this.context);
        }
        // Forwards the crash to the previous handler so the platform's normal crash handling still
        // runs, unless that handler is this one.
        if (!previousHandler.equals(this))
        {
            previousHandler.uncaughtException(paramThread, throwable);
        }
    }

}
