/*
 * Uploads the three locally cached log kinds (page views, events and exceptions) to the configured
 * collector in that order. Each kind is sent as one JSON document wrapped with the app's name,
 * package, version and uid. App details are loaded once per run before any upload, and a
 * class-wide lock keeps two runs from uploading at the same time. A cache is deleted only after
 * its post reports success, so a failed or skipped upload leaves it for the next run; failures are
 * logged rather than thrown from run.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.objects.AppInfo;
import com.huawei.it.hwa.android.util.DeviceUtils;
import com.huawei.it.hwa.android.util.FileUtils;
import com.huawei.it.hwa.android.util.HttpUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发送离线数据
 */
final class SendDataThread extends Thread
{
    /**
     * Static, so it serialises runs across every instance, not just one thread object.
     */
    private static Object lock = new Object();

    private Context context;

    /**
     * Replaced by loadConfig at the start of each run, before any sender reads it.
     */
    private AppInfo config = new AppInfo();

    /**
     * 构造函数
     */
    public SendDataThread(Context ctx)
    {
        this.context = ctx;
    }

    private boolean sendPageLogs(final Context context){
        //page和event日志
        String file_name = "__local_page_cache.json";
        JSONArray json_arrays;
        File local ;
        boolean result = false;
        try
        {
            local = new File(context.getFilesDir(), file_name);
            if (!local.exists()) { 
                return false; 
            }            
            String page_cache = FileUtils.readFileString(context, file_name);
            json_arrays = new JSONArray(page_cache);
            JSONObject pageObj = new JSONObject();
            JSONArray pageArrays = new JSONArray();        
            JSONObject configJson = new JSONObject();
            try
            {
                // The cached array goes under "pv" inside a one-element "ss" array, beside the app
                // fields; a JSON error here is only logged, so a partly built document may still
                // be sent.
                pageObj.put("pv", json_arrays);
                configJson.put("app_n", config.appName);
                // A package name configured in the manifest takes precedence over the one in the
                // loaded app details; it is looked up twice, re-reading the meta-data each time.
                configJson.put("app_pn", AppConfig.getInstance().getConfiguredPackageName(context) == null ? config.packageName : AppConfig
                        .getInstance().getConfiguredPackageName(context));
                configJson.put("app_vc", config.versionCode);
                configJson.put("app_vn", config.versionName);
                configJson.put("appuid", config.appUid);
                pageArrays.put(pageObj);
                configJson.put("ss", pageArrays);
            }
            catch (JSONException json)
            {
                LogUtil.error("SendDataThread sendPageLogData:" + json.toString());
            }
            String postJson = configJson.toString();
            LogUtil.info("发送的pv日志文件数据为:" + postJson);
            // If building failed before any field was added, the document is "{}" and nothing is
            // sent.
            if (postJson != null && !postJson.equals("") && !postJson.equals("[]") && !postJson.equals("{}"))
            {
                LogUtil.info("发送的pv日志数据开始");
                // 调用网络请求成功后，删除文件
                boolean success = HttpUtils.post(AppConfig.getInstance().getUploadUrl(context) + "&type=page_all", postJson).isSuccess();
                if (success)
                {
                    LogUtil.info("发送的pv日志数据成功");
                    // Deletion happens only after a successful post, so the same records are
                    // resent if deletion fails; result reflects the deletion, not the post.
                    result = local.delete();
                    if(result){
                        LogUtil.info("删除pv日志文件成功");
                    }else{
                        LogUtil.info("删除pv日志文件失败");
                    }
                }
            }            
        }catch(Exception e){
            LogUtil.error("sendPageLogData:" + e.toString());
        }
        return result;
    }
    
