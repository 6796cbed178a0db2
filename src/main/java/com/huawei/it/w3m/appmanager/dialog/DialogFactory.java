package com.huawei.it.w3m.appmanager.dialog;

import android.content.DialogInterface;

import com.huawei.it.w3m.appmanager.utility.AppUtility;

/**
 * The app manager's dialogs, filled into the dialog the caller hands in.
 */
public class DialogFactory {

    /**
     * Offers to install the app from the store: the install button opens its detail page in the
     * store, the other one closes the dialog.
     */
    public static void createInstallInStoreDialog(IDialog dialog, final String packageName) {
        dialog.setTitleText(DialogStrings.getString(DialogStrings.install_in_store_title))
                .setBodyText(DialogStrings.getString(DialogStrings.install_in_store_body))
                .setLeftButton(DialogStrings.getString(DialogStrings.install_in_store_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                            }
                        })
                .setRightButton(DialogStrings.getString(DialogStrings.install_in_store_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                AppUtility.gotoAppDetailPage(packageName);
                            }
                        });
        dialog.show();
    }
}
