package huawei.w3.ecard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the host and the user around the app under Robolectric: runs its loopers, follows the
 *  activities it starts, reads and saves its screens. */
public final class AppHost {

    private static final List<ActivityController<? extends Activity>> LAUNCHED = new ArrayList<ActivityController<? extends Activity>>();
    /** Screens started for a result: the screen that asked and the intent it asked with. */
    private static final Map<Activity, Object[]> FOR_RESULT = new HashMap<Activity, Object[]>();
    /** What the app asked of the device's other apps (dialer, gallery, store, browser...), not yet shown. */
    private static final List<Intent> OUTSIDE = new ArrayList<Intent>();
    private static Toast lastToast;
    private static Application owner;
    /** The photo the device's gallery and camera hand over; drawn on first use when not set. */
    public static File photo;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with its clock, until the app's work (network threads included) has
     *  gone quiet for a while or the time is up. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 15 && System.currentTimeMillis() < deadline) {
            boolean busy = !main.isIdle() || requestRunning();
            main.idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Settles the app until the condition holds (a cold call can outlast one settle). */
    public static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            settle();
        }
    }

    /** Whether one of the app's threads is in the middle of an HTTP call (OkHttp under Retrofit). */
    private static boolean requestRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getState() != Thread.State.WAITING && t.getKey().getState() != Thread.State.TIMED_WAITING) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith("okhttp3.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Starts an activity as Android would for this intent, runs it to resumed and settles. */
    public static Activity launch(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                throw new IllegalStateException("nothing handles " + intent);
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        top();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // an open screen of that class comes to the top and gets the intent
            for (int i = LAUNCHED.size() - 1; i >= 0; i--) {
                if (LAUNCHED.get(i).get().getClass() == cls) {
                    while (LAUNCHED.size() > i + 1) {
                        LAUNCHED.remove(i + 1).pause().stop().destroy();
                    }
                    LAUNCHED.get(i).newIntent(intent);
                    settle();
                    return LAUNCHED.get(i).get();
                }
            }
        }
        // the device has an ANDROID_ID (Robolectric's has none), which LoginUtil.getUUID reads
        if (Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a7c0de1b34a96");
        }
        // the device plays every media file it is given (Robolectric knows none by itself)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        LAUNCHED.add(controller);
        settle();
        return controller.get();
    }

    /** The newest started activity that has not finished, as the user sees it; null when none.
     *  Finished ones are destroyed first, as Android does. */
    public static Activity top() {
        if (owner != app()) {
            // a new test's application: the screens of the last one are gone
            LAUNCHED.clear();
            FOR_RESULT.clear();
            OUTSIDE.clear();
            photo = null;
            owner = app();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            deviceActivity("com.android.gallery3d/.Pick", Intent.ACTION_PICK, "image/*");
            deviceActivity("com.android.camera2/.Capture", MediaStore.ACTION_IMAGE_CAPTURE, null);
        }
        Activity top = null;
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(LAUNCHED)) {
            if (c.get().isFinishing()) {
                LAUNCHED.remove(c);
                c.pause().stop().destroy();
                Object[] asked = FOR_RESULT.remove(c.get());
                if (asked != null && !((Activity) asked[0]).isFinishing()) {
                    ShadowActivity done = shadowOf(c.get());
                    shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], done.getResultCode(), done.getResultIntent());
                    settle();
                }
            } else {
                top = c.get();
            }
        }
        return top;
    }

    /** The next activity of the app that it asked to start, started; null when it asked for none.
     *  What it asks of other apps on the way goes to the device (see {@link #device}). */
    public static Activity followNext() throws Exception {
        Activity caller = top();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult last = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
            boolean forResult = last != null && last.intent == next && last.requestCode >= 0;
            ResolveInfo ri = app().getPackageManager().resolveActivity(next, 0);
            if (ri != null && app().getPackageName().equals(ri.activityInfo.packageName)) {
                Activity started = launch(next);
                if (forResult) {
                    FOR_RESULT.put(started, new Object[] {caller, next});
                }
                return started;
            }
            device(caller, next, forResult);
        }
        return null;
    }

    /** The device's other apps: each request is noted (describe shows it); the gallery and the
     *  camera answer a request for a result with {@link #photo}, anything else answers "cancelled". */
    private static void device(Activity caller, Intent intent, boolean forResult) throws Exception {
        OUTSIDE.add(intent);
        if (!forResult) {
            return;
        }
        Intent answer = null;
        if (Intent.ACTION_PICK.equals(intent.getAction())) {
            answer = new Intent().setData(Uri.fromFile(photo()));
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            OutputStream to = app().getContentResolver().openOutputStream(out);
            Files.copy(photo().toPath(), to);
            to.close();
            answer = new Intent();
        }
        shadowOf(caller).receiveResult(intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        settle();
    }

    private static File photo() throws Exception {
        if (photo == null) {
            Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.drawColor(Color.rgb(0xF5, 0xA6, 0x23));
            Paint paint = new Paint();
            paint.setColor(Color.rgb(0x33, 0x33, 0x33));
            canvas.drawOval(150, 150, 450, 550, paint);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            dir.mkdirs();
            photo = new File(dir, "gallery_photo.jpg");
            FileOutputStream out = new FileOutputStream(photo);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        return photo;
    }

    /** An app that comes with the device, taking this action (and type). */
    private static void deviceActivity(String component, String action, String type) {
        try {
            ComponentName cn = ComponentName.unflattenFromString(component);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (type != null) {
                filter.addDataType(type);
            }
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs other apps on the device: "pkg" or "pkg:system", comma-separated. */
    public static void installApps(String apps) {
        for (String app : apps.split(",")) {
            if (app.trim().isEmpty()) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = app.trim().split(":")[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.flags = app.endsWith(":system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    /** The activity's window and, topmost first, the dialogs and pop-ups shown over it. */
    public static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<View>();
        List<View> decors = new ArrayList<View>();
        for (ActivityController<? extends Activity> c : LAUNCHED) {
            decors.add(c.get().getWindow().getDecorView());
        }
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            Activity owner = activityOf(root);
            if (root.isShown() && !decors.contains(root) && root != activity.getWindow().getDecorView()
                    && (owner == null || owner == activity)) {
                roots.add(0, root);
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static Activity activityOf(View root) {
        android.content.Context c = root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The view with this id name on the topmost window that has one. */
    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View root : windows(activity)) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The text of the view with this id name. */
    public static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** Whether the view with this id name is there and shown. */
    public static boolean shown(Activity activity, String idName) {
        View v = view(activity, idName);
        return v != null && v.isShown();
    }

    /**
     * Plays one user step: "id" taps the view with that id name, "text:Label" taps the shown text
     * (through the row that takes the tap), "id=text" types the text into a field and presses Done,
     * "wait:N" leaves the app alone for N seconds.
     */
    public static void click(Activity activity, String step) {
        if (step.startsWith("wait:")) {
            try {
                Thread.sleep(1000L * Integer.parseInt(step.substring(5)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (step.startsWith("text:")) {
            View v = withText(windows(activity), step.substring(5));
            View row = v;
            while (v != null && !v.isClickable()) {
                row = v;
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v == null) {
                throw new IllegalArgumentException("no text " + step + " on " + activity.getClass().getSimpleName());
            }
            if (v instanceof AdapterView) {
                // a list's row: the list takes the tap
                AdapterView<?> list = (AdapterView<?>) v;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        } else if (step.contains("=")) {
            TextView field = (TextView) view(activity, step.substring(0, step.indexOf('=')));
            field.setText(step.substring(step.indexOf('=') + 1));
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            View v = view(activity, step);
            if (v == null) {
                throw new IllegalArgumentException("no view " + step + " on " + activity.getClass().getSimpleName());
            }
            v.performClick();
        }
        settle();
    }

    private static View withText(List<View> roots, String text) {
        for (View root : roots) {
            List<View> all = new ArrayList<View>();
            all.add(root);
            for (int i = 0; i < all.size(); i++) {
                View v = all.get(i);
                if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    return v;
                }
                if (v instanceof ViewGroup) {
                    for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                        all.add(((ViewGroup) v).getChildAt(j));
                    }
                }
            }
        }
        return null;
    }

    /** The visible texts and the ids of the clickable views of the activity's screen, of the
     *  dialogs and pop-ups over it, and a toast shown since the last look. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getName());
        List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<String> texts = new ArrayList<String>();
            List<String> clickable = new ArrayList<String>();
            collect(roots.get(i), texts, clickable);
            String over = i == roots.size() - 1 ? "" : "over it: ";
            sb.append("\n   ").append(over).append("texts: ").append(texts)
                    .append("\n   ").append(over).append("clickable: ").append(clickable);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            sb.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
        for (Intent i : OUTSIDE) {
            sb.append("\n   asked the device: ").append(i.getAction()).append(i.getData() == null ? "" : " " + i.getDataString())
                    .append(i.getComponent() == null ? "" : " " + i.getComponent().flattenToShortString())
                    .append(i.getPackage() == null ? "" : " package " + i.getPackage())
                    .append(i.getExtras() == null ? "" : " " + extras(i));
        }
        OUTSIDE.clear();
        return sb.toString();
    }

    private static String extras(Intent intent) {
        StringBuilder sb = new StringBuilder();
        for (String key : intent.getExtras().keySet()) {
            sb.append(sb.length() == 0 ? "{" : ", ").append(key).append('=').append(intent.getExtras().get(key));
        }
        return sb.append('}').toString();
    }

    private static void collect(View v, List<String> texts, List<String> clickable) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = v instanceof EditText ? ((TextView) v).getHint() : null;
            }
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            texts.add("page " + shadowOf((WebView) v).getLastLoadedUrl());
        }
        if (v.isClickable() && v.getId() != View.NO_ID) {
            try {
                clickable.add(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                clickable.add("0x" + Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts, clickable);
            }
        }
    }

    /** Draws the activity's window into target/screens/&lt;name&gt;.png. Needs native graphics. */
    public static File snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
