/*
 * Turns a BaseException into feedback for the user, chosen by its numeric error code. show() sorts
 * the code into bands: codes 1000–9999 go to per-code handlers in showServerBusinessError, and
 * codes above 9999 (and exactly 999) go to showBusinessError, which maps them to string resources.
 * Handlers that need a dialog build a W3Dialog on the stored context only when it is an Activity;
 * otherwise they toast on the application context. The forced-update handler leads to
 * downloadW3Apk, which installs the download only after isSignedLikeThisApp accepts it.
 */
package com.huawei.it.w3m.exception;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.exception.show.ShowErrorPolicy;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.core.upgrade.UpgradeManager;
import com.huawei.it.w3m.core.utility.PackageUtils;
import com.huawei.it.w3m.login.LoginActivity;
import com.huawei.it.w3m.login.R;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Implements ShowErrorPolicy; callers create it with a context and pass each exception to show().
 */
public class DefaultShowErrorPolicy implements ShowErrorPolicy {
    private static final String TAG = "DefaultShowErrorPolicy";
    /**
     * Context passed at construction. Dialogs, the download error toast and the password-change
     * launch use it, and the dialog handlers need it to be an Activity; toastError always uses the
     * application context instead.
     */
    private Context context;
    // 以下数组用于 Arrays.binarySearch，须保持升序
    private int[] serverDataErrorCodeArr = new int[]{10201,
            10204, 10207,
            10208, 10303};
    private int[] downloadErrorCodeArr = new int[]{10005,
            10101, 10102,
            10103, 10104,
            10106};
    /**
     * 10303 is also in serverDataErrorCodeArr, which showBusinessError checks first, so a 10303
     * code shows the server-data parse message rather than the request message.
     */
    private int[] requestErrorCodeArr = new int[]{10303, 10304,
            10305};

    public DefaultShowErrorPolicy(Context context) {
        this.context = context;
    }

    @Override
    public void show(BaseException e) {
        // errorMsg starts as the exception message; several branches replace it with a localized
        // string before showing it.
        int errorCode = e.getErrorCode();
        String errorMsg = e.getMessage();
        // Codes below 400 are only logged, with no toast. The bands are tested in order, so each
        // test needs only an upper bound: for example 404 fails the first test and passes
        // errorCode < 500, giving the send-request toast.
        if (errorCode < 400) {
            LogTool.e(TAG, "[method: show] responseCode: " + errorCode + "; responseInfo: " + errorMsg);
        } else if (errorCode < 500) {
            errorMsg = SystemUtil.getApplicationContext().getResources().getString(R.string.err_send_request);
            toastError(errorMsg);
        } else if (errorCode < 999) {
            errorMsg = SystemUtil.getApplicationContext().getResources().getString(R.string.err_server_no_response);
            toastError(errorMsg);
        } else if (errorCode >= 1000 && errorCode <= 9999) {
            showServerBusinessError(errorCode, errorMsg);
        } else {
            showBusinessError(errorCode, errorMsg);
        }
    }

    /**
     * 服务端异常
     */
    protected void showServerBusinessError(int errorCode, String errorMsg) {
        // Codes without a dedicated handler fall to default, which toasts the server's own message
        // unchanged.
        switch (errorCode) {
            case 1003: {
                handleError_1003(errorMsg);
                break;
            }
            case 1006: {
                handleError_1006(errorMsg);
                break;
            }
            case 1014: {
                handleError_1014(errorMsg);
                break;
            }
            case 1015: {
                handleError_1015(errorMsg);
                break;
            }
            case 1016: {
                handleError_1016(errorMsg);
                break;
            }
            case 1021: {
                handleError_1021(errorMsg);
                break;
            }
            case 1023: {
                handleError_1023(errorMsg);
                break;
            }
            case 1091: {
                handleError_1091(errorMsg);
                break;
            }
            case 1100: {
                handleError_1100(errorMsg);
                break;
            }
            default:
                toastError(errorMsg);
                break;
        }
    }

