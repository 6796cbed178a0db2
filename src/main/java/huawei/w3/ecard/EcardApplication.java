/*
 * Sets up the process-wide application object. On creation it sets the shared log folder to an
 * ecard subfolder and runs the base startup. It then stores itself as a static singleton and
 * points LogUtil at LogTool's directory and switch. Finally it logs the package version and
 * registers an "ecard" service provider on the message bus.
 */
package huawei.w3.ecard;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.FrontiaApplication;

import huawei.w3.ecard.service.IECardBundlerServiceImpl;

import java.io.File;

public class EcardApplication extends FrontiaApplication {
    private static EcardApplication instance;
    protected final String TAG = "huawei.w3.ecard.onlinewallet  " + this.getClass().getSimpleName().toString();
    @Override
    public void onCreate() {

        // Runs before super.onCreate() and before LogUtil reads LogTool's directory below.
        LogTool.setAppLogFileDir("HuaweiSystem" + File.separator + "ecard");

        super.onCreate();
        // Until this point instance is null, so getInstance() returns null if it is called before
        // onCreate.
        instance = this;

        LogUtil.init(LogTool.getLogDirPath(), LogTool.isLogSwitch());

        LogUtil.i(TAG, "onCreate--->version:" + getVersion());

        initMBus();
    }

    private void initMBus(){

        MBusAccess.getInstance().init(this);
        MBusAccessProviderService.setServiceProvider("ecard",new IECardBundlerServiceImpl(this));
    }

    public static EcardApplication getInstance() {
        return instance;
    }

    /**
     * Returns "00" if the package lookup throws.
     */
    public String getVersion() {
        String versions = "00";
        try {
            PackageManager manager =getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versions = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versions;
    }
}
