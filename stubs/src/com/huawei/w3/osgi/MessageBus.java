package com.huawei.w3.osgi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.we.BundleManager;
import com.huawei.we.bundle.Bundle;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Stand-in for the host bundle framework's router (host platform, not rebuilt). It opens what a
 * message names in an installed bundle: an activity is started (the class the bundle's
 * Export-Activity entry names, in this process) with the URI's query as a HashMap under the extra
 * that the bundle's Bundle-ArgsKey header names ("we_args" when it names none) and the given
 * extras; a screen of it that is already open gets the intent through onNewIntent (CLEAR_TOP,
 * SINGLE_TOP). A fragment or view is created and returned.
 */
public class MessageBus {

    public static Object openResource(Context context, URI uri, BundleMessage message) throws Exception {
        return openResource(context, uri, message, null);
    }

    public static Object openResource(Context context, URI uri, BundleMessage message, android.os.Bundle params)
            throws Exception {
        Bundle bundle = BundleManager.getInstance().getBundleByPackageName(message.getPackageName());
        if (bundle == null) {
            throw new IllegalStateException("bundle is not installed: " + message.getPackageName());
        }
        String className = message.getActionClassName();
        if (className == null || className.length() == 0) {
            throw new IllegalArgumentException("no exported class for " + uri);
        }
        if ("activity".equalsIgnoreCase(message.getAction())) {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            HashMap<String, String> args = queryOf(uri);
            if (args != null) {
                Object argsKey = bundle.getHeaders().get("Bundle-ArgsKey");
                intent.putExtra(argsKey == null ? "we_args" : argsKey.toString(), args);
            }
            if (params != null) {
                intent.putExtras(params);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return null;
        }
        if ("fragment".equalsIgnoreCase(message.getAction())) {
            return android.support.v4.app.Fragment.instantiate(context, className, params);
        }
        if ("view".equalsIgnoreCase(message.getAction())) {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        }
        throw new IllegalArgumentException("cannot open " + message.getAction() + " resources");
    }

    private static HashMap<String, String> queryOf(URI uri) throws Exception {
        String query = uri.getRawQuery();
        if (query == null || query.length() == 0) {
            return null;
        }
        HashMap<String, String> args = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            args.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return args;
    }
}
