/*
 * Base activity that installs a WidgetLayoutInflaterFactory before creation, adds itself to the
 * FrontiaApplication activity stack when the application is one, and listens for the ecard
 * broadcast action while it exists. The receiver turns a broadcast's chargeResult extra into a map
 * and passes it to onNewIntent, so subclasses get charge results the same way they would get a new
 * intent. The receiver is registered in onCreate and unregistered in onDestroy, so it lives
 * exactly as long as the activity.
 */
package huawei.w3.ecard.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.huawei.it.w3m.core.system.FrontiaApplication;

import huawei.w3.ecard.iadmin.WidgetLayoutInflaterFactory;

import java.util.HashMap;

public class IAdminBaseActivity extends Activity {
    protected final String LOG_TAG = getClass().getSimpleName();
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接受充值成功充值结果onNewIntent
            if (intent.getAction().equalsIgnoreCase("com.huawei.it.ecard")) {
                // The map is stored under the action name as key, so an onNewIntent override reads
                // it back with getSerializableExtra under that key; a broadcast without the extra
                // puts a null value in the map.
                HashMap<String, String> bundle = new HashMap<String, String>();
                bundle.put("chargeResult", intent.getStringExtra("chargeResult"));
                Intent mIntent = new Intent();
                mIntent.putExtra("com.huawei.it.ecard", bundle);
                // onNewIntent is called directly rather than through startActivity, so getIntent
                // still returns the activity's original intent.
                onNewIntent(mIntent);
            }
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The factory must be set before super.onCreate and before any setContentView, since a
        // LayoutInflater accepts a factory only once and views inflated earlier would not pass
        // through it.
        getLayoutInflater().setFactory2(new WidgetLayoutInflaterFactory());
        super.onCreate(savedInstanceState);
        Application application = getApplication();
        if (application instanceof FrontiaApplication) {
            ((FrontiaApplication)application).addActivityToStack(this);
        }
        
        // 注册广播接受充值成功充值结果
        registerReceiver(mReceiver, new IntentFilter("com.huawei.it.ecard"));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        Application application = getApplication();
        if (application instanceof FrontiaApplication) {
            ((FrontiaApplication)application).removeActivityFromStack(this);
        }
        
        // This pairs with the registerReceiver in onCreate; skipping it leaks the receiver, and
        // unregistering twice throws.
        unregisterReceiver(mReceiver);
    }
}
