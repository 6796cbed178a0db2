/*
 * Starts a WeChat payment from extras on the launching intent. onCreate stores mbJuhe,
 * activity_type and the title in static fields that WXPayEntryActivity later reads, then takes one
 * of two paths. Without mbJuhe it parses the '#'-separated wechat string into a PayReq, sends it
 * through the WeChat SDK and finishes at once, leaving the result to WXPayEntryActivity. With
 * mbJuhe it builds an order map from the juhe string and shows the pay SDK's dialog. That dialog's
 * callback opens an ecard screen chosen by activity_type with the returned trade number, then
 * finishes.
 */
package huawei.w3.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.it.w3m.appmanager.bundle.BundleURIUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.utility.LanguageUtils;
import com.huawei.it.w3m.widget.dialog.W3SpinnerProgressDialog;
import com.huawei.paysdk.DialogUtil;
import com.huawei.paysdk.csinterface.ICallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import huawei.w3.ecard.IAdminUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信支付
 * 
 * 
 */
public class WechatpayActivity extends Activity {

    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    /**
     * Static so that WXPayEntryActivity can read it; each onCreate overwrites it, so it reflects
     * the most recently started payment.
     */
    public static boolean mbJuhe = false;

    public static int activity_type;

    public static String msTitle = "";

    private Context mContext;

    /**
     * Set only on the non-mbJuhe path; WXPayEntryActivity uses it to create its own IWXAPI for the
     * callback.
     */
    public static String msAppId = null;

    private IWXAPI api;

    private W3SpinnerProgressDialog mW3SpinnerProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Missing extras fall back to false and 0. A missing title leaves msTitle null, and that
        // null goes into the order map as the title.
        mbJuhe = getIntent().getBooleanExtra("mbJuhe", false);
        activity_type = getIntent().getIntExtra("activity_type", 0);
        msTitle = getIntent().getStringExtra("title");

        LogTool.p(TAG, "onCreate--->mbJuhe:" + mbJuhe);
        LogTool.p(TAG, "onCreate--->activity_type:" + activity_type);

        if (mbJuhe) {
            String juheInfo = getIntent().getStringExtra("juhe");
            LogTool.p(TAG, "onCreate--->juheInfo:" + juheInfo);
            // An empty or absent juhe string starts nothing, and this activity is not finished
            // here.
            if (!TextUtils.isEmpty(juheInfo)) {
                chargeByJuhe(juheInfo);
            }
        }
        else {
            // The API is created with the host application's context and no app id; the id is
            // registered once it has been parsed from the wechat string.
            api = WXAPIFactory.createWXAPI(IAdminUtil.getHostApplicationContext(this), null);
            String wechatInfo = getIntent().getStringExtra("wechat");
            LogTool.p(TAG, "onCreate--->wechatInfo:" + wechatInfo);
            if (!TextUtils.isEmpty(wechatInfo)) {
                String[] payInfos = wechatInfo.split("#");
                if (null != payInfos) {
                    msAppId = payInfos[0];
                    api.registerApp(msAppId);
                    payByWechat(wechatInfo);
                }
                // Finishing right after sendReq works because the payment result arrives at
                // WXPayEntryActivity, not here.
                finish();
            }
        }
    }

    private void payByWechat(String info) {
        if (!TextUtils.isEmpty(info)) {
            // The expected order is appId#partnerId#prepayId#nonceStr#timeStamp#sign; for example
            // "a#p#x#n#t#s" gives appId "a" and sign "s". packageValue is always the fixed
            // Sign=WXPay.
            String[] payInfos = info.split("#");
            if (null != payInfos) {
                PayReq req = new PayReq();
                req.appId = payInfos[0];
                req.partnerId = payInfos[1];
                req.prepayId = payInfos[2];
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payInfos[3];
                req.timeStamp = payInfos[4];
                req.sign = payInfos[5];
                api.sendReq(req);

            }
        }
    }

    private void chargeByJuhe(String info) {
        try {
            // The fields are trade_order_no#timestamp#version#sign with an optional fifth
            // tradeAmount: "o#t#v#s" adds no amount, while "o#t#v#s#9" adds tradeAmount "9".
            String[] payInfos = info.split("#");
            if (null != payInfos) {
                final Map<String, Object> orderData = new HashMap<String, Object>();
                orderData.put("trade_order_no", payInfos[0]);
                orderData.put("timestamp", payInfos[1]);
                orderData.put("paySource", "ANDROID");
                orderData.put("version", payInfos[2]);
                orderData.put("sign", payInfos[3]);

                // Only a language of exactly "zh" sends zh; every other language sends en.
                if (LanguageUtils.getLanguage().equals("zh")) {
                    orderData.put("lan", "zh");
                }
                else {
                    orderData.put("lan", "en");
                }
                if (payInfos.length > 4) {
                    orderData.put("tradeAmount", payInfos[4]);
                }
                orderData.put("title", msTitle);
                runOnUiThread(new Runnable() {
                    public void run() {
                        DialogUtil.showPayDialog(WechatpayActivity.this, orderData, new ICallback() {
                            @Override
                            public void onReponse(String arg0) {
                                LogTool.p(TAG, "chargeByJuhe--->data:" + arg0);
                                String paySeq;
                                // paySeq is out_trade_no from the JSON response. An empty response
                                // passes through unchanged, and a parse failure gives null. Either
                                // way paySeq is concatenated into the URI, so null appears as the
                                // text "null".
                                if (!TextUtils.isEmpty(arg0)) {
                                    JSONObject namejson;
                                    try {
                                        namejson = new JSONObject(arg0);
                                        paySeq = namejson.getString("out_trade_no");
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        paySeq = null;
                                    }
                                }
                                else{
                                    paySeq = arg0;
                                }
                                try {
                                    URI uri = null;
                                    // activity_type picks the same screens as
                                    // WXPayEntryActivity.jump2Activity but carries juhedata
                                    // instead of chargeResult; 4, 7 and other values open nothing.
                                    switch (activity_type) {
                                    case 1:

                                        uri = new URI("activity://com.huawei.works.ecard/mainActivity?juhedata=" + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;

                                    case 2:
                                        uri = new URI("activity://com.huawei.works.ecard/chargeActivity?juhedata=" + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;
                                    case 3:
                                        uri = new URI("activity://com.huawei.works.ecard/parkingActivity?juhedata=" + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;
                                    case 5:
                                        uri = new URI("activity://com.huawei.works.ecard/OnlineWalletRechargeActivity?juhedata="
                                                + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;

                                    case 6:
                                        uri = new URI("activity://com.huawei.works.ecard/WalletChargeDetailsActivity?juhedata="
                                                + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;
                                    case 8:
                                        uri = new URI("activity://com.huawei.works.ecard/OnlineWalletParking?juhedata=" + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;
                                    case 9:
                                        uri = new URI("activity://com.huawei.works.ecard/OnlineWalletParkingOther?juhedata="
                                                + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;
                                    case 10:
                                        uri = new URI("activity://com.huawei.works.ecard/OnlineWalletMonthyCard?juhedata="
                                                + paySeq);
                                        BundleURIUtility.openResource(mContext, uri);
                                        break;
                                    }
                                }
                                catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                // The activity finishes after every response, including unmatched
                                // types and URI errors.
                                finish();
                            }

                            @Override
                            public void onShow() {
                                LogTool.p(TAG, "chargeByJuhe--->onShow:");
                            }
                        });
                    }
                });
            }
        }
        catch (Exception e) {
            // Any failure while building the order, such as a juhe string with fewer than four
            // fields, is only logged.
            LogTool.e(TAG, "chargeByJuhe--->e:" + e);
        }

    }
}
