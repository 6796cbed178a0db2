/*
 * Launches the ecard wallet from a stored Context: the incoming intent's cookie and user extras go
 * to HttpUtil and LoginUtil, then WalletEx2Activity starts with the requested type; the version
 * comes from the package manager.
 */
package huawei.w3.ecard.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.IAdminUtil;
import huawei.w3.ecard.WalletEx2Activity;

public class IECardBundlerServiceImpl extends BaseServiceProvider implements IECardBundleService {

	private Context mContext;
	
	public IECardBundlerServiceImpl(Context ctx){
		mContext = ctx;
	}
	@Override
	public boolean firstInstall() {
		return false;
	}

	@Override
	public String getCurVersion() {
		// The hard-coded value is returned whenever the package lookup throws
		// NameNotFoundException, since the empty catch block leaves it unchanged.
		String version = "1.0.3";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
		return version;
	}

	@Override
	public void startEcardActivity(Intent data) {
	    init(data);
		// A missing type extra falls back to 2; only this value is copied into the fresh intent,
		// so no other extras from data reach the activity.
		int type = data.getIntExtra("type", 2);
		Intent intent = new Intent();
		intent.setClassName(mContext.getPackageName(), WalletEx2Activity.class.getName());
		intent.putExtra("type", type);
		Plugin.startActivity(mContext, intent);
	}
	
	private void init(Intent data){
	    IAdminUtil.initLanguage();
        // Each extra is passed on only when present, so an absent key triggers no save call for
        // that field.
        if (data.hasExtra("cookie")) {
            HttpUtil.saveSSOCookie(data.getStringExtra("cookie"));
        }
        if (data.hasExtra("useraccount")) {
            LoginUtil.saveUserName(data.getStringExtra("useraccount"));
        }
        if (data.hasExtra("usernameEN")) {
            LoginUtil.saveLoginENName(data.getStringExtra("usernameEN"));
        }
        if (data.hasExtra("usernameCH")) {
            LoginUtil.saveLoginZHName(data.getStringExtra("usernameCH"));
        }
        if (data.hasExtra("userType")) {
            LoginUtil.saveLoginUserType(data.getStringExtra("userType"));
        } 
	}
}
