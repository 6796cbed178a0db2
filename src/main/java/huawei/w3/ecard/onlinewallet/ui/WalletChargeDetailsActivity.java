/*
 * Shows one wallet recharge order passed in the launching intent and, when the order is unpaid,
 * lets the user pay it again through Alipay or WeChat. A tap on the continue button asks the
 * server for payment data and hands it to the matching payment app. The activity then reports
 * success to the server and checks the charge status before adding the amount to the cached
 * balance and moving on. Server replies may be DES-encrypted with the stored dkey. When a reply
 * says the key or login is invalid, the activity fetches a new key, logs in again and replays the
 * pending call recorded in miRequestType, using fields shared across all these steps.
 */
package huawei.w3.ecard.onlinewallet.ui;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.google.gson.Gson;
import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.dialog.W3Dialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import huawei.w3.ecard.IAdminUtil;
import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.ChargeOrderDetail;
import huawei.w3.ecard.bean.charge.PayResult;
import huawei.w3.ecard.bean.login.EcardLoginUser;
import huawei.w3.ecard.bean.login.ExchangedKey;
import huawei.w3.ecard.bean.login.ExchangedKeyInfo;
import huawei.w3.ecard.bean.login.UserInfo;
import huawei.w3.ecard.bean.order.AppPaySuccessResult;
import huawei.w3.ecard.bean.order.ChargeSatusResult;
import huawei.w3.ecard.bean.order.OrderNoResult;
import huawei.w3.ecard.bean.order.WeiXinOrderNoResult;
import huawei.w3.ecard.onlinewallet.model.OnlineWalletRequestManager;
import huawei.w3.ecard.onlinewallet.model.payment.PayMentService;
import huawei.w3.ecard.onlinewallet.model.utils;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.request.services.CheckChargeStatusService;
import huawei.w3.ecard.request.services.GetDkeyService;
import huawei.w3.ecard.request.services.LoginService;
import huawei.w3.ecard.request.services.SetPaySuccessService;
import huawei.w3.ecard.ui.activity.IAdminBaseActivity;
import huawei.w3.ecard.util.ANSI99MacUtils;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.RSAUtil;
import huawei.w3.ecard.util.SharePreUtil;

import java.util.HashMap;
import java.util.Map;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * All network callbacks are requested on the main thread, so the state fields are read and written
 * from one thread. The Alipay worker thread only posts a message back to mHandler.
 */
public class WalletChargeDetailsActivity extends IAdminBaseActivity {

    /**
     * Tag passed to every LogUtil call here; the simple class name is appended to a fixed prefix.
     */
    protected final String TAG = "huawei.w3.ecard  " + this.getClass().getSimpleName().toString();
    private TextView mChargeAmountTv, mChargeProductTv, mChargeWayTv, mOrderNumTv, mChargeTimeTv, mChargeStatusTv,
            mCurrentStatusTv;
    private RelativeLayout mChargeDetailsBackRl;
    private String mChargeNum;
    private Button mContinueChargeBtn;
    private ChargeOrderDetail chargeOrderDetail;
    /**
     * Index 0 is the unpaid label and index 1 the paid label; initData picks one of them from the
     * numeric order status.
     */
    private int[] status = {R.string.order_unpayed, R.string.order_pay_finished};
    private String outTradeNo;
    /**
     * Used only in the continue-button handler to check that WeChat is installed and new enough
     * before a WeChat payment is started.
     */
    private IWXAPI wechatPayApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * mbCharging blocks a second payMentRequest while one payment flow is running, and every
     * failure path clears it. mbNeedStop is reset at the start of each response and set when that
     * response triggered a key refresh, telling the caller to skip its normal handling.
     */
    private boolean mbCharging = false, mbNeedStop = false;
    /**
     * Cached wallet balance loaded in onCreate and increased and saved again in getPayStatus after
     * a confirmed charge.
     */
    private float mfWalletBalance;
    /**
     * The dkey decrypts replies and, with the session id, signs the request parameters. Both are
     * replaced after a key refresh. msOutTradeNo is the trade number used by the success and
     * status calls and by any replayed request.
     */
    private String msWalletDKey = "", msWalletSessionId = "", msOutTradeNo;
    private String msUserECardNO;
    /**
     * miPayType records 101 for the Alipay branch or 102 for WeChat on each continue tap.
     * miRequestType names the call in progress so it can be replayed after re-login; 0 means
     * nothing is pending.
     */
    private int miPayType = 0, miRequestType = 0;

