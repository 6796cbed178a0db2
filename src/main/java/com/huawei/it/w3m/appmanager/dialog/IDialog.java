package com.huawei.it.w3m.appmanager.dialog;

import android.content.DialogInterface;

/**
 * A dialog the caller of BundleURIResult.handle hands in for the app manager to fill and show
 * (W3Dialog is one).
 */
public interface IDialog {

    IDialog setTitleText(String text);

    IDialog setBodyText(String text);

    IDialog setLeftButton(String text, DialogInterface.OnClickListener listener);

    IDialog setRightButton(String text, DialogInterface.OnClickListener listener);

    void show();
}
