/*
 * Looks up typed values in the calling application's manifest meta-data bundle. It returns the
 * caller's default whenever the context is null, the package lookup fails, the bundle is absent or
 * the key is missing. Each getter fetches the bundle afresh, so a value is never cached between
 * calls.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.it.hwa.android.log.LogUtil;

public class MetaDataToolsBase
{
    
    /**
     * Yields null rather than throwing on a null context or a failed package lookup; exceptions
     * are only logged.
     */
    private Bundle readMetaData(final Context context)
    {
        ApplicationInfo applicationInfo = null;
        if (context == null) { return null; }
        try
        {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) { return applicationInfo.metaData; }
        }
        catch (Exception e)
        {
            LogUtil.error("MetaDataToolsBase getApplicationInfo:"+e.toString());
        }
        return null;
    }

    public int getMetaInt(final Context context, final String metakey, final int defaultReturnValue)
    {
        int returnValue = defaultReturnValue;
        Bundle bundle = readMetaData(context);
        if (bundle != null)
        {
            returnValue = bundle.getInt(metakey,defaultReturnValue);
        }
        return returnValue;        
    }
    
    public String getMetaString(Context context, String metakey, String defaultReturnValue)
    {
        String returnValue = defaultReturnValue;
        Bundle bundle = readMetaData(context);
        if (bundle != null)
        {
            // Bundle.getString returns null for an absent key or a non-string value, and null
            // keeps the caller's default; for example, a key holding an integer falls back to
            // defaultReturnValue.
            String retValue = bundle.getString(metakey);
            LogUtil.info("retValue", retValue);
            if (retValue != null) { 
                returnValue = retValue; 
                }
        }
        return returnValue;
    }

    public boolean getMetaBoolean(final Context context, final String metakey, final boolean defaultReturnValue)
    {
        boolean returnValue = defaultReturnValue;
        Bundle b = this.readMetaData(context);
        if (b != null)
        {
            returnValue = b.getBoolean(metakey, defaultReturnValue);
        }
        return returnValue;        
    }
}
