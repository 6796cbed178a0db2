package com.huawei.paysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.huawei.paysdk.csinterface.ICallback;
import com.huawei.paysdk.model.Guide;
import com.huawei.paysdk.model.PayTools;
import com.huawei.paysdk.model.RequestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cashier's screens. showPayDialog opens a cashier session for an order: the pay-tool list
 * (showDialog, from HttpUtil.getPayMain's reply), the loading dialog of a pay request, the alerts
 * (TextDialog), and a receiver for the broadcasts of the pay apps (aliPayFinished, wxPayFinished)
 * and of the alerts' CLOSE guide (closeDialog). When a pay app returns, the cashier checks the
 * result with the server (HttpUtil.getPayResultSyn, then getPayResult every few seconds, 20
 * replies at most between them) until it has an answer. The session ends with one answer to the
 * caller: the merchant's notification of a paid order, or null.
 */
public class DialogUtil {

    /** The session's answer to the caller: it closes the cashier and hands the answer on once. */
    static ICallback iCallback;

    private static final long POLL_INTERVAL_MS = 3000;
    /** Result checks of one payment: the sync check and the polls share HttpUtil's count of 20. */
    private static final int MAX_CHECKS = 20;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<Dialog> loadingDialogs = new ArrayList<Dialog>();

    private static Activity activity;
    private static Map<String, Object> orderData;
    private static Dialog cashier;
    private static BroadcastReceiver receiver;
    private static Runnable poll;

    public static void showPayDialog(Activity context, Map<String, Object> data, final ICallback callback) {
        endSession();
        activity = context;
        orderData = data;
        if (data.get("lan") != null) {
            Constants.LANGUAGE = String.valueOf(data.get("lan"));
        }
        iCallback = new ICallback() {
            private boolean answered;

            @Override
            public void onReponse(String response) {
                if (answered) {
                    return;
                }
                answered = true;
                if (iCallback == this) {
                    endSession();
                }
                callback.onReponse(response);
            }

            @Override
            public void onShow() {
                callback.onShow();
            }
        };
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if ("closeDialog".equals(intent.getAction())) {
                    iCallback.onReponse(null);
                } else {
                    checkResult(intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter("aliPayFinished");
        filter.addAction("wxPayFinished");
        filter.addAction("closeDialog");
        activity.registerReceiver(receiver, filter);
        HttpUtil.getPayMain(activity, data);
    }

    /** The pay-tool list of the order; a reply without tools shows its description instead. */
    protected static void showDialog(final Context context, RequestResult result, Map<String, Object> payData) {
        List<PayTools> tools = null;
        if (result != null && !TextUtils.isEmpty(result.getResultData())) {
            tools = Util.getGson().fromJson(result.getResultData(), new TypeToken<List<PayTools>>() {
            }.getType());
        }
        if (tools == null || tools.isEmpty()) {
            String desc = result == null || TextUtils.isEmpty(result.getResponseDesc())
                    ? HttpUtil.getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en)
                    : result.getResponseDesc();
            if (result != null && !TextUtils.isEmpty(result.getGuides())) {
                List<Guide> guides = Util.getGson().fromJson(result.getGuides(), new TypeToken<List<Guide>>() {
                }.getType());
                showAlert(context, desc, guides);
            } else {
                showAlert(context, desc);
            }
            iCallback.onReponse(null);
            iCallback.onShow();
            return;
        }
        final List<PayTools> payTools = tools;
        final String tradeOrderNo = String.valueOf(payData.get("trade_order_no"));
        cashier = new Dialog(context, R.style.gips_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.gips_layout_sdk_main, null);
        cashier.setContentView(root);
        Window window = cashier.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Object title = payData.get("title");
        ((TextView) root.findViewById(R.id.gips_title_text)).setText(title == null ? "" : String.valueOf(title));
        Object amount = payData.get("tradeAmount");
        ((TextView) root.findViewById(R.id.gips_price_value)).setText(amount == null ? "" : "￥" + amount);
        root.findViewById(R.id.gips_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallback.onReponse(null);
            }
        });
        cashier.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                iCallback.onReponse(null);
            }
        });
        ExpandableListView list = (ExpandableListView) root.findViewById(R.id.gips_pay_list_view);
        list.setAdapter(new PayExpandableListViewAdapter(context, payTools));
        // A tool with instalment plans opens them; any other tool pays at once.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                PayTools tool = payTools.get(groupPosition);
                if (tool.getPeriods() != null && !tool.getPeriods().isEmpty()) {
                    return false;
                }
                pay(context, tool, tradeOrderNo);
                return true;
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                pay(context, payTools.get(groupPosition), tradeOrderNo);
                return true;
            }
        });
        cashier.show();
        iCallback.onShow();
    }

    private static void pay(Context context, PayTools tool, String tradeOrderNo) {
        if ("WXPAY".equals(tool.getBankType())) {
            HttpUtil.wxPay(context, tool, tradeOrderNo);
        } else {
            HttpUtil.aliPay(context, tool, tradeOrderNo);
        }
    }

    /** A pay app has returned: its own result goes with the order to the cashier's checks. */
    private static void checkResult(Intent intent) {
        final Map<String, String> payData = new HashMap<String, String>();
        payData.put("tradeOrderNo", String.valueOf(orderData.get("trade_order_no")));
        payData.put("code", intent.getStringExtra("code"));
        payData.put(Constants.BANKRETURN, intent.getStringExtra(Constants.BANKRETURN));
        payData.put("paySource", Constants.PAY_SOURCE);
        payData.put("version", Constants.VERSION);
        final ICallback session = iCallback;
        final Context context = activity;
        HttpUtil.getPayResultSyn(context, payData, session);
        handler.removeCallbacks(poll);
        poll = new Runnable() {
            private int checks = 1;

            @Override
            public void run() {
                if (session != iCallback) {
                    return;
                }
                if (checks < MAX_CHECKS) {
                    checks++;
                    HttpUtil.getPayResult(context, payData, session);
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                } else {
                    // The last check went unanswered: the order is not paid.
                    session.onReponse(null);
                }
            }
        };
        handler.postDelayed(poll, POLL_INTERVAL_MS);
    }

    /** Closes the cashier, stops the checks and the receiver. Alerts stay until dismissed. */
    private static void endSession() {
        handler.removeCallbacks(poll);
        poll = null;
        if (cashier != null) {
            cashier.setOnCancelListener(null);
            cashier.dismiss();
            cashier = null;
        }
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // The caller's activity is gone, and its receivers with it.
            }
            receiver = null;
        }
    }

    public static void showAlert(Context context, String msg) {
        final TextDialog dialog = new TextDialog(context);
        dialog.setInfoCode(msg);
        if (cashier == null) {
            dialog.setOtherPayTextViewGone();
        } else {
            // Back to the pay-tool list, which is still open.
            dialog.setDialogCallback(new TextDialog.Dialogcallback() {
                @Override
                public void onClick(String s) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    public static void showAlert(Context context, String msg, List<Guide> guides) {
        TextDialog dialog = new TextDialog(context);
        dialog.setInfoCode(msg);
        dialog.setGuides(guides);
        dialog.show();
    }

    /** Shows a loading dialog with the text; the number returned closes it. */
    public static int showLoadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context, R.style.gips_dialog);
        dialog.setContentView(R.layout.gips_layout_progress_dialog);
        ((TextView) dialog.findViewById(R.id.gips_progress_tv)).setText(text);
        dialog.setCancelable(false);
        dialog.show();
        loadingDialogs.add(dialog);
        return loadingDialogs.size() - 1;
    }

    public static void closeLoadingDialog(int position) {
        if (position >= 0 && position < loadingDialogs.size() && loadingDialogs.get(position) != null) {
            loadingDialogs.get(position).dismiss();
            loadingDialogs.set(position, null);
        }
    }
}
