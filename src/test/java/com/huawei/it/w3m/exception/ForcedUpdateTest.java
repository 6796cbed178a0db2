package com.huawei.it.w3m.exception;

import static huawei.w3.ecard.AppHost.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.exception.ExceptionHandler;
import com.huawei.it.w3m.core.system.FrontiaApplication;
import com.huawei.it.w3m.login.LoginActivity;
import com.huawei.it.w3m.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import huawei.w3.ecard.AppHost;
import stubserver.StubServer;
import stubserver.UpdateBackend;

/** The server's 1003 (client too old) on the login screen forces the update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrontiaApplication.class)
public class ForcedUpdateTest {

    @Test
    public void error1003DownloadsTheClientAndChecksItsSignature() throws Exception {
        StubServer.start();
        Activity login = AppHost.launch(new Intent(AppHost.app(), LoginActivity.class));
        ExceptionHandler.create(new DefaultShowErrorPolicy(login)).deal(new BaseException(1003, "client too old"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.version_txt_force_dialog),
                ((TextView) dialog.findViewById(com.huawei.it.w3m.widget.R.id.dialog_content)).getText().toString());

        int served = UpdateBackend.downloads();
        ShadowToast.reset();
        dialog.findViewById(com.huawei.it.w3m.widget.R.id.dialog_positive_button).performClick();
        settleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(served + 1, UpdateBackend.downloads());
        // The download passed the engine's MD5 check and reached the signature rule. Robolectric (SDK 35)
        // collects no APK signature (its StrictJarFile reads no signed manifest, so getPackageArchiveInfo
        // with GET_SIGNATURES gives null) and knows none for the installed app, so the rule refuses: the
        // file is deleted, the user is told, and no installer starts.
        assertEquals(login.getString(R.string.err_download), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        File saved = new File(Environment.getExternalStorageDirectory(), AppHost.app().getPackageName() + "/Download");
        assertEquals(0, saved.exists() ? saved.list((d, name) -> name.endsWith(".apk")).length : 0);
    }
}