    /**
     * 业务异常
     */
    protected void showBusinessError(int errorCode, String errorMsg) {
        // Starts empty so the fallback below can detect a failed resource lookup.
        String showMsg = "";
        Resources resources = SystemUtil.getApplicationContext().getResources();
        // The three lookups run in order and the first hit wins; binarySearch returns a
        // non-negative index only when the code is present.
        if (Arrays.binarySearch(serverDataErrorCodeArr, errorCode) >= 0) {
            showMsg = resources.getString(R.string.err_parse_serverdata);
        } else if (Arrays.binarySearch(downloadErrorCodeArr, errorCode) >= 0) {
            showMsg = resources.getString(R.string.err_download);
        } else if (Arrays.binarySearch(requestErrorCodeArr, errorCode) >= 0) {
            showMsg = resources.getString(R.string.err_request);
        } else {
            // 10301 produces no toast at all.
            if (errorCode == 10301) {
                return;
            }
            try {
                // Builds the resource name from the code: for example 10450 looks up "err_10450"
                // in the application package. getIdentifier returns 0 when no such string exists,
                // and getString(0) then throws. The catch below absorbs that and leaves showMsg
                // empty.
                int stringId = resources.getIdentifier("err_" + errorCode, "string", SystemUtil.getApplicationContext().getPackageName());
                showMsg = resources.getString(stringId);
            } catch (Exception e) {
                LogTool.e(TAG, "[method: showBusinessError] errorMsg: " + e.getMessage());
            }
            // Falls back to the exception's own message when no resource matched or the resource
            // is empty.
            if (TextUtils.isEmpty(showMsg)) {
                showMsg = errorMsg;
            }
        }
        toastError(showMsg);
    }

    /**
     * 强制更新
     */
    public void handleError_1003(String errorMsg) {
        // A dialog needs an Activity context; any other context, or null, gets a toast of the
        // server message instead of the update prompt.
        if (context != null && context instanceof Activity) {
            String showMsg = context.getString(R.string.version_txt_force_dialog);
            W3Dialog dialog = new W3Dialog(context);
            dialog.setMiddleButton(context.getString(R.string.version_alert_update_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downloadW3Apk();
                }
            });
            dialog.setTitleText(context.getString(R.string.version_alert_title));
            dialog.setBodyText(showMsg);
            // Cancelling the dialog, for example with the back key, ends the process, so the user
            // either updates or leaves the app.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            dialog.show();
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * Chooses the download folder: a package-named Download folder under external storage when it
     * is mounted, otherwise the app's internal files directory. The file name comes from the
     * current time in milliseconds, so each download gets a fresh name.
     */
    private void downloadW3Apk() {
        String savePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "Download" + File.separator;
        } else {
            savePath = context.getFilesDir().getAbsolutePath();
        }
        String fileName = String.valueOf(System.currentTimeMillis()) + ".apk";
        UpgradeManager.getInstance().downloadWeApk(new OkHttpProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }

            // filePath is the path the download reports. The package is installed only when the
            // file exists and passes the signature check; otherwise the file is deleted and a
            // download error is toasted.
            @Override
            public void onComplete(String filePath) {
                File file = new File(filePath);
                if (file != null && file.exists()) {
                    if (isSignedLikeThisApp(file)) {
                        PackageUtils.installPackage(SystemUtil.getApplicationContext(), file);
                    } else {
                        LogTool.e(TAG, "[method: downloadW3Apk] package signature mismatch");
                        file.delete();
                        toastError(SystemUtil.getApplicationContext().getResources().getString(R.string.err_download));
                    }
                }
            }

            @Override
            public void onFailure(BaseException baseException) {
                // Uses the stored context rather than the application context, unlike toastError.
                Toast.makeText(context, baseException.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onCancel() {

            }
        }, savePath, fileName);
    }

