/*
 * Opens a resource named by a java.net.URI and reports the outcome in a BundleURIResult. The
 * public openResource overloads reject Application contexts and pick an opener by URI scheme.
 * Activity, view and fragment URIs first read the app state for the authority, then go through
 * open. open either starts a legacy activity directly from the class named in the URI path, or
 * sends a BundleMessage through MessageBus. Web schemes start a web intent, and local URIs
 * instantiate a Fragment. Error code 3 marks bad or unsupported input, 4 an exception or missing
 * entity, and 2 a launch skipped because of app state.
 */
package com.huawei.it.w3m.appmanager.bundle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.w3.osgi.BundleMessage;
import com.huawei.w3.osgi.MessageBus;

import java.net.URI;
import java.util.HashMap;

/**
 * 根据URI打开各类资源（Activity、View、Fragment、网页等）的工具类
 */
public class BundleURIUtility
{
    /**
     * 此方法为同步方法，如提供Fragment，View等便于页面中开发人员操作的 加载到界面的实例对象，需新开子线程调用此方法以实现异步调用。
     * 
     * @param context 调用模块跳转时提供的Context，该参数不能是Application对象。
     * @param params 提供Uri·之外的额外参数，如界面中的一些数据，通过Bundle可准确传递。
     * @param uri Uri协议
     * @return 结果BundleURIResult
     */
    public static BundleURIResult openResource(Context context, Bundle params,
            URI uri)
    {
        // Callers must pass a non-Application context, such as an Activity. Otherwise the method
        // throws instead of returning an error result.
        if (context instanceof Application)
        {
            throw new RuntimeException("context is Application.");
        }
        BundleURIResult result = new BundleURIResult();
        
        // A null URI returns error code 3 and leaves type, packageName and uriString unset.
        if (uri == null)
        {
            result.isOpenSuccess = false;
            result.errorCode = 3;
            result.errorMsg = "uri is null";
        }
        else
        {
            String type = uri.getScheme();
            // Schemes are tested in this order. Any scheme containing "http", such as "https",
            // goes to openHttpPage. A null scheme falls through to "type is unSupport".
            if ("activity".equalsIgnoreCase(type))
            {
                result = openActivity(context, uri, params);
            }
            else if ("view".equalsIgnoreCase(type))
            {
                result = openView(context, uri, params);
            }
            else if ("fragment".equalsIgnoreCase(type))
            {
                result = openFragment(context, uri, params);
            }
            else if (type != null && type.contains("http"))
            {
                result = openHttpPage(uri);
            }
            else if ("local".equalsIgnoreCase(type))
            {
                result = openLocal(context, uri);
            }
            else
            {
                result.isOpenSuccess = false;
                result.errorCode = 3;
                result.errorMsg = "type is unSupport";
            }
            result.type = type;
            result.packageName = uri.getAuthority();
            result.uriString = uri.toString();
        }
        
        // The log level follows the outcome: p on success, e on failure, both with the full result
        // text.
        if (result.isOpenSuccess)
        {
            LogTool.p("app_manager_log", "[method:openResource] "
                    + result.toString());
        }
        else
        {
            LogTool.e("app_manager_log", "[method:openResource] "
                    + result.toString());
        }
        return result;
    }
    
    /**
     * 此方法为同步方法，如提供Fragment，View等便于页面中开发人员操作的 加载到界面的实例对象，需新开子线程调用此方法以实现异步调用。
     * 
     * @param context 调用模块跳转时提供的Context，该参数不能是Application对象。
     * @param uri Uri协议
     * @return 结果BundleURIResult
     */
    public static BundleURIResult openResource(Context context, URI uri)
    {
        return openResource(context, null, uri);
    }
    
    /**
     * openResource，结果通过handler回传。
     * 
     * @param context 上下文
     * @param uri uri
     * @param handler 结果处理类，为空时使用默认的{@link BundleURIResultDefaultHandler}。
     */
    public static void openResource(Context context, URI uri,
            BundleURIResultDefaultHandler handler)
    {
        // A null handler is replaced so that callers always get the default failure handling.
        if (handler == null)
        {
            handler = new BundleURIResultDefaultHandler();
        }
        // This path goes through the two-argument overload, so no Bundle params reach the opener.
        BundleURIResult result = openResource(context, uri);
        // On success the handler receives only returnEntity. On failure it receives the whole
        // result, including errorCode and appState.
        if (result.isOpenSuccess)
        {
            handler.onSuccess(result.returnEntity);
        }
        else
        {
            handler.handle(result);
        }
    }
    
    /**
     * 打开http连接
     * 
     * @param uri 网页地址
     * @return 结果BundleURIResult
     */
    private static BundleURIResult openHttpPage(URI uri)
    {
        BundleURIResult result = new BundleURIResult();
        // The intent is started from the application context, not the caller's. Success is
        // reported as soon as startActivity returns.
        Intent intent = AppUtility.getWebAppIntent(uri.toString(), "");
        SystemUtil.getApplicationContext().startActivity(intent);
        result.isOpenSuccess = true;
        return result;
    }
    
