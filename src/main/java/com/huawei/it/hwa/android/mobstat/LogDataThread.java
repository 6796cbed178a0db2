package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.it.hwa.android.log.LogUtil;

/*
 * 发送离线数据
 */
class LogDataThread extends Thread
{

    private Context context;

    /**
     * 构造函数
     */
    public LogDataThread(UploadManager paramc,Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Sends nothing when only-Wi-Fi is set and the active network is not a connected Wi-Fi. Any exception
     * during this check also skips the send, so it never falls through to another network.
     */
    protected void sendLogData2(Context context, boolean isonlywifi ) 
    {
        try
        {
            if (isonlywifi)
            {
                ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
                if (activeInfo == null || activeInfo.getType() != ConnectivityManager.TYPE_WIFI || !activeInfo.isConnected())
                {
                    LogUtil.info("sendLogData() does not send because of only_wifi setting");
                    return;
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.error("LogDataThread sendLogData:" + e.toString());
            return;
        }
        LogSender.getInstance().sendLogData(context);
    }
    
    @Override
    public void run()
    {
        
        try
        {
            LogUtil.info("发送离线数据开始===================");
            // The flag is read again on every run rather than kept in a field.
            boolean isonlywifi = AppConfig.getInstance().isOnlyWifi(this.context);
            sendLogData2(this.context,isonlywifi);
        }
        catch (Exception e)
        {
            LogUtil.error("LogDataThread run:"+e.toString());
        }
    }

}
