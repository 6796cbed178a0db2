package com.huawei.it.w3m.core.upgrade;

import com.huawei.it.w3m.appmanager.task.AppDownloadManager;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.system.Environment;

/**
 * The client's own upgrade: downloads the current client APK from the update server
 * (Environment.UPDATE_URL) to savePath/fileName through the download engine; the listener hears
 * on the main thread.
 */
public class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void downloadWeApk(OkHttpProgressListener listener, String savePath, String fileName) {
        AppDownloadManager.startDownload(Environment.UPDATE_URL, savePath, fileName, listener);
    }
}