    private boolean sendEventLogs(final Context context){
        String file_name = "__local_event_cache";
        boolean result = true;
        JSONArray arrays;
        File local ;

        try
        {
            // The event cache has no .json extension and is addressed by absolute path rather than
            // through a name relative to the files directory.
            local = new File(context.getFilesDir().getAbsoluteFile()+"/"+file_name);
            if (!local.exists()) { 
                return false; 
            }            
            arrays = FileUtils.readJsonArray(context.getFilesDir().getAbsoluteFile()+"/"+file_name);
            // The last element of the event array is a bookkeeping object rather than an event, so
            // an array of one or fewer elements holds no events and nothing is sent.
            if (arrays == null || arrays.length() <=1){
                return false;
            }else{
                //事件日志
                LogUtil.info("array.length:"+arrays.length());
                JSONArray tempArray = new JSONArray();            
                LogUtil.info("sendEventLogData : arrays=" + arrays.toString());
                for(int i=0; i<arrays.length();i++){
                    // Copies every element except the last; for example, a four-element array
                    // yields three events under "ev".
                    if(i != arrays.length() -1){ //不取最后一个对象
                        tempArray.put(arrays.get(i));
                    }
                }
                tempArray.toString();
                JSONObject eventObj = new JSONObject();
                try
                {
                    eventObj.put("ev", tempArray);
                    LogUtil.info("sendEventLogData : array=" + arrays.toString());
                    eventObj.put("app_n", config.appName);
                    eventObj.put("app_pn", AppConfig.getInstance().getConfiguredPackageName(context) == null ? config.packageName : AppConfig
                            .getInstance().getConfiguredPackageName(context));
                    eventObj.put("app_vc", config.versionCode);
                    eventObj.put("app_vn", config.versionName);
                    eventObj.put("appuid", config.appUid);
                }
                catch (JSONException json)
                {
                    LogUtil.error("SendDataThread sendPageLogData:" + json.toString());
                }
                String postJson = eventObj.toString();
                LogUtil.info("发送的ev日志文件数据为:" + postJson);
                if (postJson != null && !postJson.equals("") && !postJson.equals("[]") && !postJson.equals("{}"))
                {
                    // 调用网络请求成功后，删除文件
                    boolean success = HttpUtils.post(AppConfig.getInstance().getUploadUrl(context) + "&type=event_all", postJson).isSuccess();
                     if (success){
                         LogUtil.info("发送的ev日志数据成功");
                         // After a successful post, the trailing object's delFiles entry lists the
                         // files to delete; result turns false if any deletion fails, even though
                         // the post has already succeeded.
                         JSONObject obj = (JSONObject) arrays.getJSONObject(arrays.length() - 1);
                         @SuppressWarnings("unchecked")
                            List<File> delFiles = (List<File>)obj.get("delFiles");
                         for(int i=0;i<delFiles.size();i++){
                             if(!delFiles.get(i).delete()){
                                 result = false;
                             }
                         }
                         if(result){
                             LogUtil.info("删除ev日志文件成功");
                         }else{
                             LogUtil.info("删除ev日志文件失败");
                         }
                         return result;
                     }
                }
            }
        }catch(Exception e){
          LogUtil.error("sendEventLogData:" + e.toString());
          // Any error while reading, posting or deleting is logged and reported as false; files
          // deleted before the error stay deleted.
          return false;
        }
        return false;
    }
    
    private boolean sendExceptionLogs(final Context context){
        String file_name = "__local_except_cache.json";
        boolean result = false;
        File local;
        local = new File(context.getFilesDir(), file_name);
        LogUtil.info("file_name:"+file_name);
        if(local.exists()){
            String except_cache = FileUtils.readFileString(context, file_name);
            JSONObject exceptObj = new JSONObject();
            try
            {
                // Here a JSON error, such as an unparseable cache, aborts before posting and keeps
                // the file, unlike the page sender, which logs the error and continues.
                exceptObj.put("ex", new JSONArray(except_cache));
                exceptObj.put("app_n", config.appName);
                exceptObj.put("app_pn", AppConfig.getInstance().getConfiguredPackageName(context) == null ? config.packageName : AppConfig
                        .getInstance().getConfiguredPackageName(context));
                exceptObj.put("app_vc", config.versionCode);
                exceptObj.put("app_vn", config.versionName);
                exceptObj.put("appuid", config.appUid);
            }
            catch (JSONException json)
            {
                LogUtil.error("SendDataThread sendExceptionLogData:" + json.toString());
                return false;
            }
            String exceptJson = exceptObj.toString();
            if (exceptJson != null && !exceptJson.equals("") && !exceptJson.equals("[]") && !exceptJson.equals("{}"))
            {
                // 调用网络请求成功后，删除文件  
                boolean success = HttpUtils.post(AppConfig.getInstance().getUploadUrl(context) + "&type=exception_all",exceptJson).isSuccess();
                 if (success){
                     LogUtil.info("发送的ex日志数据成功");
                     // result is true only when both the post and the deletion succeed.
                     result = local.delete();
                     if(result){
                         LogUtil.info("删除ex日志文件成功");
                     }else{
                         LogUtil.info("删除ex日志文件失败");
                     }
                 }
            }
        }
        return result;
    }
    
    private void loadConfig(Context context)
    {
        config = DeviceUtils.getAppInfo(context);
    }

    @Override
    public void run()
    {
        synchronized (lock){
            LogUtil.info("当前线程的id是:"+Thread.currentThread().getId());
            loadConfig(this.context);
            try
            {
                LogUtil.info("开始发送日志数据"+Thread.currentThread().getId());
                // Return values are ignored; each sender decides on its own whether its cache is
                // deleted.
                sendPageLogs(context);
                sendEventLogs(context);
                sendExceptionLogs(context);
                LogUtil.info("发送日志数据结束"+Thread.currentThread().getId());
            }
            catch (Exception e)
            {
                LogUtil.error("SendDataThread run:"+e.toString());
            }
        }
    }
}
