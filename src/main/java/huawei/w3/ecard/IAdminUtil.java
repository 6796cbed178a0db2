/*
 * Static helpers for a plugin that runs inside a container app. They return the container's
 * Application context, copy its locale into the saved language settings, and hold a shared list of
 * weak references to MainActivity instances.
 */
package huawei.w3.ecard;

import android.content.Context;
import android.util.Log;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.utility.LanguageUtils;

import huawei.w3.ecard.ui.activity.MainActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class IAdminUtil {
    public static final String ACTIVITY_BUNLDE_ARGS = "com.huawei.it.ecard";

    /**
     * The list is copy-on-write, so it can be iterated while other code adds or removes entries;
     * the weak references let finished activities be collected.
     */
    public static List<WeakReference<MainActivity>> mainActs = new CopyOnWriteArrayList<WeakReference<MainActivity>>();

    /**
     * The parameter is ignored; the result is always the container application.
     */
    public static Context getHostApplicationContext(Context context) {
        Context contex = Plugin.getContainerApplication();
        Log.i("host", contex.getPackageName());
        return contex;
    }

    // Stores the host application's language for this plugin
    public static void initLanguage(){
        Locale currentLocale = Plugin.getContainerApplication().getResources().getConfiguration().locale;
        // Only an exact zh_CN locale saves "zh"; any other locale, including other Chinese ones
        // such as zh_TW, saves "en".
        if (Locale.CHINA.equals(currentLocale)) {
            LanguageUtils.saveLanguage("zh");
            LoginUtil.saveLanguage("zh");
        } else {
            LanguageUtils.saveLanguage("en");
            LoginUtil.saveLanguage("en");
        }
    }
}
