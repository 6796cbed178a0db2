package huawei.w3.ecard.iadmin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the layouts' custom views (tags with a package name) through the bundle's own class
 * loader, which the host's inflater does not know; platform views are left to the inflater.
 */
public class WidgetLayoutInflaterFactory implements LayoutInflater.Factory2 {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name.indexOf('.') < 0 || name.startsWith("android.")) {
            return null;
        }
        try {
            return getClass().getClassLoader().loadClass(name).asSubclass(View.class)
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (Exception e) {
            return null;
        }
    }
}