    /**
     * 实例化本地Fragment，类名取自uri的authority
     * 
     * @param ctx 上下文
     * @param uri URI协议
     * @return 结果BundleURIResult
     */
    private static BundleURIResult openLocal(Context ctx, URI uri)
    {
        BundleURIResult result = new BundleURIResult();
        result.isOpenSuccess = true;
        result.returnEntity = Fragment.instantiate(ctx, uri.getAuthority(), null);
        return result;
    }
    
    /**
     * 打开Fragment
     * 
     * @param context 上下文
     * @param uri URI协议
     * @param params 参数
     * @return 结果BundleURIResult
     */
    private static BundleURIResult openFragment(Context context, URI uri,
            Bundle params)
    {
        BundleURIResult result = new BundleURIResult();
        /*
         * 返回没有有效的启动详细结果的信息 方式，方便发送消息获取返回值前出现异常，需跳转App详情页面等
         * 应用级别的操作，业务方在检测到OSGI异常时对应的反馈情况（详见应用状态返回码）
         */
        int appState = AppUtility.getAppState(uri.getAuthority());
        // The app state is read before opening and stored afterwards, whatever the outcome, so
        // callers can react to it even on failure.
        result = open(context, uri, params);
        // openBundle marks success as soon as MessageBus returns. A null fragment is turned back
        // into failure code 4 here.
        if (result.isOpenSuccess && result.returnEntity == null)
        {
            result.isOpenSuccess = false;
            result.errorCode = 4;
            result.errorMsg = "OSGI get fragment is null";
        }
        result.appState = appState;
        return result;
    }
    
    /**
     * 打开View
     * 
     * @param ctx 上下文
     * @param uri URI协议
     * @param params 参数
     * @return 结果BundleURIResult
     */
    private static BundleURIResult openView(Context ctx, URI uri, Bundle params)
    {
        BundleURIResult result = new BundleURIResult();
        /*
         * 返回没有有效的启动详细结果的信息 方式，方便发送消息获取返回值前出现异常，需跳转App详情页面等
         * 应用级别的操作，业务方在检测到OSGI异常时对应的反馈情况（详见应用状态返回码）
         */
        int appState = AppUtility.getAppState(uri.getAuthority());
        // Same flow as openFragment: the state is captured first, then open is called.
        result = open(ctx, uri, params);
        // A null view from MessageBus becomes failure code 4 despite the reported success.
        if (result.isOpenSuccess && result.returnEntity == null)
        {
            result.isOpenSuccess = false;
            result.errorCode = 4;
            result.errorMsg = "OSGI get view is null";
        }
        result.appState = appState;
        return result;
    }
    
    /**
     * 打开Activity
     * 
     * @param ctx 上下文
     * @param uri URI协议
     * @param params 参数
     * @return 结果BundleURIResult
     */
    private static BundleURIResult openActivity(Context ctx, URI uri,
            Bundle params)
    {
        BundleURIResult result = new BundleURIResult();
        /*
         * 返回没有有效的启动详细结果的信息 方式，方便发送消息获取返回值前出现异常，需跳转App详情页面等
         * 应用级别的操作，业务方在检测到OSGI异常时对应的反馈情况（详见应用状态返回码）
         */
        int appState = AppUtility.getAppState(uri.getAuthority());
        // For states 10 and 11, nothing is opened. The result carries errorCode 2 plus the state,
        // a combination HttpToBundleUtils.handle checks to send the user to the app detail page.
        if (appState == 10 || appState == 11)
        {
            // 此应用状态下不跳转，直接返回应用状态
            result.errorCode = 2;
        }
        else
        {
            result = open(ctx, uri, params);
        }
        result.appState = appState;
        return result;
    }
    
    /**
     * 按方法类型打开资源，仅在应用状态为1或2时执行
     * 
     * @param ctxObject 上下文
     * @param uri URI
     * @param arges 参数
     * @return BundleURIResult
     */
    private static BundleURIResult openMethod(Context ctxObject, URI uri,
            Object... arges)
    {
        BundleURIResult result = new BundleURIResult();
        /**
         * 返回没有有效的启动详细结果的信息 方式，方便发送消息获取返回值前出现异常，需跳转App详情页面等 应用级别的操作，业务方在检测到OSGI异常时对应的反馈情况（详见应用状态返回码）
         */
        int appState = AppUtility.getAppState(uri.getAuthority());
        // Unlike openActivity, this opens only for states 1 and 2 and passes null params. The
        // varargs are not forwarded.
        if (appState == 1 || appState == 2)
        {
            result = open(ctxObject, uri, null);
        }
        else
        {
            // 此应用状态下不跳转，直接返回应用状态
            result.errorCode = 2;
        }
        result.appState = appState;
        return result;
    }
    