    /**
     * Values stored in miRequestType by payMentRequest, appPaySuccess and getPayStatus and
     * switched on in dealWalletLoginResponseData to replay that call.
     */
    public static final int REQUEST_TYPE_PAYMENTREQUEST = 1;
    public static final int REQUEST_TYPE_APPPAYSUCCESS = 2;
    public static final int REQUEST_TYPE_GETPAYSTATUS = 3;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 28 is the message id chargeByAlipay posts; msg.obj holds the raw result string
                // returned by PayTask.pay.
                case 28: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    LogUtil.i(TAG, "handleMessage--->payResult:" + payResult);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        appPaySuccess(msOutTradeNo);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        mbCharging = false;
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (!TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(WalletChargeDetailsActivity.this, R.string.charge_record_failed, Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the signed order string from the server's OrderNoResult and runs the blocking Alipay
     * PayTask off the main thread. The result string comes back through mHandler.
     */
    private void chargeByAlipay(final OrderNoResult order) {
        // 订单
        String orderInfo = EcardUtils.getOrderInfo(order);

        // 服务端返回的订单签名
        String sign = order.getData().getSign();
        // The server signature is used as received, without further encoding.
        String encodedSign = sign;
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + encodedSign + "\"&" + getSignType();

        LogUtil.i(TAG, "chargeByAlipay--->payInfo:" + payInfo);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(WalletChargeDetailsActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The blocking pay call has returned at this point, and the result is posted to
                // the main-thread handler under what = 28.
                Message msg = new Message();
                msg.what = 28;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable,
                "EcardBundle #WalletChargeDetailsActivity#chargeByAlipay");
        payThread.start();
    }

    /**
     * Starts a WeChat payment through a separate activity in the host application rather than
     * calling the SDK directly. The PayReq fields are joined into one string for that activity.
     * The outcome is handled in onNewIntent.
     */
    private void chargeByWeChat(WeiXinOrderNoResult orderInfo) {
        LogUtil.i(TAG, "chargeByWeChat--->orderInfo:" + orderInfo);
        PayReq req = new PayReq();
        req.timeStamp = orderInfo.getData().getTimestamp();
        req.sign = orderInfo.getData().getSign();
        req.partnerId = orderInfo.getData().getPartnerid();
        req.nonceStr = orderInfo.getData().getNoncestr();
        req.prepayId = orderInfo.getData().getPrepayid();
        // The package value is fixed and is not part of the joined string below; only the other
        // six fields are sent.
        req.packageValue = "Sign=WXPay";
        req.appId = orderInfo.getData().getAppid();

        Intent intent = new Intent();
        // The target is named by class string inside the host application's context, not this
        // module's own package.
        intent.setClassName(IAdminUtil.getHostApplicationContext(this), "huawei.w3.wxapi.WechatpayActivity");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Field order is appId, partnerId, prepayId, nonceStr, timeStamp, sign, separated by '#'.
        // For example, appId A and partnerId P begin the string as A#P#.
        String wechat = req.appId + "#" + req.partnerId + "#" + req.prepayId + "#" + req.nonceStr + "#" + req
                .timeStamp + "#" + req.sign;
        intent.putExtra("wechat", wechat);
        // Extra read by the receiving activity; its meaning is defined there.
        intent.putExtra("activity_type", 6);
        IAdminUtil.getHostApplicationContext(this).startActivity(intent);
        LogUtil.i(TAG, "chargeByWeChat--->wechat:" + wechat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_details);
        getIntent();
        // The key includes the user name so each user keeps a separate cached balance.
        // getPayStatus writes back under the same key.
        mfWalletBalance = SharePreUtil.getFloat(WalletChargeDetailsActivity.this,
                "com.huawei.works.ecardsp_wallet_balance" + LoginUtil.getUserName());
        LogUtil.i(TAG, "onCreate--->mfWalletBalance:" + mfWalletBalance);
        // initView must run before initData, which writes into the views it finds. initEvent comes
        // last so the listeners attach to views already filled.
        initView();
        initData();
        initEvent();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // created the activity.
        setIntent(intent);
        LogUtil.i(TAG, "onNewIntent--->intent:" + intent);
        if (intent.hasExtra("com.huawei.it.ecard")) {
            HashMap<String, String> result = (HashMap<String, String>) intent
                    .getSerializableExtra("com.huawei.it.ecard");
            String chargeResult = result.get("chargeResult");
            // Only the exact value success continues to server confirmation, using the trade
            // number stored from the order reply. A null or any other value is treated as failure.
            if (chargeResult != null && "success".equals(chargeResult)) {
                appPaySuccess(msOutTradeNo);
            } else {
                mbCharging = false;
                Toast.makeText(WalletChargeDetailsActivity.this, R.string.charge_record_failed, Toast.LENGTH_SHORT)
                        .show();
            }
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

    /**
     * Loads the dkey and session id cached per employee number, then fills the views from the
     * ChargeOrderDetail in the intent. The launching intent must carry that object under
     * intent_charge_details, because it is dereferenced without a null check.
     */
    private void initData() {
        msUserECardNO = EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName());
        msWalletDKey = SharePreUtil.getString(WalletChargeDetailsActivity.this, "com.huawei.works.ecardsp_keyfactor_dkey"
                + msUserECardNO);
        msWalletSessionId = SharePreUtil.getString(WalletChargeDetailsActivity.this,
                "com.huawei.works.ecardsp_keyfactor_sessionid" + msUserECardNO);
        LogUtil.i(TAG, "initData--->msUserECardNO:" + msUserECardNO);
        LogUtil.i(TAG, "initData--->msWalletDKey isEmpty:" + TextUtils.isEmpty(msWalletDKey));
        LogUtil.i(TAG, "initData--->msWalletSessionId isEmpty:" + TextUtils.isEmpty(msWalletSessionId));
        // chargeOrderDetail is also read later by the click handler and by getPayStatus for the
        // fee.
        chargeOrderDetail = (ChargeOrderDetail) getIntent().getSerializableExtra("intent_charge_details");
        mChargeAmountTv.setText(getResources().getString(R.string.charge_amount) + " +" + EcardUtils.formatNumber
                (chargeOrderDetail.getTotalFee()));
        mChargeProductTv.setText(getResources().getString(R.string.wallet_ecard_recharge));
        // 101 and 102 are the pay way ids also tested in the continue-button handler. Any other id
        // shows the name the server supplied.
        if (chargeOrderDetail.getPayWayId().equalsIgnoreCase("101")) {
            mChargeWayTv.setText(getResources().getString(R.string.parking_recharge_type_ali));
        } else if (chargeOrderDetail.getPayWayId().equalsIgnoreCase("102")) {
            mChargeWayTv.setText(getResources().getString(R.string.parking_recharge_type_wechat));
        } else {
            mChargeWayTv.setText(chargeOrderDetail.getPayWayName());
        }
        mOrderNumTv.setText(chargeOrderDetail.getOrderNO());
        mChargeTimeTv.setText(chargeOrderDetail.getOrderCreateDate());
        // The status string must parse as an integer, otherwise parseInt throws. Values other than
        // 1 to 6 leave the status views and button as the layout defines them.
        switch (Integer.parseInt(chargeOrderDetail.getOrderStatus())) {
            case 1: // 未支付
                // Only an unpaid order shows the continue button, so only unpaid orders can start
                // a new payment from this screen.
                mContinueChargeBtn.setVisibility(View.VISIBLE);
                mChargeStatusTv.setText(status[0]);
                mCurrentStatusTv.setText(status[0]);
                mCurrentStatusTv.setTextColor(Color.parseColor("#F33D64"));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // status= 2、3、4、5、6 皆按已支付显示
                mContinueChargeBtn.setVisibility(View.GONE);
                mChargeStatusTv.setText(status[1]);
                mCurrentStatusTv.setText(status[1]);
                mCurrentStatusTv.setTextColor(Color.parseColor("#FF9F00"));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog the user must close with its button; back presses and outside touches do not
     * dismiss it. It is skipped when the activity is already finishing, so it is never attached to
     * a closing window.
     */
    private void showErrorInfo(String infoStr) {
        W3Dialog mNoNetWorkDialog = new W3Dialog(this);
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
        if (!isFinishing()) {
            mNoNetWorkDialog.show();
        }
    }

    private void initEvent() {
        mChargeDetailsBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks connectivity, then chooses the payment path from the order's pay way id and
        // stores the order number as msOutTradeNo before requesting payment data.
        mContinueChargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnectivityAvailable()) {
                    showErrorInfo(getResources().getString(R.string.network_alert));
                    return;
                } else {
                    if ("102".equals(chargeOrderDetail.getPayWayId())) {
                        // 支付方式为微信
                        if (!wechatPayApi.isWXAppInstalled()) {
                            Toast.makeText(WalletChargeDetailsActivity.this, R.string
                                    .parking_pay_wechat_not_install, Toast.LENGTH_SHORT).show();
                        } else if (!wechatPayApi.isWXAppSupportAPI()) {
                            Toast.makeText(WalletChargeDetailsActivity.this, R.string
                                    .parking_pay_wechat_unsupport, Toast.LENGTH_SHORT).show();
                        } else {
                            int wxSdkVersion = wechatPayApi.getWXAppSupportAPI();
                            if (wxSdkVersion < 570425345) {
                                Toast.makeText(WalletChargeDetailsActivity.this, R.string
                                        .parking_pay_wechat_unsupport, Toast.LENGTH_SHORT).show();
                            } else {
                                miPayType = 102;
                                msOutTradeNo = chargeOrderDetail.getOrderNO();
                                payMentRequest(msOutTradeNo);
                            }
                        }
                    } else {
                        // Every pay way id other than 102 takes this branch, so unknown ids are
                        // paid through Alipay.
                        miPayType = 101;
                        msOutTradeNo = chargeOrderDetail.getOrderNO();
                        payMentRequest(msOutTradeNo);
                    }
                }
            }
        });
    }

    /**
     * get the sign type we use.
     */
    public String getSignType() {
        // Appended as the last parameter of the Alipay payInfo string in chargeByAlipay.
        return "sign_type=\"RSA\"";
    }

    /**
     * Asks the server for payment data for the trade number and starts the matching payment app.
     * The request goes out only when no payment flow is running.
     */
    private void payMentRequest(final String outTradeNo) {
        LogUtil.i(TAG, "payMentRequest--->mbCharging:" + mbCharging);
        if (mbCharging) {
            return;
        } else {
            // Set before the request so repeated taps are ignored until a result or failure clears
            // it.
            mbCharging = true;
            RequestDialogUtil.showLoadDialog(WalletChargeDetailsActivity.this);
            // Recorded so a key refresh triggered by this reply can replay the payment request.
            miRequestType = REQUEST_TYPE_PAYMENTREQUEST;
            // The same parameter builder, fed the current dkey, session id and trade number,
            // serves all three order calls in this activity.
            Map<String, String> params = utils.getAppPaySuccessRequestParams(msWalletDKey, msWalletSessionId,
                    outTradeNo);
            RetrofitRequest<String> retrofitRequest = OnlineWalletRequestManager.getInstance().create_onlinewallet
                    (PayMentService.class).payMentRequest(params);
            retrofitRequest.setResponseListener(new RetrofitResponseListener<String>() {
                @Override
                public void onResponse(RetrofitResponse<String> retrofitResponse) {
                    String body = retrofitResponse.getBody();
                    LogUtil.i(TAG, "payMentRequest--->body:" + body);
                    // The loading dialog is dismissed before decryption because a key refresh
                    // started during decryption shows its own dialog.
                    RequestDialogUtil.dismissLoadDialog();
                    String decryptedStr = dealWalletBaseResponse(WalletChargeDetailsActivity.this, body);
                    // When the reply triggered a key refresh, handling stops here and
                    // miRequestType stays set, so dealWalletLoginResponseData can replay this
                    // request after re-login.
                    if (!mbNeedStop) {
                        // 处理获得的充值数据
                        miRequestType = 0;
                        Gson gson = new Gson();
                        if (TextUtils.isEmpty(decryptedStr)) {
                            payMentRequestFail();
                        } else if (decryptedStr.contains("WXPay")) {
                            WeiXinOrderNoResult result = gson.fromJson(decryptedStr, WeiXinOrderNoResult.class);
                            if (result != null && result.getCode() != null && result.getSuccess() != null && result
                                    .getCode().equalsIgnoreCase("success") &&
                                    result.getSuccess().equalsIgnoreCase("true")) {
                                // The server's trade number replaces the local one, so
                                // appPaySuccess and getPayStatus later query the order the server
                                // created.
                                msOutTradeNo = result.getData().getOuttradeno();
                                chargeByWeChat(result);
                            } else {
                                payMentRequestFail();
                            }
                        } else {
                            OrderNoResult result = gson.fromJson(decryptedStr, OrderNoResult.class);
                            if (result != null && result.getCode() != null && result.getSuccess() != null && result
                                    .getCode().equalsIgnoreCase("success") &&
                                    result.getSuccess().equalsIgnoreCase("true")) {
                                msOutTradeNo = result.getData().getOutTradeNo();
                                chargeByAlipay(result);
                            } else {
                                payMentRequestFail();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(BaseException e) {
                    LogUtil.e(TAG, "payMentRequest--->e:" + e);
                    RequestDialogUtil.dismissLoadDialog();
                    // Clears mbCharging through payMentRequestFail so the user can retry.
                    payMentRequestFail();
                }
            }).setResponseOnMainThread(true).submit();
        }
    }

    /**
     * Reports a client-side payment success for the trade number and, when the server accepts it,
     * moves on to getPayStatus. Unlike payMentRequest it has no mbCharging guard; it is called
     * from the Alipay handler and from onNewIntent.
     */
    private void appPaySuccess(String OutTradeNo) {
        LogUtil.i(TAG, "appPaySuccess--->OutTradeNo:" + OutTradeNo);
        RequestDialogUtil.showLoadDialog(WalletChargeDetailsActivity.this);
        miRequestType = REQUEST_TYPE_APPPAYSUCCESS;
        Map<String, String> params = utils.getAppPaySuccessRequestParams(msWalletDKey, msWalletSessionId,
                OutTradeNo);
        RetrofitRequest<String> retrofitRequest = OnlineWalletRequestManager.getInstance().create_onlinewallet
                (SetPaySuccessService.class).setPaySuccess(params);
        retrofitRequest.setResponseListener(new RetrofitResponseListener<String>() {
            @Override
            public void onResponse(RetrofitResponse<String> retrofitResponse) {
                String body = retrofitResponse.getBody();
                LogUtil.i(TAG, "appPaySuccess--->body:" + body);
                RequestDialogUtil.dismissLoadDialog();
                String decryptedStr = dealWalletBaseResponse(WalletChargeDetailsActivity.this, body);
                // As in payMentRequest, a key refresh leaves miRequestType at
                // REQUEST_TYPE_APPPAYSUCCESS so the call can be replayed.
                if (!mbNeedStop) {
                    // 处理获得的充值数据
                    miRequestType = 0;
                    Gson gson = new Gson();
                    if (TextUtils.isEmpty(decryptedStr)) {
                        appPaySuccessFail(null);
                    } else if (decryptedStr.contains("WXPay")) {
                        WeiXinOrderNoResult result = gson.fromJson(decryptedStr, WeiXinOrderNoResult.class);
                        if (result != null) {
                            if (result != null && result.getCode() != null && result.getSuccess() != null && result
                                    .getCode().equalsIgnoreCase("success") &&
                                    result.getSuccess().equalsIgnoreCase("true")) {
                                // The status check uses msOutTradeNo, not the argument; both hold
                                // the same value when called from the normal flow.
                                getPayStatus(msOutTradeNo);
                            } else {
                                appPaySuccessFail(result.getMsg());
                            }
                        } else {
                            appPaySuccessFail(null);
                        }
                    } else {
                        AppPaySuccessResult result = gson.fromJson(decryptedStr, AppPaySuccessResult.class);
                        if (result != null) {
                            if (result != null && result.getCode() != null && result.getSuccess() != null && result
                                    .getCode().equalsIgnoreCase("success") &&
                                    result.getSuccess().equalsIgnoreCase("true")) {
                                getPayStatus(msOutTradeNo);
                            } else {
                                appPaySuccessFail(result.getMsg());
                            }
                        } else {
                            appPaySuccessFail(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseException e) {
                LogUtil.e(TAG, "appPaySuccess--->e:" + e);
                RequestDialogUtil.dismissLoadDialog();
                appPaySuccessFail(null);
            }
        }).setResponseOnMainThread(true).submit();
    }

    /**
     * Ends the flow after a failed success report. It clears both flags and shows the server
     * message, or a generic message when msg is null or empty.
     */
    private void appPaySuccessFail(String msg) {
        mbCharging = false;
        miRequestType = 0;
        String sMsg = msg;
        if (TextUtils.isEmpty(sMsg)) {
            sMsg = getResources().getString(R.string.obtain_data_failed);
        }
        utils.showErrorInfo(WalletChargeDetailsActivity.this, sMsg);
    }

    /**
     * Asks the server whether the charge for the trade number went through. On success it adds the
     * order amount to the cached balance and leaves this screen.
     */
    private void getPayStatus(String OutTradeNo) {
        LogUtil.i(TAG, "getPayStatus--->OutTradeNo:" + OutTradeNo);
        RequestDialogUtil.showLoadDialog(WalletChargeDetailsActivity.this);
        miRequestType = REQUEST_TYPE_GETPAYSTATUS;
        Map<String, String> params = utils.getAppPaySuccessRequestParams(msWalletDKey, msWalletSessionId,
                OutTradeNo);
        RetrofitRequest<String> retrofitRequest = OnlineWalletRequestManager.getInstance().create_onlinewallet
                (CheckChargeStatusService.class).checkChargeStatus(params);
        retrofitRequest.setResponseListener(new RetrofitResponseListener<String>() {
            @Override
            public void onResponse(RetrofitResponse<String> retrofitResponse) {
                String body = retrofitResponse.getBody();
                LogUtil.i(TAG, "getPayStatus--->body:" + body);
                RequestDialogUtil.dismissLoadDialog();
                String decryptedStr = dealWalletBaseResponse(WalletChargeDetailsActivity.this, body);
                if (!mbNeedStop) {
                    // 处理获得的充值数据
                    mbCharging = false;
                    miRequestType = 0;
                    Gson gson = new Gson();
                    if (TextUtils.isEmpty(decryptedStr)) {
                        getPayStatusFail(null);
                    } else {
                        ChargeSatusResult result = gson.fromJson(decryptedStr, ChargeSatusResult.class);
                        if (result != null) {
                            if (result != null && result.getCode() != null && result.getSuccess() != null && result
                                    .getCode().equalsIgnoreCase("success") &&
                                    result.getSuccess().equalsIgnoreCase("true")) {
                                // The fee is multiplied by 100 before it is added. For example, a
                                // total fee of 12.5 adds 1250 to the stored balance.
                                mfWalletBalance += (float) (chargeOrderDetail.getTotalFee()) * 100;
                                // Saved under the same per-user key that onCreate reads.
                                SharePreUtil.saveFloat(WalletChargeDetailsActivity.this,
                                        "com.huawei.works.ecardsp_wallet_balance" + LoginUtil.getUserName(),
                                        mfWalletBalance);
                                // Reached only after the server confirms the charge status.
                                go2ParkingCardExActivity();
                            } else {
                                getPayStatusFail(result.getMsg());
                            }
                        } else {
                            getPayStatusFail(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseException e) {
                LogUtil.e(TAG, "getPayStatus--->onFailure e:" + e);
                RequestDialogUtil.dismissLoadDialog();
                getPayStatusFail(null);
            }
        }).setResponseOnMainThread(true).submit();
    }

    /**
     * Same reset and message fallback as appPaySuccessFail, for the status check step.
     */
    private void getPayStatusFail(String msg) {
        LogUtil.i(TAG, "getPayStatusFail--->msg:" + msg);
        mbCharging = false;
        miRequestType = 0;
        String sMsg = msg;
        if (TextUtils.isEmpty(sMsg)) {
            sMsg = getResources().getString(R.string.obtain_data_failed);
        }
        utils.showErrorInfo(WalletChargeDetailsActivity.this, sMsg);
    }

    // 此方法单独处理接口返回的基础数据，接口处理完后某些情况下本接口发起的请求需要继续发起请求
    private String dealWalletBaseResponse(Context context, String body) {
        String decryptedStr = "";
        // Reset on every reply so a refresh started by an earlier reply does not block this one.
        mbNeedStop = false;
        if (body != null) {
            JSONObject baseResponse;
            try {
                baseResponse = new JSONObject(body);
                String encrypt_data = (String) baseResponse.opt("encrypt_data");
                if (encrypt_data != null) {
                    // The payload is Base64 text. It is decrypted with the UTF-8 bytes of the
                    // current dkey as the key, so a stale dkey makes the decryption fail or give
                    // unreadable text.
                    byte[] encrypt_datas = Base64.decodeBase64(encrypt_data);
                    byte[] dkey = msWalletDKey.getBytes("UTF-8");
                    byte[] dencrypt_data = ANSI99MacUtils.tDecryptDES(dkey, encrypt_datas);
                    decryptedStr = new String(dencrypt_data);
                    dealWalletBaseResponseData(decryptedStr);
                } else {
                    // A reply without encrypt_data is returned as it is and still checked for key
                    // errors.
                    decryptedStr = body;
                    dealWalletBaseResponseData(body);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "dealWalletBaseResponse--->e:" + e);
            }
        }
        return decryptedStr;
    }

    /**
     * Starts a key refresh when the reply's msg field exactly equals one of the two listed server
     * messages. A body that is not JSON or has no msg leaves mbNeedStop false.
     */
    private void dealWalletBaseResponseData(String decryptedStr) {
        LogUtil.i(TAG, "dealWalletBaseResponseData--->decryptedStr:" + decryptedStr);
        try {
            JSONObject baseDataResponse = new JSONObject(decryptedStr);
            String message = (String) baseDataResponse.opt("msg");
            if (message != null) {
                if (message.equals("获取对称秘钥失败") || message.equals("非法登录")) {
                    // Set before the refresh starts so the caller, which checks mbNeedStop after
                    // this returns, skips its normal handling.
                    mbNeedStop = true;
                    getWalletDkey();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for every failure of the payment-data request and always shows the same fixed message,
     * ignoring any server text.
     */
    private void payMentRequestFail() {
        utils.showErrorInfo(WalletChargeDetailsActivity.this, getResources().getString(R.string
                .main_failed_to_get_order_information));
        mbCharging = false;
        miRequestType = 0;
    }

    // 异步接口获取Dkey SessionId
    private void getWalletDkey() {
        LogUtil.i(TAG, "getWalletDkey--->:");
        // Cleared here so that a replayed payMentRequest passes its mbCharging guard.
        mbCharging = false;
        RequestDialogUtil.showLoadDialog(WalletChargeDetailsActivity.this);
        Map<String, String> params = utils.getWalletDkeyRequestParams(WalletChargeDetailsActivity.this,
                msUserECardNO);
        RetrofitRequest<String> retrofitRequest = OnlineWalletRequestManager.getInstance().create_onlinewallet
                (GetDkeyService.class).getDkey(params);
        retrofitRequest.setResponseListener(new RetrofitResponseListener<String>() {
            @Override
            public void onResponse(RetrofitResponse<String> retrofitResponse) {
                String body = retrofitResponse.getBody();
                LogUtil.i(TAG, "getWalletDkey--->body:" + body);
                RequestDialogUtil.dismissLoadDialog();
                dealWalletDkeyResponse(body);
            }

            @Override
            public void onFailure(BaseException e) {
                LogUtil.e(TAG, "getWalletDkey--->onFailure e:" + e);
                RequestDialogUtil.dismissLoadDialog();
                // On a network failure the pending call is dropped: miRequestType is reset, so
                // nothing will be replayed.
                mbCharging = false;
                miRequestType = 0;
            }
        }).setResponseOnMainThread(true).submit();
    }

    // 异步接口获取Dkey SessionId 的处理数据
    private void dealWalletDkeyResponse(String body) {
        if (body != null) {
            try {
                JSONObject jsonResult = new JSONObject(body);
                String encrypt_data = (String) jsonResult.opt("encrypt_data");
                if (encrypt_data != null) {
                    String privateKey = SharePreUtil.getString(WalletChargeDetailsActivity.this,
                            "com.huawei.works.ecardsp_walletdkey_private_key" + msUserECardNO);
                    byte[] decryptedStrBegin = RSAUtil.decryptByPrivateKey(Base64.decodeBase64(encrypt_data), privateKey);
                    String decryptedStr = new String(decryptedStrBegin);
                    dealWalletDkeyResponseData(decryptedStr);
                } else {
                    // JSONObject.get throws when msg is absent; the catch below then resets the
                    // same flags.
                    if (jsonResult != null && jsonResult.get("msg") != null) {
                        LogUtil.i(TAG, "dealWalletDkeyResponse--->msg:" + jsonResult.get("msg").toString());
                    }
                    mbCharging = false;
                    miRequestType = 0;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "dealWalletDkeyResponse--->e:" + e);
                mbCharging = false;
                miRequestType = 0;
            }
        }
    }

    /**
     * Checks the decrypted key reply and, when it is valid, stores the new dkey and session id and
     * logs in with them. Each rejection path resets both flags and stops the chain.
     */
    private void dealWalletDkeyResponseData(String decryptedStr) {
        LogUtil.i(TAG, "dealWalletDkeyResponseData--->decryptedStr isNull:" + (decryptedStr == null));
        Gson gson = new Gson();
        if (decryptedStr == null) {
            LogUtil.e(TAG, "dealWalletDkeyResponseData--->decryptedStr is null");
            mbCharging = false;
            miRequestType = 0;
            return;
        }
        ExchangedKeyInfo result = gson.fromJson(decryptedStr, ExchangedKeyInfo.class);
        if (result == null || result.getCode() == null || result.getSuccess() == null || !result
                .getCode().equalsIgnoreCase("success") || !result.getSuccess().equalsIgnoreCase
                ("true")) {
            LogUtil.e(TAG, "dealWalletDkeyResponseData--->result is null");
            mbCharging = false;
            miRequestType = 0;
            return;
        }
        ExchangedKey data = result.getData();
        if (data == null) {
            LogUtil.e(TAG, "dealWalletDkeyResponseData--->ExchangedKeyInfo is null");
            mbCharging = false;
            miRequestType = 0;
        } else {
            // The new values are only kept in fields at this point. They are saved to preferences
            // after the login succeeds.
            msWalletDKey = data.getDkey();
            msWalletSessionId = data.getSessionId();
            // The employee number is worked out again from the user name, the same way initData
            // sets msUserECardNO.
            OnlineWalletUserLogin((EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName())));
        }
    }

    /**
     * Logs the card number in without a password using the freshly obtained dkey and session id,
     * so the server accepts them for later calls.
     */
    private void OnlineWalletUserLogin(String cardNumber) {
        LogUtil.i(TAG, "OnlineWalletUserLogin--->cardNumber:" + cardNumber);
        RequestDialogUtil.showLoadDialog(WalletChargeDetailsActivity.this);
        Map<String, String> params = utils.getUserloginNoPwdRequestParams(msWalletDKey, msWalletSessionId,
                cardNumber);
        RetrofitRequest<String> retrofitRequest = OnlineWalletRequestManager.getInstance()
                .create_onlinewallet(LoginService.class).login(params);
        retrofitRequest.setResponseListener(new RetrofitResponseListener<String>() {
            @Override
            public void onResponse(RetrofitResponse<String> retrofitResponse) {
                String body = retrofitResponse.getBody();
                LogUtil.i(TAG, "OnlineWalletUserLogin--->body:" + body);
                RequestDialogUtil.dismissLoadDialog();
                dealWalletLoginResponse(body);
            }

            @Override
            public void onFailure(BaseException e) {
                LogUtil.e(TAG, "OnlineWalletUserLogin--->onFailure e:" + e);
                // On a network failure only the dialog is closed; miRequestType is left unchanged
                // and no replay happens.
                RequestDialogUtil.dismissLoadDialog();
            }
        }).setResponseOnMainThread(true).submit();
    }

    /**
     * Decrypts the login reply with the new dkey. A reply without encrypt_data is checked for key
     * errors instead, which can start another refresh.
     */
    private void dealWalletLoginResponse(String body) {
        if (body != null) {
            JSONObject baseResponse;
            try {
                baseResponse = new JSONObject(body);
                String encrypt_data = (String) baseResponse.opt("encrypt_data");
                if (encrypt_data != null) {
                    byte[] encrypt_datas = Base64.decodeBase64(encrypt_data);
                    byte[] dkey = msWalletDKey.getBytes("UTF-8");
                    byte[] dencrypt_data = ANSI99MacUtils.tDecryptDES(dkey, encrypt_datas);
                    String decryptedStr = new String(dencrypt_data);
                    dealWalletLoginResponseData(decryptedStr);
                } else {
                    dealWalletBaseResponseData(body);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "dealWalletLoginResponse--->e:" + e);
            }
        }

    }

    /**
     * On a successful login, saves the new dkey and session id and replays the call named by
     * miRequestType. On failure it shows the server message and abandons the pending call.
     */
    private void dealWalletLoginResponseData(String jsonData) {
        // 处理返回的数据
        LogUtil.i(TAG, "dealWalletLoginResponseData--->jsonData:" + jsonData);
        Gson gson = new Gson();
        String decryptedStr = jsonData;
        UserInfo result = gson.fromJson(decryptedStr, UserInfo.class);
        LogUtil.i(TAG, "dealWalletLoginResponseData--->UserInfo:" + result);
        // Unlike the other replies, code and success are compared case-sensitively here.
        if (result != null && result.getCode() != null && result.getSuccess() != null && result
                .getCode().equals("success") && result
                .getSuccess().equals("true")) {
            EcardLoginUser ecardLoginUser = result.getData();
            if (ecardLoginUser != null) {
                // Saved under the same preference keys initData reads, so the next screen start
                // uses the new key.
                SharePreUtil.saveString(WalletChargeDetailsActivity.this, "com.huawei.works.ecardsp_keyfactor_dkey"
                        + msUserECardNO, msWalletDKey);
                SharePreUtil.saveString(WalletChargeDetailsActivity.this, "com.huawei.works.ecardsp_keyfactor_sessionid"
                        + msUserECardNO, msWalletSessionId);
                // Replays with msOutTradeNo, the trade number current when the key error happened.
                // A value of 0 means nothing was pending and nothing is sent.
                switch (miRequestType) {
                    case REQUEST_TYPE_PAYMENTREQUEST:
                        payMentRequest(msOutTradeNo);
                        break;
                    case REQUEST_TYPE_APPPAYSUCCESS:
                        appPaySuccess(msOutTradeNo);
                        break;
                    case REQUEST_TYPE_GETPAYSTATUS:
                        getPayStatus(msOutTradeNo);
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (result != null && result.getMsg() != null) {
                Toast.makeText(WalletChargeDetailsActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
            }
            mbCharging = false;
            miRequestType = 0;
        }
    }

    /**
     * Opens OnlineWalletParkingEx in this application's package. finish removes this screen so the
     * back key does not return to an order that is now paid.
     */
    private void go2ParkingCardExActivity() {
        Intent intent = new Intent();
        intent.setClassName(getApplicationInfo().packageName, OnlineWalletParkingEx.class.getName());
        startActivity(intent);
        finish();
    }
}
