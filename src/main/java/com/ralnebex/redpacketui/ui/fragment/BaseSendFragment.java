/*
 * Shared by the fragments that send a packet. It reads the packet from the "money_info" argument,
 * loads greeting hints, and has helpers for amount text, tips and the keyboard. Sending is a chain
 * of callbacks. startSendPacket posts the packet and gets an order; pay then runs Alipay on a
 * worker thread and posts its status back to the main thread; checkBill then asks the server for
 * the bill. Only a bill with status "paid" ends the chain with a result for the host activity.
 * Every other branch goes through sendFailed, which hides loading and enables the send button
 * again.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.bean.OrderInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.constant.ApiConstants;
import com.ralnebex.redpacketsdk.network.request.RequestHelper;
import com.ralnebex.redpacketsdk.utils.ApiUrlBuilder;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.base.BaseFragment;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the pages that send a packet (arg "money_info", the packet to send): greeting hints,
 * amount limits, tips under the title bar, and the send itself: the server makes a bill, Alipay
 * pays it, and the server's bill says whether the packet went out. A sent packet is handed back
 * to the host activity as its result.
 */
public abstract class BaseSendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The greetings are loaded from resources in initViews.
     */
    protected String[] hints;
    protected int hintIndex;
    protected View titleBar;
    protected int tipOffset;
    /**
     * These are the default limits for an amount. formatLimit prints them without trailing zeros,
     * so 200 becomes "200" and 0.01 stays "0.01".
     */
    protected double minAmount = 0.01;
    protected double maxAmount = 200;
    /**
     * This is null when the fragment has no arguments. startSendPacket reads its fields, and
     * checkBill writes the packet id into it before handing it back.
     */
    protected RedPacketInfo packetInfo;
    private PopupWindow tipWindow;
    private TextView tipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            packetInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        hints = getResources().getStringArray(R.array.greetings);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * This must run before showTip, which uses tipText and tipWindow without a null check. hideTip
     * does allow a window that was never made.
     */
    protected void initTips() {
        View content = View.inflate(context, R.layout.rp_popup_layout, null);
        tipText = (TextView) content.findViewById(R.id.tv_popup_msg);
        tipWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void showTip(View anchor, int yOffset, String message) {
        tipText.setText(message);
        // While the tip is already up, only its text changes, so a second message updates it in
        // place instead of showing it again.
        if (!tipWindow.isShowing()) {
            tipWindow.showAsDropDown(anchor, 0, yOffset);
        }
    }

    protected void hideTip() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }

    protected void clearError() {
        hideTip();
    }

    /** Digits before the decimal point. */
    protected int countDigits(String amount) {
        // For example, "123.45" gives 3, "123" gives 3 and ".5" gives 0.
        int dot = amount.indexOf('.');
        return dot < 0 ? amount.length() : dot;
    }

    protected String formatLimit(double limit) {
        return BigDecimal.valueOf(limit).stripTrailingZeros().toPlainString();
    }

    protected String formatAmount(double amount) {
        // Always two decimals, so 5 gives "5.00". String.format uses the default locale, so the
        // decimal separator follows it.
        return String.format("%.2f", amount);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView is null before the view exists and after it is destroyed. Then there is no
        // window token, and nothing is hidden.
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    protected void startSendPacket(final Button sendButton) {
        // The button stays disabled for the whole chain, so a second tap cannot start a second
        // order. sendFailed enables it again, and a paid bill finishes the activity instead.
        sendButton.setEnabled(false);
        showLoading();
        RequestHelper<OrderInfo> request = new RequestHelper<OrderInfo>() {
            @Override
            protected void handleSuccess(JSONObject jsonObject) {
                // The answer's "data" field is read as text and parsed into an OrderInfo with
                // Gson.
                notifySuccess(new Gson().fromJson(jsonObject.optString("data"), OrderInfo.class));
            }
        };
        request.setCallback(new RPValueCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo order) {
                pay(order, sendButton);
            }

            @Override
            public void onError(String code, String message) {
                sendFailed(sendButton, message);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("redPacketType", packetInfo.redPacketType);
        params.put("redPacketAmount", packetInfo.redPacketAmount);
        params.put("redPacketGreeting", packetInfo.redPacketGreeting);
        params.put("toUserId", packetInfo.toUserId);
        // At least one packet is always requested: a totalCount of 0 is sent as "1".
        params.put("totalCount", String.valueOf(Math.max(1, packetInfo.totalCount)));
        request.postParams(ApiConstants.SEND_URL, params);
    }

    /** Alipay runs off the main thread; its answer comes back to it. */
    private void pay(final OrderInfo order, final Button sendButton) {
        final Activity activity = getActivity();
        // The handler is bound to the main looper, so the status handling, which touches views and
        // dialogs, runs on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 waits for the Alipay flow to end, which is why it runs on this worker
                // thread. The activity was captured before the thread started.
                final Map<String, String> result = new PayTask(activity).payV2(order.orderInfo, true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        // Only status 9000 goes on to the server check. 6001 gets the cancel
                        // alert, and any other status gets the failure alert; both come after
                        // sendFailed.
                        if ("9000".equals(status)) {
                            checkBill(order, sendButton);
                        } else if ("6001".equals(status)) {
                            sendFailed(sendButton, null);
                            showAlert(R.string.str_ali_cancel_pay_title, R.string.str_ali_cancel_pay_content);
                        } else {
                            sendFailed(sendButton, null);
                            showAlert(R.string.str_ali_pay_fail_title, R.string.str_ali_pay_fail_content);
                        }
                    }
                });
            }
        }).start();
    }

    private void checkBill(OrderInfo order, final Button sendButton) {
        RequestHelper<JSONObject> request = new RequestHelper<JSONObject>() {
            @Override
            protected void handleSuccess(JSONObject jsonObject) {
                notifySuccess(jsonObject.optJSONObject("data"));
            }
        };
        request.setCallback(new RPValueCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject bill) {
                // The client's pay answer alone does not complete the send. Only the server's bill
                // with status "paid" does, and any other status fails it.
                if (!"paid".equals(bill.optString("status"))) {
                    sendFailed(sendButton, null);
                    showAlert(R.string.str_heck_ali_order_error_title, R.string.str_check_ali_order_error_content);
                    return;
                }
                hideLoading();
                // The id from the bill is written into the packet, which goes back under the same
                // "money_info" key it arrived with.
                packetInfo.redPacketId = bill.optString("redPacketId");
                Activity activity = getActivity();
                // The fragment may have been detached while the requests ran. In that case no
                // result is set and nothing is finished.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("money_info", packetInfo));
                    activity.finish();
                }
            }

            @Override
            public void onError(String code, String message) {
                sendFailed(sendButton, message);
            }
        });
        request.get(ApiUrlBuilder.getInstance().buildBillUrl(order.billRef));
    }

    private void sendFailed(Button sendButton, String message) {
        hideLoading();
        sendButton.setEnabled(true);
        // A null message, as the pay branches pass, shows no toast, because showToast skips empty
        // text.
        showToast(message);
    }

    private void showAlert(int title, int message) {
        // An alert needs the activity, so none is shown once the fragment is detached.
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.btn_know, null).show();
        }
    }
}
