package huawei.w3.ecard;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccessProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: plays the host app. With the app booted from its manifest and the server stand-in
 * behind the proxy setting, it calls the "ecard" service that the app registered with MBus, with
 * a session's extras, follows every screen the app opens, prints what each shows and saves it as
 * target/screens/NN-Name.png. -Dclicks=id1,id2,... taps those views in turn, as a user would
 * ("text:Label" taps a shown text, "id=text" types into a field and presses Done, "wait:N" idles
 * N seconds).
 * The session can be changed with -Decard.user, -Decard.nameEN, -Decard.nameCH, -Decard.userType,
 * -Decard.cookie and -Decard.type. The device: -Ddevice.locale=zh-rCN sets its language,
 * -Ddevice.apps=pkg[:system],... installs other apps; what the app asks of other apps (dialer,
 * gallery, store, browser) is printed, and the gallery and camera hand over a photo.
 * -Dlauncher=N plays the device's launcher instead of the host: the app's launcher entry with
 * "target" N (102: the login screen, whose login opens the main screen, the wallet).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void hostOpensTheEcardBundle() throws Exception {
        StubServer.start();
        AppHost.installApps(System.getProperty("device.apps", ""));
        Activity current;
        if (System.getProperty("launcher") != null) {
            current = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AppHost.app().getPackageName()).putExtra("target", Integer.getInteger("launcher", 101)));
        } else {
            Object provider = MBusAccessProviderService.getServiceProvider("ecard");
            assertNotNull("the app registered no \"ecard\" service", provider);
            Intent session = new Intent();
            session.putExtra("useraccount", StubServer.TEST_USER);
            session.putExtra("usernameEN", System.getProperty("ecard.nameEN", "Zhang San"));
            session.putExtra("usernameCH", System.getProperty("ecard.nameCH", "张三"));
            session.putExtra("userType", System.getProperty("ecard.userType", "HWE"));
            session.putExtra("cookie", System.getProperty("ecard.cookie", "hwsso_login=stub-session"));
            session.putExtra("type", Integer.getInteger("ecard.type", 2));
            // The host does not link against the bundle: it calls the service's method by name.
            provider.getClass().getMethod("startEcardActivity", Intent.class).invoke(provider, session);
            current = AppHost.followNext();
        }

        String[] clicks = System.getProperty("clicks", "").isEmpty() ? new String[0] : System.getProperty("clicks").split(",");
        int screen = 0;
        int nextClick = 0;
        assertNotNull("the service opened no screen", current);
        while (current != null) {
            show(current, screen++);
            Activity next = AppHost.followNext();
            if (next == null && nextClick < clicks.length) {
                AppHost.click(current, clicks[nextClick++].trim());
                next = AppHost.followNext();
                if (next == null) {
                    next = current;
                }
            }
            while (next != null && next.isFinishing()) {
                // it handed over to a screen that was already open, or the user left it
                if (next != current) {
                    System.out.println("== " + next.getClass().getName() + " (closed at once)");
                }
                Activity after = AppHost.followNext();
                next = after != null ? after : AppHost.top();
            }
            current = next;
            if (screen > 40) {
                break;
            }
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println(AppHost.describe(activity));
        String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
        System.out.println("   screen: " + AppHost.snapshot(activity, name).getPath());
    }
}