    /**
     * Returns true only when the archive parses, declares this app's package name and carries a
     * non-empty signature set equal to the installed app's. Any exception, such as the package not
     * being found, yields false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            Context appContext = SystemUtil.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archiveInfo.signatures;
            Signature[] installedSigs = installedInfo.signatures;
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0 || installedSigs.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, so signatures [A, B] match [B, A].
            return new HashSet<Signature>(Arrays.asList(archiveSigs)).equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
        } catch (Exception e) {
            LogTool.e(TAG, "[method: isSignedLikeThisApp] errorMsg: " + e.getMessage());
            return false;
        }
    }

    /**
     * 提示后重新绑定
     */
    public void handleError_1006(String errorMsg) {
        // Same flow as handleError_1014: OK calls binder(false) only when the context is a
        // LoginActivity; for other Activities OK just closes the dialog.
        if (context != null && context instanceof Activity) {
            W3Dialog dialog = new W3Dialog(context);
            dialog.setRightButton(context.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (context instanceof LoginActivity) {
                        ((LoginActivity) context).binder(false);
                    }
                }
            });
            dialog.setLeftButton(context.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitleText(context.getString(R.string.alert_dialog_title_prompt));
            dialog.setBodyText(errorMsg);
            dialog.show();
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * 提示后重新绑定
     */
    public void handleError_1014(String errorMsg) {
        if (context != null && context instanceof Activity) {
            W3Dialog dialog = new W3Dialog(context);
            dialog.setRightButton(context.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (context instanceof LoginActivity) {
                        ((LoginActivity) context).binder(false);
                    }
                }
            });
            dialog.setLeftButton(context.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitleText(context.getString(R.string.alert_dialog_title_prompt));
            dialog.setBodyText(errorMsg);
            dialog.show();
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * 仅提示错误信息
     */
    public void handleError_1015(String errorMsg) {
        // Shows the server message with a single OK button that only closes the dialog.
        if (context != null && context instanceof Activity) {
            W3Dialog dialog = new W3Dialog(context);
            dialog.setMiddleButton(context.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitleText(context.getString(R.string.alert_dialog_title_prompt));
            dialog.setBodyText(errorMsg);
            dialog.show();
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * 提示后进行绑定
     */
    public void handleError_1016(String errorMsg) {
        // Differs from handleError_1006 and handleError_1014 only in passing true to binder.
        if (context != null && context instanceof Activity) {
            W3Dialog dialog = new W3Dialog(context);
            dialog.setRightButton(context.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (context instanceof LoginActivity) {
                        ((LoginActivity) context).binder(true);
                    }
                }
            });
            dialog.setLeftButton(context.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitleText(context.getString(R.string.alert_dialog_title_prompt));
            dialog.setBodyText(errorMsg);
            dialog.show();
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * 清除SSO Cookie并提示
     */
    public void handleError_1021(String errorMsg) {
        // The cookie is cleared before the context check, so it is cleared whether a dialog or a
        // toast follows.
        HttpUtil.clearSSOCookie();
        if (context != null && context instanceof Activity) {
            W3Dialog dialog = new W3Dialog(context);
            dialog.setMiddleButton(context.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitleText(context.getString(R.string.alert_dialog_title_prompt));
            dialog.setBodyText(errorMsg);
            dialog.show();
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * 没有可用的认证方式
     */
    public void handleError_1023(String errorMsg) {
        // Searches the server message for the substring "1018". When found, the localized no-type
        // message replaces it; otherwise the raw message is toasted. A null message goes straight
        // to toastError.
        if (errorMsg != null && errorMsg.contains("1018")) {
            Context appContext = SystemUtil.getApplicationContext();
            String message = appContext.getString(R.string.secondfactor_no_type);
            if (context != null && context instanceof Activity) {
                W3Dialog dialog = new W3Dialog(context);
                // Strings here come from the application context rather than the dialog's context.
                dialog.setMiddleButton(appContext.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setTitleText(appContext.getString(R.string.alert_dialog_title_prompt));
                dialog.setBodyText(message);
                dialog.show();
            } else {
                toastError(message);
            }
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * 提示后跳转修改密码页面
     */
    public void handleError_1091(String errorMsg) {
        if (context != null && context instanceof Activity) {
            W3Dialog dialog = new W3Dialog(context);
            dialog.setRightButton(context.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // OK opens the password-change address from getChangePwdrUrl in whatever app
                    // handles ACTION_VIEW, started from the stored Activity context.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getChangePwdrUrl()));
                    context.startActivity(intent);
                }
            });
            dialog.setLeftButton(context.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitleText(context.getString(R.string.alert_dialog_title_prompt));
            dialog.setBodyText(errorMsg);
            dialog.show();
        } else {
            toastError(errorMsg);
        }
    }

    /**
     * 清除SSO Cookie并提示
     */
    public void handleError_1100(String errorMsg) {
        // Clears the SSO cookie, then always toasts and never shows a dialog, even with an
        // Activity context.
        HttpUtil.clearSSOCookie();
        toastError(errorMsg);
    }

    /**
     * Uses the application context so a toast can show when the stored context is null or not an
     * Activity; the toast uses the long duration.
     */
    private void toastError(String errorMsg) {
        Toast.makeText(SystemUtil.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    public static String getChangePwdrUrl() {
        String url;
        // Picks the address by debug mode: 13 selects one host, while 11, 12 and any other value
        // select the same other host.
        switch (com.huawei.it.w3m.core.system.Environment.getDebugMode()) {
            case 11:
            case 12:
                url = "https://account-beta.example/account/modifyInfo.do?actionFlag=toModifyPassword";
                break;
            case 13:
                url = "https://account.example/account/modifyInfo.do?actionFlag=toModifyPassword";
                break;
            default:
                url = "https://account-beta.example/account/modifyInfo.do?actionFlag=toModifyPassword";
                break;
        }
        return url;
    }
}
