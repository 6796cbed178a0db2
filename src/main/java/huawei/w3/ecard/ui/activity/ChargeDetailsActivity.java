/*
 * Shows the details of one charge order passed in through the launching intent and lets the user
 * resume paying for it. The continue button asks EcardManager to restart payment. The reply comes
 * back through callBack, which hands Alipay orders to a background PayTask and hands the other two
 * pay ways to a host activity. The payment outcome returns either through mHandler (Alipay) or
 * through onNewIntent (host activity). Both paths report success to the server and then check the
 * charge status before opening the success screen. outTradeNo is shared across these steps: it is
 * saved when an order reply arrives and is read by the later report and status calls.
 */
package huawei.w3.ecard.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.widget.dialog.W3Dialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import huawei.w3.ecard.IAdminUtil;
import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.ChargeOrderDetail;
import huawei.w3.ecard.bean.charge.PayResult;
import huawei.w3.ecard.bean.order.AppPaySuccessResult;
import huawei.w3.ecard.bean.order.ChargeSatusResult;
import huawei.w3.ecard.bean.order.JhOrderNoResult;
import huawei.w3.ecard.bean.order.OrderNoResult;
import huawei.w3.ecard.bean.order.WeiXinOrderNoResult;
import huawei.w3.ecard.bean.order.jhOrderNoResultData;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.util.EcardUtils;

import java.util.HashMap;

public class ChargeDetailsActivity extends IAdminBaseActivity {

    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    /**
     * Status labels indexed by the order status mapping in initData: status 1 uses index 0,
     * statuses 2, 3, 4 and 6 use index 1, and status 5 uses index 2.
     */
    private int[] status = {R.string.order_unpayed, R.string.order_unreceived, R.string.order_received};
    private RelativeLayout mChargeDetailsBackRl;
    private TextView mChargeAmountTv;
    private TextView mChargeProductTv;
    private TextView mChargeWayTv;
    private TextView mOrderNumTv;
    private TextView mChargeTimeTv;
    private TextView mChargeStatusTv;
    private TextView mCurrentStatusTv;
    private Button mContinueChargeBtn;

    /**
     * Read from the "intent_charge_details" extra in initData; the continue button later takes its
     * order number and pay way id from it.
     */
    private ChargeOrderDetail chargeOrderDetail;
    /**
     * Card number received from the launching intent; it is only logged here and forwarded
     * unchanged to ChargeSuccessActivity.
     */
    private String mChargeNum;

