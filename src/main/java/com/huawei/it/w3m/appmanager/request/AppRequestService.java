/*
 * Issues the westore requests for version checks, the full package list and single-app details
 * through the Retrofit interface Request. Each service path is built from the host package name,
 * the SDK level, the device code "3" and the host version code, and getRequestHeader sends the
 * same values as headers. The version check and the synchronous package list block on execute()
 * and hand the parsed JSON to RequestUtility, which writes to the local database. The other two
 * calls submit asynchronously and report through listeners.
 */
package com.huawei.it.w3m.appmanager.request;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.datamanager.AppCacheManager;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryName;

public class AppRequestService {

    /**
     * If the package lookup fails, weVCode is sent empty.
     */
    private static Map<String, String> getRequestHeader(){

        String versionCode = "";
        try {
            PackageInfo packageInfo = SystemUtil.getApplicationContext().getPackageManager().getPackageInfo(Environment.getW3mobilePackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.e(e);
        }

        // Header keys: weOs is the SDK level, weDevice the fixed code "3", weVCode the host
        // version code, appId the host package name.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("weOs", Build.VERSION.SDK_INT + "");
        headerMap.put("weDevice","3");
        headerMap.put("weVCode",versionCode);
        headerMap.put("appId", Environment.getW3mobilePackageName());
        return headerMap;
    }

    /**
     * Sends the payload from getAllAppUpdateParams and returns true only when RequestUtility
     * applied at least one reply entry. An empty body or unparseable JSON gives false.
     */
    public static boolean getUpdateAppInfo(){

        String installParas = RequestUtility.getAllAppUpdateParams();
        LogTool.p("app_manager_log","[method:getUpdateAppInfo() params:]" + installParas);

        // These values are rebuilt here because they also form the path segments. With SDK 29 and
        // version code 120 the path ends ".../checkVersions/<package>/29/3/120"; a failed lookup
        // leaves it ending in "/".
        String weOs = Build.VERSION.SDK_INT + "";
        String weDevice = "3";
        String weVCode = "";
        try {
            PackageInfo packageInfo = SystemUtil.getApplicationContext().getPackageManager().getPackageInfo(Environment.getW3mobilePackageName(), 0);
            weVCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.e("app_manager_log",e);
        }
        RetrofitResponse<String> response = null;
        boolean isNeedUsePostType = false;
        // Large parameter lists or 413/414 responses fall back to a POST request
        if (AppCacheManager.getInstance().getAllAppInfos().size() > 40) {
            // With more than 40 cached apps the GET is skipped, and response stays null until the
            // POST below.
            isNeedUsePostType = true;
        } else {
            response = RetrofitHelper.getInstance().create(Request.class).getUpdateAppInfo(getRequestHeader(), "services/hwworks/appVersion/checkVersions/"
                    + Environment.getW3mobilePackageName() + "/" + weOs + "/" + weDevice + "/" + weVCode, installParas).execute();
            // Only error code 413 or 414 from the GET triggers the POST retry. Any other error
            // keeps the failed GET response, whose body then decides the result.
            if (response != null && response.getException() != null) {
                if (response.getException().getErrorCode() == 413 || response.getException().getErrorCode() == 414) {
                    isNeedUsePostType = true;
                }
            }
        }
        if (isNeedUsePostType) {
            // Same path and headers, but installParas travels as a form field in the body instead
            // of the query.
            response = RetrofitHelper.getInstance().create(Request.class).getUpdateAppInfoByPost(getRequestHeader(), "services/hwworks/appVersion/checkVersions/"
                    + Environment.getW3mobilePackageName() + "/" + weOs + "/" + weDevice + "/" + weVCode, installParas).execute();
        }
        boolean result = false;
        if (response != null && !TextUtils.isEmpty(response.getBody())){
            try {
                JSONObject jsonResult = new JSONObject(response.getBody());
                LogTool.p("app_manager_log","[method:getUpdateAppInfo()] response is" + jsonResult.toString());
                result = RequestUtility.handleAppInfoChangedList(jsonResult);
            } catch (JSONException e) {
                LogTool.e("app_manager_log",e);
            }
        } else {
            LogTool.p("app_manager_log","[method:getUpdateAppInfo()] response is null");
        }
        return result;
    }

    /**
     * Synchronous variant: returns handleAllPackageInfoList's result, which is true only if new
     * packages were stored. A missing body or a JSONException gives false.
     */
    public static boolean getAllPackageInfo(){
        RetrofitResponse<String> response = RetrofitHelper.getInstance().create(Request.class).getAllPackageInfo("services/hwworks/appVersion/getApps/" + Environment.getW3mobilePackageName() + "/3",getRequestHeader()).execute();
        boolean result = false;
        if (response != null && !TextUtils.isEmpty(response.getBody())) {
            try {
                JSONObject jsonResult = new JSONObject(response.getBody());
                result = RequestUtility.handleAllPackageInfoList(jsonResult);
            }catch (JSONException e){
                LogTool.e("app_manager_log",e);
            }
        }
        return result;
    }

    public static void getAllPackageInfo(final Runnable runnable){
        RetrofitHelper.getInstance().create(Request.class).getAllPackageInfo("services/hwworks/appVersion/getApps/" + Environment.getW3mobilePackageName() + "/3",getRequestHeader()).setResponseListener(new RetrofitResponseListener<String>() {

            @Override
            public void onResponse(RetrofitResponse<String> response) {
                // The runnable runs after a non-empty body is handled, even if parsing threw, and
                // in onFailure. It does not run when onResponse gets a null response or an empty
                // body.
                if (response != null && !TextUtils.isEmpty(response.getBody())) {
                    try{
                        JSONObject jsonResult = new JSONObject(response.getBody());
                        RequestUtility.handleAllPackageInfoList(jsonResult);
                    } catch (JSONException e){
                        LogTool.e("app_manager_log",e);
                    }
                    if (runnable != null){
                        runnable.run();
                    }
                }
            }

            @Override
            public void onFailure(BaseException e) {
                LogTool.e("app_manager_log",e);
                if (runnable != null){
                    runnable.run();
                }
            }
        }).setResponseOnMainThread(true).submit();
    }

    /**
     * Appends selAppId after the OS, device and version segments. The listener receives the
     * unparsed body string.
     */
    public static void getAppDetailInfo(String selAppId,RetrofitResponseListener<String> listener){
        String weOs =  Build.VERSION.SDK_INT + "";
        String weDevice ="3";
        String weVCode = "";
        try{
            PackageInfo packageInfo = SystemUtil.getApplicationContext().getPackageManager().getPackageInfo(Environment.getW3mobilePackageName(),0);
            weVCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e){
            LogTool.e(e);
        }
        RetrofitHelper.getInstance().create(Request.class).getAppDetailInfo(getRequestHeader(), "services/hwworks/appVersion/view/" + Environment.getW3mobilePackageName() + "/" + weOs + "/" + weDevice + "/" + weVCode + "/" + selAppId).setResponseListener(listener).setResponseOnMainThread(true).submit();
    }

    /**
     * Every endpoint keeps the fixed query service=westore. The encoded QueryName argument adds
     * the service path as an unescaped bare query name, for example
     * "?service=westore&services/hwworks/appVersion/getApps/<package>/3".
     */
    public interface Request {

        @GET("MEAPRESTServlet?service=westore")
        RetrofitRequest<String> getUpdateAppInfo(@HeaderMap Map<String, String> headerMap, @QueryName(encoded = true) String checkVersionsPath, @Query("installParas") String installParas);

        /**
         * The POST also adds method=postMap to the query and form-encodes installParas.
         */
        @FormUrlEncoded
        @Headers({"content-type:application/x-www-form-urlencoded"})
        @POST("MEAPRESTServlet?service=westore&method=postMap")
        RetrofitRequest<String> getUpdateAppInfoByPost(@HeaderMap Map<String, String> headerMap, @QueryName(encoded = true) String checkVersionsPath,  @Field("installParas") String installParas);

        @GET("MEAPRESTServlet?service=westore")
        RetrofitRequest<String> getAllPackageInfo(@QueryName(encoded = true) String getAppsPath, @HeaderMap Map<String, String> headerMap);

        @GET("MEAPRESTServlet?service=westore")
        RetrofitRequest<String> getAppDetailInfo(@HeaderMap Map<String, String> headerMap, @QueryName(encoded = true) String viewPath);
    }
}
