package com.huawei.it.w3m.core.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;

/**
 * SharedPreferences Utility
 * 
 */
public class PreferenceUtils
{
    private static final String TAG = "PreferenceUtils";
    
    
    /**
     * Captured once, when the class loads. If the application context is unavailable at that
     * moment, every save is skipped and every read returns its default for the life of the
     * process.
     */
    private static final Context context = SystemUtil.getApplicationContext();

    /**
     * 存储String类型数据.
     * <p>
     * Save String type data.
     * 
     * @param key KEY值.
     * @param value value.
     * @param name .
     */
    @SuppressLint("InlinedApi")
    public static void save(String name, String key, String value)
    {
        // Uses commit, which blocks the calling thread until the value is written to disk. All
        // save overloads work this way.
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            SharedPreferences.Editor editer = setting.edit();
            editer.putString(key, value);
            editer.commit();
        }
        else
        {
            LogTool.e(TAG, "[Method:save] ——> the context is null");
        }
    }

    /**
     * 存储Int类型数据.
     * <p>
     * Save Int type data.
     * 
     * @param key KEY值.
     * @param value value.
     * @param name .
     */
    @SuppressLint("InlinedApi")
    public static void save(String name, String key, int value)
    {
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            SharedPreferences.Editor editer = setting.edit();
            editer.putInt(key, value);
            editer.commit();
        }
        else
        {
            LogTool.e(TAG, "[Method:save] ——> the context is null");
        }
    }

    /**
     * 存储Long类型数据.
     * <p>
     * Save Long type data.
     * 
     * @param key KEY值.
     * @param value Value.
     * @param name .
     */
    @SuppressLint("InlinedApi")
    public static void save(String name, String key, long value)
    {
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            SharedPreferences.Editor editer = setting.edit();
            editer.putLong(key, value);
            editer.commit();
        }
        else
        {
            LogTool.e(TAG, "[Method:save] ——> the context is null");
        }
    }

    /**
     * 存储boolean类型数据.
     * <p>
     * Save boolean type data.
     * 
     * @param key KEY值.
     * @param value value.
     * @param name .
     */
    @SuppressLint("InlinedApi")
    public static void save(String name, String key, boolean value)
    {
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            SharedPreferences.Editor editer = setting.edit();
            editer.putBoolean(key, value);
            editer.commit();
        }
        else
        {
            LogTool.e(TAG, "[Method:save] ——> the context is null");
        }
    }

    /**
     * 存储Float类型数据.
     * <p>
     * Save Float type data.
     * 
     * @param key KEY值.
     * @param value Value.
     * @param name .
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void save(String name, String key, Float value)
    {
        // The value is unboxed for putFloat, so it must not be null.
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            SharedPreferences.Editor editer = setting.edit();
            editer.putFloat(key, value);
            editer.commit();
        }
        else
        {
            LogTool.e(TAG, "[Method:save] ——> the context is null");
        }
    }

    /**
     * 读取数据.
     * <p>
     * Read boolean data.
     * 
     * @param key KEY值.
     * @param defValue 默认value.
     * @param name .
     * @return value
     */
    @SuppressLint("InlinedApi")
    public static boolean read(String name, String key, boolean defValue)
    {
        // If the key holds a value of a different type, SharedPreferences throws
        // ClassCastException instead of returning defValue. The same applies to every read
        // overload.
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            return setting.getBoolean(key, defValue);
        }
        else
        {
            LogTool.e(TAG, "[Method:read] ——> the context is null");
        }

        return defValue;
    }

    /**
     * 读取数据.
     * <p>
     * Read int data.
     * 
     * @param key KEY值.
     * @param defValue 默认value.
     * @param name .
     * @return value
     */
    @SuppressLint("InlinedApi")
    public static int read(String name, String key, int defValue)
    {
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            return setting.getInt(key, defValue);
        }
        else
        {
            LogTool.e(TAG, "[Method:read] ——> the context is null");
        }

        return defValue;
    }

    /**
     * 读取数据.
     * <p>
     * Read float data.
     * 
     * @param key KEY值.
     * @param defValue 默认value.
     * @param name .
     * @return value
     */
    @SuppressLint("InlinedApi")
    public static float read(String name, String key, float defValue)
    {
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            return setting.getFloat(key, defValue);
        }
        else
        {
            LogTool.e(TAG, "[Method:read] ——> the context is null");
        }

        return defValue;
    }

    /**
     * 读取数据.
     * <p>
     * Read Long data.
     * 
     * @param key KEY值.
     * @param defValue 默认value.
     * @param name .
     * @return value
     */
    @SuppressLint("InlinedApi")
    public static long read(String name, String key, long defValue)
    {
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            return setting.getLong(key, defValue);
        }
        else
        {
            LogTool.e(TAG, "[Method:read] ——> the context is null");
        }

        return defValue;
    }

    /**
     * 读取数据.
     * <p>
     * Read String data.
     * 
     * @param key KEY值.
     * @param defValue 默认value.
     * @param name .
     * @return value
     */
    @SuppressLint("InlinedApi")
    public static String read(String name, String key, String defValue)
    {
        SharedPreferences setting = getSharedPreferences(name);
        if (setting != null)
        {
            return setting.getString(key, defValue);
        }
        else
        {
            LogTool.e(TAG, "[Method:read] ——> the context is null");
        }

        return defValue;
    }

    /**
     * 获得多进程读取数据的操作.
     * <p>
     * Access to SharedPreferences.
     * 
     * @param name .
     * @return SharedPreferences
     */
    @SuppressLint("InlinedApi")
    public static SharedPreferences getSharedPreferences(String name)
    {
        // Returns null only when the application context was null at class load, and callers must
        // check for that. The name selects the preferences file.
        if (context != null)
        {
            // From API 11 on, the file is opened with MODE_MULTI_PROCESS so values written by
            // another process are reloaded. Below API 11, plain MODE_PRIVATE is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
            }
            else
            {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        }
        return null;
    }
}
