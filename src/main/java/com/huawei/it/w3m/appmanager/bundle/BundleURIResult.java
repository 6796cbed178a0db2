/*
 * Holds the result of opening a bundle URI in public fields that callers fill in, and turns a
 * failure into an action for the user. handle returns early on success, for any type other than
 * "activity", or for a flag of zero or less. Otherwise it picks a handler by appState. Each
 * handler acts only if its bit is set in handleFlag, a bitmask built from the HandleFlag
 * constants. The actions are a store install dialog, a jump to the app detail page, or a toast.
 */
package com.huawei.it.w3m.appmanager.bundle;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.huawei.it.w3m.appmanager.dialog.DialogFactory;
import com.huawei.it.w3m.appmanager.dialog.DialogStrings;
import com.huawei.it.w3m.appmanager.dialog.IDialog;
import com.huawei.it.w3m.appmanager.utility.AppUtility;

public class BundleURIResult {
	public static final int ERROR_UNKNOWN = 1;          // 未知错误
	public static final int ERROR_APP_STATE = 2;        // 错误，APP状态错误
	public static final int ERROR_URI = 3;              // 无效URI
	public static final int ERROR_OTHER = 4;            // 其他错误

	/**
	 * The defaults describe a failed open with an unknown error until a caller overwrites them.
	 */
	public boolean isOpenSuccess = false;
	public int errorCode = ERROR_UNKNOWN;
	public String errorMsg = "unKnow";
	public String uriString = "";
	public int appState;
	public String type;
	public String packageName = "";
	public Object returnEntity = null;

	@Override
	public String toString() {
		// Successful results print only the URI and type; failures add the error code, message and
		// app state.
		if (isOpenSuccess) {
			return "OpenResult{" + "isOpenSuccess=" + isOpenSuccess + ", uriString='" + uriString + '\'' + ", type='" + type + '\'' + '}';
		} else {
			return "OpenResult{" + "isOpenSuccess=" + isOpenSuccess + ", errorCode=" + errorCode + ", errorMsg='" + errorMsg + '\'' + ", uriString='"
					+ uriString + '\'' + ", appState=" + appState + ", type='" + type + '\'' + '}';
		}
	}

	public void handle(Context context, IDialog iDialog, int handleFlag) {
		// An Application context throws a RuntimeException before any other check, even when the
		// result is a success.
		if (context instanceof Application) {
			throw new RuntimeException("create dialog context is Application.");
		}

		if (isOpenSuccess) {
			return;
		}

		if (!"activity".equals(type)) {
			return;
		}

		if (handleFlag <= 0) {
			return;
		}
		// States 10 and 11 share the not-installed path, 4 and 7 both open the detail page, -2
		// goes to the not-registered toast, and any other state falls back to the generic toast.
		if (appState == 10 || appState == 11) {
			handleNotInstall(context, iDialog, handleFlag);
		} else if (appState == 4) {
			handleForceUpgrade(context, iDialog, handleFlag);
		} else if (appState == 7) {
			handleForceUpgradeNotMatchW3(context, iDialog, handleFlag);
		} else if (appState == -2) {
            handleNotRegister(handleFlag);
		} else {
			handleOtherByToast(context, handleFlag);
		}
	}

	private void handleNotInstall(Context context, IDialog iDialog, int handleFlag) {
		// The dialog bit is checked first, so with both bits set (handleFlag 0x03) the dialog is
		// shown and the detail page is not opened.
		if ((handleFlag & HandleFlag.FLAG_NOT_INSTALL_SHOW_DIALOG) > 0) {
			DialogFactory.createInstallInStoreDialog(iDialog, packageName);
		} else if ((handleFlag & HandleFlag.FLAG_NOT_INSTALL_GOTO_DETAIL_PAGE) > 0) {
			AppUtility.gotoAppDetailPage(packageName);
		}
	}

	private void handleForceUpgrade(Context context, IDialog iDialog, int handleFlag) {
		if ((handleFlag & HandleFlag.FLAG_FORCE_UPGRADE_GOTO_DETAIL_PAGE) > 0) {
			AppUtility.gotoAppDetailPage(packageName);
		}
	}

	private void handleForceUpgradeNotMatchW3(Context context, IDialog iDialog, int handleFlag) {
		if ((handleFlag & HandleFlag.FLAG_FORCE_UPGRADE_GOTO_DETAIL_PAGE) > 0) {
			AppUtility.gotoAppDetailPage(packageName);
		}
	}

	private void handleNotRegister(int handleFlag) {
		// The toast uses AppUtility's host context, not the context passed to handle.
		Context context = AppUtility.getHostContext();
		if ((handleFlag & HandleFlag.FLAG_NOT_REGISTER_SHOW_DIALOG) > 0) {
			Toast.makeText(context, DialogStrings.getString(DialogStrings.app_not_publish_in_meapstore), Toast.LENGTH_SHORT).show();
		}

	}

	private void handleOtherByToast(Context context, int handleFlag) {
		if ((handleFlag & HandleFlag.FLAG_ERROR_OTHER_SHOW_BY_TOAST) > 0) {
			// e.g. appState 3 with errorCode 2 shows "open failed,3,2".
			String otherError = "open failed," + appState + "," + errorCode;
			Toast.makeText(context, otherError, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each flag is a separate power of two, so callers combine them with |, e.g. 0x02 | 0x10 =
	 * 0x12 opens the detail page for apps that are not installed and toasts other errors.
	 */
	public static class HandleFlag {
		@Deprecated
		public static final int FLAG_NOT_INSTALL_SHOW_DIALOG = 0x01;               // App未安装显示弹窗
		public static final int FLAG_NOT_INSTALL_GOTO_DETAIL_PAGE = 0x02;           // App未安装跳转详情
		@Deprecated
		public static final int FLAG_FORCE_UPGRADE_SHOW_DIALOG = 0x04;              // App需要强制升级显示弹窗
		public static final int FLAG_FORCE_UPGRADE_GOTO_DETAIL_PAGE = 0x08;         // App需要强制升级跳转详情
		public static final int FLAG_ERROR_OTHER_SHOW_BY_TOAST = 0x10;              // 其他错误Toast
		public static final int FLAG_NOT_REGISTER_SHOW_DIALOG = 0x20;            // App未发布

	}

}
