/*
 * Redirects matching web addresses to plugin activities. handle looks for the first table key
 * contained in the input string and appends the Base64 of the entire input to that entry's
 * activity URI prefix. It then opens the result through BundleURIUtility and returns whether the
 * input counts as handled. handleVideoUrl asks the user whether to install the video plugin, or
 * else opens the URL through MDMUtils.
 */
package com.huawei.it.w3m.appmanager.bundle;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;

import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.mdm.utils.MDMUtils;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * http便于升级到OSGI工具类
 */
public class HttpToBundleUtils
{
    /**
     * Each value ends in "=", so the encoded input becomes the value of the last query parameter.
     * HashMap iteration order is unspecified, so if an input contains several keys, the matching
     * entry does not follow insertion order.
     */
    private static Map<String, String> URI_MATCH = new HashMap<String, String>();
    
    static
    {
        URI_MATCH.put("http://live-beta.example/webcast",
                "activity://com.huawei.works.videolive/BundleActivity?paras=");
        URI_MATCH.put("http://live.example/webcast",
                "activity://com.huawei.works.videolive/BundleActivity?paras=");
        // OneBox
        URI_MATCH.put("files.example",
                "activity://com.huawei.works.onebox/HWBoxOpenEmailFileActivity?appId=OneBox&packageName=com.huawei.works.onebox&fileExternalLink=");
        URI_MATCH.put("cd.example",
                "activity://com.huawei.works.onebox/HWBoxOpenEmailFileActivity?appId=OneBox&packageName=com.huawei.works.onebox&fileExternalLink=");
        URI_MATCH.put("drive.example",
                "activity://com.huawei.works.onebox/HWBoxOpenEmailFileActivity?appId=OneBox&packageName=com.huawei.works.onebox&fileExternalLink=");
    }
    
    /**
     * handle
     * 
     * @param context 可能是Activty 可能是Widget的容器等等
     * @param str str
     * @return boolean
     */
    public static boolean handle(Context context, String str)
    {
        // Flag 2 means a failed open never leads to the app detail page.
        return handle(context, str, 2);
    }
    
    /**
     * handle
     * 
     * @param context 可能是Activty 可能是Widget的容器等等
     * @param str URI str
     * @param handlerFlag 为1时，若打开失败且应用状态为10或11，跳转到应用详情页
     * @return boolean
     */
    public static boolean handle(Context context, String str, int handlerFlag)
    {
        boolean isHandle = false;
        String uri = "";
        for (Map.Entry<String, String> entry : URI_MATCH.entrySet())
        {
            // This is a substring match, not a prefix match, so a key anywhere in the string
            // counts. The loop stops at the first hit.
            if (str.contains(entry.getKey()))
            {
                uri = entry.getValue();
                break;
            }
        }
        
        // An empty uri means no key matched, so false is returned without opening anything.
        if (!"".equals(uri))
        {
            try
            {
                // NO_WRAP keeps the encoding on a single line with no newlines inside the URI. For
                // example, the input "abc" appends "YWJj". getBytes uses the platform default
                // charset.
                String encodeUri = uri
                        + Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
                // If the combined string is not a valid URI, the URISyntaxException is logged and
                // the method returns false.
                URI u = new URI(encodeUri);
                
                BundleURIResult bundleURIResult = BundleURIUtility.openResource(context,
                        u);
                
                if (bundleURIResult.isOpenSuccess)
                {
                    isHandle = true;
                }
                else
                {
                    // The detail page opens only when the flag is 1, the error code is 2 and the
                    // state is 10 or 11, exactly the skipped-launch result from openActivity. That
                    // case also counts as handled.
                    if (handlerFlag == 1
                             && bundleURIResult.errorCode == 2
                            && (10 == bundleURIResult.appState || 11 == bundleURIResult.appState))
                    {
                        AppUtility.gotoAppDetailPage(bundleURIResult.packageName);
                        isHandle = true;
                    }
                }
            }
            catch (URISyntaxException e)
            {
                LogTool.e("app_manager_log", e);
            }
        }
        return isHandle;
    }
    
    /**
     * 提示安装直播插件，选择否时直接打开地址
     * 
     * @param context 上下文
     * @param url 地址
     */
    public static void handleVideoUrl(final Context context, final String url)
    {
        // "No" opens the original URL and "Yes" goes to the video plugin's detail page. Each
        // button dismisses the dialog after acting.
        final W3Dialog w3Dialog = new W3Dialog(context);
        w3Dialog.setTitleText("提示");
        w3Dialog.setBodyText("直播插件更实时，支持弹幕和观看更多节目，是否安装？");
        w3Dialog.setLeftButton("否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                MDMUtils.openUrl(context, url);
                dialog.dismiss();
            }
        });
        w3Dialog.setRightButton("是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppUtility.gotoAppDetailPage("com.huawei.works.videolive");
                dialog.dismiss();
            }
        });
        w3Dialog.show();
    }
    
}