    /**
     * 基础启动方法，老式Activity直接跳转，其余通过MessageBus打开
     * 
     * @param ctx 上下文
     * @param uri URI协议
     * @param params 参数
     * @return 结果BundleURIResult
     */
    private static BundleURIResult open(Context ctx, URI uri, Bundle params)
    {
        BundleURIResult ret = new BundleURIResult();
        
        try
        {
            BundleMessage msg = new BundleMessage();
            // The action is the raw scheme and the package name is the URI host. checkWeUri
            // compares both of these exactly.
            msg.setAction(uri.getScheme());
            msg.setPackageName(uri.getHost());
            
            // 提取WEURI参数
            if (checkWeUri(msg))
            {
                // On this route the class name comes straight from the URI path, not from
                // AppUtility.
                resolveWeUri(uri, msg);
                // openWePage returns the same ret instance it was given, after filling it.
                ret = openWePage(ctx, uri, ret);
            }
            else
            {
                openBundle(ctx, uri, ret, msg, params);
            }
        }
        catch (Exception e)
        {
            // Any exception from either route, such as a missing class or a failing MessageBus
            // call, is logged and reported as errorCode 4. isOpenSuccess is left as it was.
            LogTool.e(BundleURIUtility.class.getSimpleName(), e);
            ret.errorCode = 4;
        }
        return ret;
    }
    
    /**
     * 通过MessageBus打开bundle资源
     * 
     * @param ctx 上下文
     * @param uri URI协议
     * @param ret 结果
     * @param msg 消息
     * @param params 参数
     * @throws Exception 打开失败
     */
    private static void openBundle(Context ctx, URI uri, BundleURIResult ret,
            BundleMessage msg, Bundle params)
            throws Exception
    {
        // If no action class name is found for the URI, MessageBus is never called and the result
        // is error code 3.
        String actClassName = AppUtility.getActionClassName(uri);
        if (actClassName != null)
        {
            msg.setActionClassName(actClassName);
            ret.returnEntity = MessageBus.openResource(ctx,
                    uri,
                    msg,
                    params);
            // Success here means only that MessageBus did not throw. The returned entity may still
            // be null, and openView and openFragment check for that.
            ret.isOpenSuccess = true;
        }
        else
        {
            ret.errorCode = 3;
            ret.errorMsg = "get action className failed";
        }
    }
    
    /**
     * 以uri路径（去掉开头的"/"）作为action类名
     * 
     * @param uri URI协议
     * @param msg 消息
     */
    private static void resolveWeUri(URI uri, BundleMessage msg)
    {
        String action = uri.getPath();
        // Drops the leading "/" from the path, so "/com.x.LoginActivity" becomes
        // "com.x.LoginActivity". An empty path makes substring throw, and open catches that as
        // code 4.
        action = action.substring(1);
        msg.setActionClassName(action);
    }
    
    /**
     * 打开w3上老式Activity
     * 
     * @param ctx 上下文
     * @param uri URI协议
     * @param ret 结果
     * @return BundleURIResult
     * @throws ClassNotFoundException 类不存在
     */
    private static BundleURIResult openWePage(Context ctx, URI uri,
            BundleURIResult ret)
            throws ClassNotFoundException
    {
        String clzFullPath = uri.getPath();
        clzFullPath = clzFullPath.substring(1);
        // Class.forName throws ClassNotFoundException for an unknown name. The exception
        // propagates to open, which records code 4.
        Class<?> actionClz = Class.forName(clzFullPath);
        if (actionClz == null)
        {
            ret.isOpenSuccess = false;
            ret.errorCode = 3;
        }
        else
        {
            Intent intent = new Intent();
            // The intent names the class explicitly within ctx's package, so no intent filter is
            // involved.
            intent.setClassName(ctx, clzFullPath);
            // The query string is parsed and attached as the "we_args" extra only when it is
            // non-empty.
            HashMap uriParams = getUriParams(uri.getQuery());
            if (uriParams != null)
            {
                intent.putExtra("we_args", uriParams);
            }
            ctx.startActivity(intent);
            ret.isOpenSuccess = true;
        }
        return ret;
    }
    
    /**
     * 是否W3m Bundle编程规范以外的bundle,就是使用activity直接跳转的老式bundle
     * 
     * @param msg 消息
     * @return 是否老式bundle
     */
    private static boolean checkWeUri(BundleMessage msg)
    {
        // The action is matched case-sensitively here, while openResource accepts "activity" in
        // any case. A mixed-case scheme therefore takes the MessageBus route.
        return "activity".equals(msg.getAction())
                && Environment.getW3mobilePackageName()
                        .equals(msg.getPackageName());
    }
    
    // 将query串按"&"和"="拆分为键值对，query为空时返回null
    private static HashMap getUriParams(String params)
    {
        HashMap map = null;
        if (!TextUtils.isEmpty(params))
        {
            map = new HashMap();
            String[] paramsArray = params.split("&");
            for (String item : paramsArray)
            {
                // The item is split at the first "=" only, so "a=b=c" maps key "a" to value "b=c".
                int eqIndex = item.indexOf("=");
                if (eqIndex < 0)
                {
                    // Items without "=" are dropped: "x=1&y" yields only {x=1}. A repeated key
                    // keeps its last value.
                    continue;
                }
                map.put(item.substring(0, eqIndex), item.substring(eqIndex + 1));
            }
        }
        return map;
    }
}
