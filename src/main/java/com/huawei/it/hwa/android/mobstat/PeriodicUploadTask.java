/*
 * Timer task that, on each tick, asks the supplied upload manager to upload cached logs for the
 * stored context.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import java.util.TimerTask;

/**
 * 定时器任务 定时上传缓存的日志
 */
class PeriodicUploadTask extends TimerTask
{
    private UploadManager uploader;
    
    private Context context;
  
    public PeriodicUploadTask(final UploadManager paramc,final UploadManager upload,Context ctx)
    {
       this.uploader = upload;
       this.context = ctx;
    }
    
    @Override
    public void run()
    {
         this.uploader.uploadLogs(this.context);
    }

}