    /**
     * Trade number from the most recent successful order reply (callBack cases 27, 102 and 104);
     * it stays null until one arrives and is reused for the success report and the status check.
     */
    private String outTradeNo;
    /**
     * Built with a null app id and used only for the WeChat installation and version checks before
     * a resumed payment; the payment itself is not sent through it.
     */
    private IWXAPI wechatPayApi = WXAPIFactory.createWXAPI(ChargeDetailsActivity.this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_details);
        Intent intent = getIntent();
        if (intent != null) {
            mChargeNum = intent.getStringExtra("last_consumer_card_number");
        }
        LogUtil.i(TAG, "onCreate--->mChargeNum:" + mChargeNum);
        // initView must run before initData because initData writes into the views it looks up;
        // initEvent comes last so listeners attach to views that already hold data.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one; initData is not run
        // again, so the shown details keep the original order.
        setIntent(intent);
        LogUtil.i(TAG, "onNewIntent--->intent:" + intent);
        // The payment outcome arrives as a string map; only the exact value "success" under
        // "chargeResult" starts the success report, and any other value or a missing key shows the
        // failure toast.
        if (intent.hasExtra("com.huawei.it.ecard")) {
            HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra("com.huawei.it.ecard");
            String chargeResult = data.get("chargeResult");
            if (chargeResult != null && "success".equals(chargeResult)) {
                setAppPaySuccess(outTradeNo);
            } else {
                Toast.makeText(ChargeDetailsActivity.this, getResources().getString(R.string.charge_record_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports a completed app payment for the given trade number; callBack case 30, which casts
     * the reply to AppPaySuccessResult, continues the chain. Without connectivity, only the dialog
     * is shown and no request is made.
     */
    private void setAppPaySuccess(String outTradeNo) {

        if (!NetworkUtils.isConnectivityAvailable()) {
            showErrorInfo(getResources().getString(R.string.network_alert));
        } else {
            EcardManager.getInstance().startSetAppSuccess(ChargeDetailsActivity.this, callBack, outTradeNo);
        }
    }

    /**
     * Asks the server for the charge status of the trade number; callBack case 29 handles the
     * ChargeSatusResult and opens the success screen when it reports success.
     */
    private void checkChargeStatus(String outTradeNo) {

        if (!NetworkUtils.isConnectivityAvailable()) {
            showErrorInfo(getResources().getString(R.string.network_alert));
        } else {
            EcardManager.getInstance().startCheckChargeStatus(ChargeDetailsActivity.this, callBack, outTradeNo);
        }
    }

    private void initView() {

        mChargeDetailsBackRl = (RelativeLayout) findViewById(R.id.rl_ecard_chargedetails_back);
        mChargeAmountTv = (TextView) findViewById(R.id.tv_ecard_charge_details_amount);
        mChargeProductTv = (TextView) findViewById(R.id.ecard_charge_details_product);
        mChargeWayTv = (TextView) findViewById(R.id.ecard_charge_details_payway);
        mOrderNumTv = (TextView) findViewById(R.id.tv_ecard_charge_details_ordernum);
        mChargeTimeTv = (TextView) findViewById(R.id.tv_ecard_charge_details_time);
        mChargeStatusTv = (TextView) findViewById(R.id.ecard_charge_details_current_status);
        mCurrentStatusTv = (TextView) findViewById(R.id.tv_ecard_charge_details_status);
        mContinueChargeBtn = (Button) findViewById(R.id.btn_ecard_chargedetails_continue);
    }

    private void initData() {

        // Assumes the extra is present; the values it holds fill every field of the screen.
        chargeOrderDetail = (ChargeOrderDetail) getIntent().getSerializableExtra("intent_charge_details");
        mChargeAmountTv.setText(getResources().getString(R.string.charge_amount) + " +" + EcardUtils.formatNumber(chargeOrderDetail.getTotalFee()));
        mChargeProductTv.setText(getResources().getString(R.string.wallet_ecard_recharge));
        // Pay way "101" and "102" get localized Alipay and WeChat labels; any other id shows the
        // server-supplied pay way name as is.
        if(chargeOrderDetail.getPayWayId().equalsIgnoreCase("101")){
            mChargeWayTv.setText(getResources().getString(R.string.parking_recharge_type_ali));
        } else if (chargeOrderDetail.getPayWayId().equalsIgnoreCase("102")) {
            mChargeWayTv.setText(getResources().getString(R.string.parking_recharge_type_wechat));
        } else {
            mChargeWayTv.setText(chargeOrderDetail.getPayWayName());
        }
        mOrderNumTv.setText(chargeOrderDetail.getOrderNO());
        mChargeTimeTv.setText(chargeOrderDetail.getOrderCreateDate());

        // The status string is parsed as an integer, so a non-numeric value throws
        // NumberFormatException. A number outside 1 to 6 matches no case and leaves the views as
        // the layout set them. For example, "3" falls into the second group, shows status[1] in
        // both status views and colors the current status with the second color. Every listed case
        // hides the continue button.
        switch (Integer.parseInt(chargeOrderDetail.getOrderStatus())){
            case 1:
                mContinueChargeBtn.setVisibility(View.GONE);
                mChargeStatusTv.setText(status[0]);
                mCurrentStatusTv.setText(status[0]);
                mCurrentStatusTv.setTextColor(Color.parseColor("#F33D64"));
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                mContinueChargeBtn.setVisibility(View.GONE);
                mChargeStatusTv.setText(status[1]);
                mCurrentStatusTv.setText(status[1]);
                mCurrentStatusTv.setTextColor(Color.parseColor("#FF9F00"));
                break;
            case 5:
                mContinueChargeBtn.setVisibility(View.GONE);
                mChargeStatusTv.setText(status[2]);
                mCurrentStatusTv.setText(status[2]);
                mCurrentStatusTv.setTextColor(Color.parseColor("#BDC4C7"));
                break;
        }
    }

    /**
     * Shows a modal dialog that cannot be cancelled by the back key or an outside touch and has a
     * single OK button. The title is always the network tips text, even when the body is a server
     * message.
     */
    private void showErrorInfo(String infoStr) {

        W3Dialog mNoNetWorkDialog = new W3Dialog(ChargeDetailsActivity.this);
        mNoNetWorkDialog.setCancelable(false);
        mNoNetWorkDialog.setCanceledOnTouchOutside(false);
        mNoNetWorkDialog.setTitleText(getResources().getString(R.string.network_tips));
        mNoNetWorkDialog.setBodyText(infoStr);
        mNoNetWorkDialog.setMiddleButton(getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Skips showing while the activity is finishing, because showing a dialog on a window that
        // is going away can fail.
        if (!isFinishing()) {
            mNoNetWorkDialog.show();
        }
    }

    /**
     * Opens the success screen with the same card number and finishes this screen, so pressing
     * back does not return to a paid order.
     */
    private void jump2ChargeSuccess() {

        Intent intent = new Intent();
        intent.setClass(ChargeDetailsActivity.this, ChargeSuccessActivity.class);
        intent.putExtra("last_consumer_card_number", mChargeNum);
        startActivity(intent);
        finish();
    }

    private void initEvent() {

        mChargeDetailsBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContinueChargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no connectivity, the dialog is shown and no pay request is sent, whatever
                // the pay way.
                if (!NetworkUtils.isConnectivityAvailable()) {
                    showErrorInfo(getResources().getString(R.string.network_alert));
                } else {
                    // For WeChat orders, three checks must all pass before the request goes out:
                    // the app is installed, it supports the API, and its API level is at least the
                    // fixed threshold. A failure at any check only shows a toast.
                    if ("102".equals(chargeOrderDetail.getPayWayId())) {   //微信
                        if (!wechatPayApi.isWXAppInstalled()) {
                            Toast.makeText(ChargeDetailsActivity.this, R.string.parking_pay_wechat_not_install, Toast.LENGTH_SHORT).show();
                        } else if (!wechatPayApi.isWXAppSupportAPI()) {
                            Toast.makeText(ChargeDetailsActivity.this, R.string.parking_pay_wechat_unsupport, Toast.LENGTH_SHORT).show();
                        } else if (wechatPayApi.getWXAppSupportAPI() < 570425345) {
                            Toast.makeText(ChargeDetailsActivity.this, R.string.parking_pay_wechat_unsupport, Toast.LENGTH_SHORT).show();
                        } else {
                            EcardManager.getInstance().startContinuePayTask(ChargeDetailsActivity.this, callBack, chargeOrderDetail.getOrderNO(), chargeOrderDetail.getPayWayId());
                        }
                    } else {
                        // Other pay ways are sent without client-side checks; the reply code
                        // chosen by EcardManager decides which callBack case starts the payment.
                        EcardManager.getInstance().startContinuePayTask(ChargeDetailsActivity.this, callBack, chargeOrderDetail.getOrderNO(), chargeOrderDetail.getPayWayId());
                    }
                }
            }
        });
    }

    private void chargeByAlipay(OrderNoResult reservedInfo) {

        // The pay string is the order info, then the quoted sign, then the quoted sign type. For
        // example, order info a=1 with sign S becomes a=1&sign="S"&sign_type="RSA".
        String orderInfo = EcardUtils.getOrderInfo(reservedInfo);
        String sign = reservedInfo.getData().getSign();
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        LogUtil.i(TAG, "payInfo: "+ payInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "payRunnable  run");
                // PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on its
                // own thread. The raw result is posted to mHandler with what 28 so that the UI
                // work happens on the main thread.
                PayTask alipay = new PayTask(ChargeDetailsActivity.this);
                String result = alipay.pay(payInfo,true);
                LogUtil.i(TAG, "Alipay result: "+ result);
                Message msg = new Message();
                msg.what = 28;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable, "EcardBundle #ChargeDetailsActivity#chargeByAlipay");
        payThread.start();
    }

    /**
     * Suffix appended to the Alipay pay string in chargeByAlipay.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 28: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    LogUtil.i(TAG, "handleMessage--->payResult:"+payResult);
                    /**
                     * result_status:
                     * 9000 订单支付成功
                     * 8000 正在处理中
                     */
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 leads to the server success report, and 8000 only shows a toast
                    // asking the user to confirm the result. Any other status is ignored without
                    // feedback.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        setAppPaySuccess(outTradeNo);

                    } else if (TextUtils.equals(resultStatus, "8000")) {

                        Toast.makeText(ChargeDetailsActivity.this,
                                getResources().getString(R.string.parking_main_payment_result_confirmation), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void chargeByWeChat(WeiXinOrderNoResult orderInfo) {

        LogUtil.i(TAG, "chargeByWeChat--->orderInfo:"+orderInfo);
        // The PayReq only gathers the reply fields; packageValue is set to a fixed value but is
        // not part of the string sent on.
        PayReq request = new PayReq();

        request.timeStamp = orderInfo.getData().getTimestamp();
        request.sign =orderInfo.getData().getSign();
        request.partnerId = orderInfo.getData().getPartnerid();
        request.nonceStr = orderInfo.getData().getNoncestr();
        request.prepayId = orderInfo.getData().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.appId = orderInfo.getData().getAppid();

        Intent intent = new Intent();
        // The payment is delegated to a host activity named by a class string and resolved in the
        // host application context. FLAG_ACTIVITY_NEW_TASK is needed because the start goes
        // through that application context rather than an activity.
        intent.setClassName(IAdminUtil.getHostApplicationContext(ChargeDetailsActivity.this), "huawei.w3.wxapi.WechatpayActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Six fields are joined with '#' in a fixed order: appId, partnerId, prepayId, nonceStr,
        // timeStamp and sign. The receiving side splits on that order, so the order must not
        // change.
        String wechat = request.appId + "#" + request.partnerId + "#" + request.prepayId + "#" + request.nonceStr + "#" + request.timeStamp + "#" + request.sign;
        intent.putExtra("wechat", wechat);
        intent.putExtra("activity_type", 2);
        IAdminUtil.getHostApplicationContext(ChargeDetailsActivity.this).startActivity(intent);
        LogUtil.i(TAG, "chargeByWeChat--->wechat:" + wechat);
    }

    private void chargeByJuhe(jhOrderNoResultData orderInfo) {

        LogUtil.i(TAG, "chargeByJuhe--->orderInfo:"+orderInfo);

        Intent intent = new Intent();
        intent.setClassName(IAdminUtil.getHostApplicationContext(ChargeDetailsActivity.this), "huawei.w3.wxapi.WechatpayActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Four fields are joined with '#': trade order number, timestamp, version and sign. The
        // "juhe" extra is used instead of "wechat" for the same target activity, along with an
        // "mbJuhe" flag set to false.
        String juhe = orderInfo.getTrade_order_no() + "#" + orderInfo.getTimestamp() + "#" + orderInfo.getVersion() + "#" + orderInfo.getSign();

        intent.putExtra("juhe", juhe);
        intent.putExtra("activity_type", 2);
        intent.putExtra("mbJuhe", false);
        IAdminUtil.getHostApplicationContext(ChargeDetailsActivity.this).startActivity(intent);
        LogUtil.i(TAG, "chargeByJuhe--->juhe:"+juhe);
    }


    /**
     * Dispatches on the reply code from EcardManager. Cases 27, 102 and 104 are order replies that
     * start a payment. Cases 30 and 103 lead to the status check, and case 29 opens the success
     * screen. Cases 35 to 37 show a generic failure, and any other code is ignored. Each handled
     * reply shows the generic failure when it is null and the server message when it is not
     * successful.
     */
    private RequestCallback callBack = new RequestCallback() {
        @Override
        public void callBack(int what, Object object) {
            LogUtil.i(TAG, "callBack--->what:"+what);
            switch (what) {
                case 27: {
                    OrderNoResult orderInfo = (OrderNoResult) object;
                    LogUtil.i(TAG, "callBack--->orderInfo:"+orderInfo);
                    if (orderInfo != null) {
                        // Success requires both code "success" and success "true" in exact case;
                        // only case 102 compares them ignoring case.
                        if (orderInfo.getCode().equals("success") && orderInfo.getSuccess().equals("true")) {

                            // The trade number is saved before the payment starts, so the success
                            // report and the status check that follow use this order.
                            outTradeNo = orderInfo.getData().getOutTradeNo();
                            chargeByAlipay(orderInfo);

                        } else {
                            showErrorInfo(orderInfo.getMsg());
                        }
                    } else {
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                }
                break;
                case 102: {
                    WeiXinOrderNoResult weiXinOrderNoResult = (WeiXinOrderNoResult) object;
                    LogUtil.i(TAG, "callBack--->weiXinOrderNoResult:"+weiXinOrderNoResult);
                    if (weiXinOrderNoResult != null) {
                        if (weiXinOrderNoResult.getCode().equalsIgnoreCase("success") && weiXinOrderNoResult.getSuccess().equalsIgnoreCase("true")) {

                            outTradeNo = weiXinOrderNoResult.getData().getOuttradeno();
                            chargeByWeChat(weiXinOrderNoResult);

                        } else {
                            showErrorInfo(weiXinOrderNoResult.getMsg());
                        }
                    } else {
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                }
                break;
                case 104: {
                    JhOrderNoResult jhOrderNoResult = (JhOrderNoResult) object;
                    if (jhOrderNoResult != null) {
                        if (jhOrderNoResult.getCode().equals("success") && jhOrderNoResult.getSuccess().equals("true")) {

                            outTradeNo = jhOrderNoResult.getData().getTrade_order_no();
                            chargeByJuhe(jhOrderNoResult.getData());

                        } else {
                            showErrorInfo(jhOrderNoResult.getMsg());
                        }
                    } else {
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                }
                break;
                case 30: {
                    AppPaySuccessResult payResult = (AppPaySuccessResult)object;
                    if (payResult != null) {
                        if (payResult.getCode().equals("success") && payResult.getSuccess().equals("true")) {

                            // The app payment was accepted, so the server is now asked for the
                            // final charge status of the same trade number.
                            checkChargeStatus(outTradeNo);

                        } else {
                            showErrorInfo(payResult.getMsg());
                        }
                    } else {
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                }
                break;
                case 29: {
                    ChargeSatusResult chargeSatusResult = (ChargeSatusResult)object;
                    if (chargeSatusResult != null) {
                        if (chargeSatusResult.getCode().equals("success") && chargeSatusResult.getSuccess().equals("true")) {

                            jump2ChargeSuccess();

                        } else {
                            showErrorInfo(chargeSatusResult.getMsg());
                        }
                    } else {
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                }
                break;
                case 103: {
                    WeiXinOrderNoResult weixinPayResult = (WeiXinOrderNoResult) object;
                    LogUtil.i(TAG, "callBack--->weixinPayResult:"+weixinPayResult);
                    if (weixinPayResult != null) {
                        if (weixinPayResult.getCode().equals("success") && weixinPayResult.getSuccess().equals("true")) {

                            // A WeChat-typed reply under code 103 skips the success report and
                            // goes straight to the status check.
                            checkChargeStatus(outTradeNo);

                        } else {
                            showErrorInfo(weixinPayResult.getMsg());
                        }
                    } else {
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                }
                break;
                case 35:
                case 36:
                case 37:
                    // These three codes carry no payload that is read here; they only show the
                    // generic data failure dialog.
                    showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    break;
            }
        }
    };

}
