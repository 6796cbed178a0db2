/*
 * App-wide loading spinner shared through static state. showLoadDialog and dismissLoadDialog are
 * synchronized and keep a reference count, so overlapping requests share one spinner that closes
 * only after the last dismiss. resetLoadDialog closes it whatever the count and clears it.
 */
package huawei.w3.ecard.request;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.it.w3m.widget.dialog.W3SpinnerProgressDialog;

import huawei.w3.ecard.LogUtil;

public class RequestDialogUtil
{
    protected static final String TAG = "huawei.w3.ecard.onlinewallet " + " RequestDialogUtil";

    private static int dialogCount = 0;
    private static W3SpinnerProgressDialog loadDialog;
    private static Context mContext;

    public static synchronized void showLoadDialog(Context context)
    {
        mContext = context;
        LogUtil.i(TAG, "showLoadDialog--->mContext:" + mContext);
        if (loadDialog == null)
        {
            // The spinner is bound to the context of the first show after a reset or full dismiss.
            // Later shows with other contexts reuse it while it exists.
            loadDialog = new W3SpinnerProgressDialog(context);
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // A user cancel counts as one dismiss.
                    RequestDialogUtil.dismissLoadDialog();
                }
            });

        }
        dialogCount++;

        if (dialogCount > 0 && !loadDialog.isShowing())
        {
            loadDialog.show();

        }
    }

    public static synchronized void dismissLoadDialog()
    {
        try
        {
            dialogCount--;
            // Clamping at zero makes surplus dismiss calls harmless instead of driving the count
            // negative, which would force a later show to need extra dismisses.
            if (dialogCount < 0)
            {
                dialogCount = 0;
            }
            LogUtil.i(TAG, "dismissLoadDialog--->mContext:" + mContext);
            if (loadDialog != null && dialogCount <= 0)
            {
                loadDialog.dismiss();
                loadDialog = null;
                dialogCount = 0;
                mContext = null;
            }
        }
        catch (Exception e)
        {
            LogUtil.i(TAG, e.getMessage());
        }
    }

    public static void resetLoadDialog()
    {
        LogUtil.i(TAG, "resetLoadDialog--->mContext:" + mContext);
        dialogCount = 0;
        if (loadDialog != null && dialogCount <= 0)
        {
            loadDialog.dismiss();
            loadDialog = null;
            dialogCount = 0;
        }
        mContext = null;
    }
}
