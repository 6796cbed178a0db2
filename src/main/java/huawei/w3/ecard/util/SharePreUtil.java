package huawei.w3.ecard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All reads and writes use one private preferences file named FLAG + "_NewcapecDatas". Set FLAG
 * before the first call, because changing it later switches to a different file. If FLAG is still
 * null, the name becomes "null_NewcapecDatas".
 */
public class SharePreUtil {
    private static final String SAVEDATA_KEY = "_NewcapecDatas";
    public static String FLAG;
    public static String TAG = "SharePre";

    /**
     * 保存String
     * @param context            上下文对象
     * @param key           key
     * @param value         需要保存的字符串
     */
    public static void saveString(Context context, String key, String value) {
        Log.i(TAG, "saveString");
        SharedPreferences mSharedPreferences = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(key, value);
        // 提交事务
        mEditor.commit();     
    }
    
    /**
     * 获取String信息
     * @param context      上下文对象
     * @param key     key
     * @return  返回指定字符串
     */
    public static  String getString(Context context, String key) {
        Log.i(TAG, "getString");
        SharedPreferences mSharedPreferences = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        // Returns null when the key was never saved.
        return  mSharedPreferences.getString(key, null);
    }
    
    /**
     * 保存int信息
     * @param context      上下文对象
     * @param key     key
     * @param value        需要保存的最新
     */
    public  static void saveInt(Context context, String key, int value) {
        Log.i(TAG, "saveInt");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // 提交事务
        editor.commit();
    }

    /**
     * 获取int信息
     * @param context      上下文对象
     * @param key     key
     * @return   返回想要获取的int值
     */
    public static int getInt(Context context, String key) {
        Log.i(TAG, "getInt");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        // Returns 0 for a missing key, which looks the same as a stored 0. Use containsKey to tell
        // them apart.
        return sp.getInt(key, 0);
    }
    
    /**
     * 保存float信息
     * @param context    上下文对象
     * @param key     key
     * @param value   float需要保存的信息
     */
    public  static void saveFloat(Context context, String key, Float value) {
        Log.i(TAG, "saveFloat");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // value must not be null, because it is unboxed for putFloat and null would throw
        // NullPointerException.
        editor.putFloat(key, value);   
        // 提交事务
        editor.commit();    
    }

    /**
     * 获取float信息
     * @param context    上下文对象
     * @param key     key
     * @return  返回float信息
     */
    public  static Float getFloat(Context context, String key) {
        Log.i(TAG, "getFloat");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        // Returns 0.0f for a missing key.
        return  sp.getFloat(key, 0.0f);
    }
    
    /**
     * 保存boolean信息
     * @param context        上下文对象
     * @param key         key
     * @param value       需要保存的boolean信息
     */
    public static void saveBoolean(Context context, String key, Boolean value) {
        Log.i(TAG, "saveBoolean");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        
        // value must not be null, because it is unboxed for putBoolean.
        editor.putBoolean(key,  value);
        // 提交事务
        editor.commit();
    }
    
    /**
     * 获取boolean信息
     * @param context        上下文对象
     * @param key         key
     * @return   返回获取的boolean 信息
     */
    public static  boolean getBoolean(Context context, String key) {
        Log.i(TAG, "getBoolean");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        // Returns false for a missing key. Use the overload below to choose another default.
        return  sp.getBoolean(key, false);
    } 
    
    /**
     * 获取boolean信息
     * @param context        上下文对象
     * @param key         key
     * @param defValue    默认值
     * @return   返回获取的boolean 信息
     */
    public static  boolean getBoolean(Context context, String key, boolean defValue) {
        Log.i(TAG, "getBoolean");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        return  sp.getBoolean(key, defValue);
    } 
  

    /**
     * 判断Key 是否存在
     */
    public static boolean containsKey(Context context, String key) {
        Log.i(TAG, "containsKey");
        SharedPreferences sp = context.getSharedPreferences(FLAG + SAVEDATA_KEY, Context.MODE_PRIVATE);
        // Lets callers tell an absent key from a stored 0, 0.0f or false.
        return sp.contains(key);
    }
}
