/*
 * Fragment-capable counterpart of the base activity: it installs the same view factory before
 * super.onCreate and adds and removes itself from the FrontiaApplication activity stack. It
 * registers no broadcast receiver, so charge-result broadcasts do not reach its subclasses.
 */
package huawei.w3.ecard.ui.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.huawei.it.w3m.core.system.FrontiaApplication;

import huawei.w3.ecard.iadmin.WidgetLayoutInflaterFactory;

public class IAdminBaseFragmentActivity extends FragmentActivity {
    protected final String LOG_TAG = getClass().getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    getLayoutInflater().setFactory2(new WidgetLayoutInflaterFactory());
    super.onCreate(savedInstanceState);
    Application application = getApplication();
    if (application instanceof FrontiaApplication) {
        ((FrontiaApplication)application).addActivityToStack(this);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Here the stack removal runs before super.onDestroy, not after it.
        Application application = getApplication();
        if (application instanceof FrontiaApplication) {
            ((FrontiaApplication)application).removeActivityFromStack(this);
        }
        super.onDestroy();
    }
}
