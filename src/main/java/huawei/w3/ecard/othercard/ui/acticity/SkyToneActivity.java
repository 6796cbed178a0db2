/*
 * Shows an entry page for another app, with a details link and a start button. The start button
 * checks whether the target package is installed and launches a fixed activity in it if so.
 * Otherwise it opens that package's page in a store app, or, if the store app is also missing, a
 * web page through ACTION_VIEW. Each tap logs a statistics event, and each resume reports dwell
 * time measured from creation.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.huawei.it.hwa.android.mobstat.StatService;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.othercard.util.AppUtils;
import huawei.w3.ecard.util.EcardUtils;

/**
 * 天际通页面
 */
public class SkyToneActivity extends Activity {
    private final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    private long me_Global_5s_Skywave_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded once, so every resume reports the time since creation.
        me_Global_5s_Skywave_start = System.currentTimeMillis();
        setContentView(R.layout.activity_skytone);
        initView();
        initData();
        initEvent();
    }

    /**
     * 上报页面停留时长统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        String data = EcardUtils.GetMeGlobal5s(me_Global_5s_Skywave_start, System.currentTimeMillis());
        StatService.onEvent(this, "me_Global_5s_Skywave", "天际通入口", 1, data, true);
    }

    private void initView() {
    }

    private void initData() {
    }

    private void initEvent() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkyToneActivity.this.finish();
            }
        });
        findViewById(R.id.tv_favorable_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkyToneActivity.this, SkyToneInfoActivity.class);
                startActivity(intent);
                StatService.onEvent(SkyToneActivity.this, "me_Card_Skywave_details", "查看天际通详情", 1, true);

            }
        });
        findViewById(R.id.btn_open_skytone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check picks the branch. Either way the usage event below is logged.
                if (AppUtils.isAppInstalled(SkyToneActivity.this, "com.huawei.hiskytone")) {
                    go2SkyTone();
                } else {
                    go2Market();
                }

                StatService.onEvent(SkyToneActivity.this, "me_Card_Skywave_useing", "开始使用天际通", 1, true);
            }
        });

    }

    /**
     * 进入天际通
     * 天际通的入口
     * 其解压包名为com.huawei.hiskytone
     * mainActivity名为： com.huawei.skytone.account.welcome.SplashActivity
     */
    private void go2SkyTone() {
        Intent intent = new Intent();
        // An explicit component with the MAIN action. This relies on the install check above: if
        // that class does not exist, startActivity throws ActivityNotFoundException.
        ComponentName comp = new ComponentName("com.huawei.hiskytone", "com.huawei.skytone.account.welcome.SplashActivity");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.MAIN");
        startActivity(intent);
    }

    /**
     * 进入华为应用市场。如果应用市场未安装，则使用系统浏览器安装
     */
    private void go2Market() {
        // Falls back to a browser link only when the store package is not installed.
        if (!AppUtils.isAppInstalled(this, "com.huawei.appmarket")) {
            LogUtil.i(TAG, "huaweimarket is not installed.");
            //如果应用市场未安装，则使用系统浏览器安装
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("http://a.vmall.com/app/C10397175");
            intent.setData(uri);
            startActivity(intent);
        } else {
            //如果安装了应用商店，
            Intent intent = new Intent();
            // setPackage limits the store action to that one app. The APP_PACKAGENAME extra tells
            // it which app's detail page to show.
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            Bundle bundle = new Bundle();
            bundle.putString("APP_PACKAGENAME", "com.huawei.hiskytone");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
