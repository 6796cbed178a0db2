/*
 * Static helpers run a cashier payment flow: they fetch the list of payment tools, request a
 * signed payment order, hand it to the Alipay or WeChat SDK, and then ask the server for the
 * payment outcome. Payment and result requests turn their parameter map into one request_param
 * value with Util.rsaEncode and submit it asynchronously. Responses are checked against their sign
 * field with Util.rsaVerify before they are used. A successful aliPay or wxPay response stores the
 * server's trade number in the static tradeNo and resets both counters, which getPayResultSyn and
 * the result handlers then read. Failures surface as DialogUtil alerts, and StatService events
 * record launches, payments and errors.
 */
package com.huawei.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.paysdk.csinterface.ICallback;
import com.huawei.paysdk.csinterface.RequestCallback;
import com.huawei.paysdk.model.BankRequestInfoWX;
import com.huawei.paysdk.model.Guide;
import com.huawei.paysdk.model.PayResult;
import com.huawei.paysdk.model.PayResultData;
import com.huawei.paysdk.model.PayTools;
import com.huawei.paysdk.model.RequestResult;
import com.huawei.paysdk.model.RequestResultAliPay;
import com.huawei.paysdk.model.RequestResultWX;
import com.huawei.paysdk.model.ResultDataAliPay;
import com.huawei.paysdk.model.ResultDataWX;
import com.huawei.paysdk.net.WelinkGipsService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static, so every caller shares tradeNo, api and the two counters; a second
 * payment started before the first is polled overwrites them.
 */
public class HttpUtil {

    /**
     * WeChat API handle, created and registered lazily by getWXAPIInstance and reused for every
     * later WeChat call in the process.
     */
    protected static IWXAPI api = null;
    /**
     * Trade number from the latest successful aliPay or wxPay response. It stays null until one
     * succeeds, and getPayResultSyn adds it to its result query.
     */
    private static String tradeNo = null;
    //请求次数
    private static int requstCount = 0;
    //返回次数
    private static int resutlCount = 0;

    /**
     * 支付行列表网络请求
     *
     * @param context
     * @param payData
     */
    protected static void getPayMain(final Context context, Map<String, Object> payData) {

        // When offline, the alert appears only if LANGUAGE is "zh" or "en". The host callback
        // still receives onReponse(null) followed by onShow() in every case, so the caller learns
        // that no dialog will open.
        if (!Util.isNetWorkConnected(context)) {
            if (Constants.LANGUAGE.equals("zh")) {
                DialogUtil.showAlert(context, context.getString(R.string.gips_net_error));
            } else if (Constants.LANGUAGE.equals("en")) {
                DialogUtil.showAlert(context, context.getString(R.string.gips_net_error_en));
            }
            DialogUtil.iCallback.onReponse(null);
            DialogUtil.iCallback.onShow();
            return;
        } else {
            //支付收银台主页 埋点代码
            Logs.log("收银台主页[gips]埋点开始");
            // The event label is the string form of all payData values in the map's iteration
            // order, for example "[Order, 10.00]" for a two-entry map.
            StatService.onEvent(context, "GIPAY_SDK_Launching", "打开", payData.values().toString() + "", true);
            Logs.log("收银台主页[gips]埋点结束");
            if (Constants.LANGUAGE.equals("zh")) {
                context.getString(R.string.gips_progress_loading);
            } else if (Constants.LANGUAGE.equals("en")) {
                context.getString(R.string.gips_progress_loading_en);
            }
            Logs.log("支付工具列表网络请求开始[gips]");
            // Works on a copy so that removing title and tradeAmount does not alter the caller's
            // map. The full payData, including those two keys, is still passed to showDialog on
            // success.
            Map<String, Object> fundRequestParam = new HashMap<String, Object>(payData);
            fundRequestParam.remove("title");
            fundRequestParam.remove("tradeAmount");
            // Requests the payment tool list. setResponseOnMainThread(true) delivers the listener
            // on the main thread, so the dialogs below can be shown directly from it.
            Util.createRetrofit(WelinkGipsService.class).consum(fundRequestParam).
                    setResponseListener(new RetrofitResponseListener<String>() {
                        @Override
                        public void onResponse(RetrofitResponse<String> retrofitResponse) {
                            String result = retrofitResponse.getBody();
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    // Building a JSONObject checks that the body is valid JSON. A
                                    // malformed body throws JSONException and falls to the catch
                                    // block's failure alert instead of reaching Gson.
                                    JSONObject jsObj_RequestResult = new JSONObject(result);
                                    Logs.log("支付工具列表网络请求[gips]结束=" + result);
                                    // The body is parsed by Gson into RequestResult and shown in
                                    // the payment-tool dialog together with the original payData.
                                    DialogUtil.showDialog(context, Util.getGson().fromJson(result, RequestResult.class), payData);
                                } else {
                                    // An empty body takes the same failure path as an exception or
                                    // onFailure: an alert, then onReponse(null) and onShow() on
                                    // the shared DialogUtil callback.
                                    DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                    DialogUtil.iCallback.onReponse(null);
                                    DialogUtil.iCallback.onShow();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                DialogUtil.iCallback.onReponse(null);
                                DialogUtil.iCallback.onShow();
                            }
                        }

                        @Override
                        public void onFailure(BaseException e) {
                            // Transport failures end the same way as a bad body, so the host
                            // callback hears back on every outcome of this request.
                            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                            DialogUtil.iCallback.onReponse(null);
                            DialogUtil.iCallback.onShow();
                        }
                    }).setResponseOnMainThread(true).submit();
        }
    }

    /**
     * Picks the localized text for LANGUAGE. It starts from the Chinese resource, so any language
     * other than "zh" or "en" (for example "fr") gets the idCH text, and only "en" gets idEN.
     */
    public static String getString(Context context, int idCH, int idEN) {
        String tips = context.getString(idCH);
        if (Constants.LANGUAGE.equals("zh")) {
            tips = context.getString(idCH);
        } else if (Constants.LANGUAGE.equals("en")) {
            tips = context.getString(idEN);
        }
        return tips;


    }

    /**
     * 支付宝支付
     *
     * @param context
     * @param payTools
     * @param tradeOrderNo
     */
    protected static void aliPay(final Context context, PayTools payTools, String tradeOrderNo) {

        // A null tool or order number returns silently, with no alert and no loading dialog.
        if (payTools == null || tradeOrderNo == null) {
            return;
        } else if (!Util.isNetWorkConnected(context)) {
            // When offline, only the alert is shown. No loading dialog has been opened yet, so
            // there is nothing to close.
            DialogUtil.showAlert(context, getString(context, R.string.gips_net_error, R.string.gips_net_error_en));
        } else {
            // dialogPosition identifies this loading dialog. Every response path below, including
            // the catch and onFailure, closes it by this value.
            final int dialogPosition = DialogUtil.showLoadingDialog(context, getString(context, R.string.gips_on_pay, R.string.gips_on_pay_en));
            String requestIp = Util.getLocalIpAddress(context);
            String bankCode = payTools.getBankCode();
            String bankType = payTools.getBankType();
            // Number of installment periods as text. For example, a periods list of three entries
            // gives "3", and a null list gives "0".
            String payPeriodNum = String.valueOf((payTools.getPeriods() == null) ? 0 : payTools.getPeriods().size());
            String paySource = Constants.PAY_SOURCE;
            String version = Constants.VERSION;

            // These seven fields are signed together. Only the signed value in map1 is sent, not
            // this map itself.
            Map<String, String> map = new HashMap<String, String>();
            map.put("tradeOrderNo", tradeOrderNo);
            map.put("requestIp", requestIp);
            map.put("bankCode", bankCode);
            map.put("bankType", bankType);
            map.put("payPeriodNum", payPeriodNum);
            map.put("paySource", paySource);
            map.put("version", version);

            // rsaEncode combines the field map with the embedded key string into the single value
            // sent as request_param.
            String sign = Util.rsaEncode(map, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB");

            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("request_param", sign);

            //支付宝支付 埋点代码
            Logs.log("支付宝支付[gips]埋点开始");
            // The analytics label reuses the values of the unsigned field map.
            StatService.onEvent(context, "GIPAY_SDK_AliPay", "支付宝支付", map.values().toString() + "", true);
            Logs.log("支付宝支付[gips]埋点结束");
            Logs.log("支付网络请求[gips]开始");

            // Submits the payment order request. Its response is handled on the main thread.
            Util.createRetrofit(WelinkGipsService.class).pay(map1).
                    setResponseListener(new RetrofitResponseListener<String>() {
                        @Override
                        public void onResponse(RetrofitResponse<String> retrofitResponse) {
                            try {
                                String result = retrofitResponse.getBody();
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsObj_RequestResult = new JSONObject(result);
                                    Logs.log("支付网络请求[gips]结束=" + result);
                                    // Closing the spinner here covers every outcome below,
                                    // including a failed signature check. If Gson throws after
                                    // this point, the catch block closes it again by the same
                                    // position.
                                    DialogUtil.closeLoadingDialog(dialogPosition);
                                    RequestResultAliPay requestResultAliPay = Util.getGson().fromJson(result, RequestResultAliPay.class);
                                    // Only responseCode "00000" counts as success. Any other code,
                                    // or a missing code, goes to the error branches.
                                    if (requestResultAliPay != null && requestResultAliPay.getResponseCode() != null        //防护
                                            && requestResultAliPay.getResponseCode().equals("00000")) {
                                        ResultDataAliPay resultDataAliPay = null;
                                        //验签
                                        if (requestResultAliPay != null) {
                                            // The four response fields are rebuilt into a map, and
                                            // their signature is checked against the response's
                                            // sign. Absent fields go in as null values. On a
                                            // mismatch the user sees a failure alert and no
                                            // payment is started.
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("guides", requestResultAliPay.getGuides());
                                            map.put("responseCode", requestResultAliPay.getResponseCode());
                                            map.put("responseDesc", requestResultAliPay.getResponseDesc());
                                            map.put("resultData", requestResultAliPay.getResultData());
                                            boolean success_verify = Util.rsaVerify(map, requestResultAliPay.getSign(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB", "utf-8");
                                            if (!success_verify) {
                                                DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                                return;
                                            }
                                        }
                                        if (requestResultAliPay != null && requestResultAliPay.getResultData() != null) {
                                            // resultData is itself a JSON string nested in the
                                            // response, so it is parsed a second time into
                                            // ResultDataAliPay.
                                            resultDataAliPay = Util.getGson().fromJson(requestResultAliPay.getResultData(), ResultDataAliPay.class);
                                        }
                                        if (resultDataAliPay != null && resultDataAliPay.getBankRequestInfo() != null) {//防护
                                            // Stores the trade number for the result queries and
                                            // sets both counters to 0, so the 20-response limit in
                                            // the result handlers counts from zero for this
                                            // payment.
                                            tradeNo = resultDataAliPay.getTradeNo();
                                            requstCount = 0;
                                            resutlCount = 0;
                                            Logs.log("OrerNod=" + tradeNo);
                                            String oerder = (resultDataAliPay.getBankRequestInfo().getOrderInfo());
                                            // The order info string from bankRequestInfo is passed
                                            // unchanged to the Alipay SDK.
                                            startAliPay(context, oerder);
                                        } else {
                                            // A success code without bank request info shows the
                                            // server's description instead of starting a payment.
                                            DialogUtil.showAlert(context, requestResultAliPay.getResponseDesc());
                                        }
                                    } else if (requestResultAliPay != null && requestResultAliPay.getResponseDesc() != null) {//防护

                                        // guides is a JSON array, parsed into List<Guide> through
                                        // a TypeToken because the generic type is lost at runtime.
                                        // In both branches the error event label joins the values
                                        // of the outer request map with the whole response
                                        // serialized to JSON; the verification map above is out of
                                        // scope here.
                                        if (!TextUtils.isEmpty(requestResultAliPay.getGuides())) {
                                            List<Guide> guides = Util.getGson().fromJson(requestResultAliPay.getGuides(), new TypeToken<List<Guide>>() {
                                            }.getType());
                                            DialogUtil.showAlert(context, requestResultAliPay.getResponseDesc(), guides);
                                            //错误 埋点代码
                                            StatService.onEvent(context, "GIPAY_SDK_Error", "错误", map.values().toString() + Util.getGson().toJson(requestResultAliPay), true);
                                        } else {
                                            DialogUtil.showAlert(context, requestResultAliPay.getResponseDesc());
                                            StatService.onEvent(context, "GIPAY_SDK_Error", "错误", map.values().toString() + Util.getGson().toJson(requestResultAliPay), true);
                                        }

                                    } else {
                                        // Neither a success code nor a description leads to the
                                        // generic request-failure alert.
                                        DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                    }
                                } else {
                                    DialogUtil.closeLoadingDialog(dialogPosition);
                                    DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                }
                            } catch (Exception e) {
                                // Covers JSON errors and Gson errors thrown before or after the
                                // spinner closed; closing it again here keeps the screen from
                                // staying blocked.
                                e.printStackTrace();
                                DialogUtil.closeLoadingDialog(dialogPosition);
                                DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                            }
                        }

                        @Override
                        public void onFailure(BaseException e) {
                            // On transport failure the spinner is closed and a generic alert is
                            // shown. Nothing is reported to a callback here.
                            DialogUtil.closeLoadingDialog(dialogPosition);
                            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                        }
                    }).setResponseOnMainThread(true).submit();
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param payTools
     * @param tradeOrderNo
     */
    protected static void wxPay(final Context context, PayTools payTools, String tradeOrderNo) {

        // Follows the same steps as aliPay. The differences are that the spinner closes after the
        // Gson parse, the server's WeChat app id is stored globally, and the installed WeChat
        // version is checked before launch.
        if (payTools == null || tradeOrderNo == null) {
            return;
        } else if (!Util.isNetWorkConnected(context)) {
            DialogUtil.showAlert(context, getString(context, R.string.gips_net_error, R.string.gips_net_error_en));
        } else {
            final int dialogPosition = DialogUtil.showLoadingDialog(context, getString(context, R.string.gips_on_pay, R.string.gips_on_pay_en));
            String requestIp = Util.getLocalIpAddress(context);
            String bankCode = payTools.getBankCode();
            String bankType = payTools.getBankType();
            String payPeriodNum = String.valueOf((payTools.getPeriods() == null) ? 0 : payTools.getPeriods().size());
            String paySource = Constants.PAY_SOURCE;
            String version = Constants.VERSION;

            Map<String, String> map = new HashMap<String, String>();
            map.put("tradeOrderNo", tradeOrderNo);
            map.put("requestIp", requestIp);
            map.put("bankCode", bankCode);
            map.put("bankType", bankType);
            map.put("payPeriodNum", payPeriodNum);
            map.put("paySource", paySource);
            map.put("version", version);

            String sign = Util.rsaEncode(map, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB");

            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("request_param", sign);

            //微信支付 埋点代码
            StatService.onEvent(context, "GIPAY_SDK_WXPay", "微信支付", map.values().toString() + "", true);
            Logs.log("支付网络请求[gips]开始");

            Util.createRetrofit(WelinkGipsService.class).pay(map1).
                    setResponseListener(new RetrofitResponseListener<String>() {
                        @Override
                        public void onResponse(RetrofitResponse<String> retrofitResponse) {
                            String result = retrofitResponse.getBody();
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsObj_RequestResult = new JSONObject(result);
                                    Logs.log("支付网络请求[gips]结束=" + result);
                                    // Here the parse runs before the spinner closes. If it throws,
                                    // the catch block closes the spinner instead.
                                    RequestResultWX requestResultWX = Util.getGson().fromJson(result, RequestResultWX.class);
                                    DialogUtil.closeLoadingDialog(dialogPosition);
                                    if (requestResultWX != null && requestResultWX.getResponseCode() != null        //防护
                                            && requestResultWX.getResponseCode().equals("00000")) {
                                        ResultDataWX resultDataWX = null;
                                        //验签
                                        if (requestResultWX != null) {
                                            // Signature check over the same four response fields
                                            // as in aliPay. A mismatch stops the flow with an
                                            // alert.
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("guides", requestResultWX.getGuides());
                                            map.put("responseCode", requestResultWX.getResponseCode());
                                            map.put("responseDesc", requestResultWX.getResponseDesc());
                                            map.put("resultData", requestResultWX.getResultData());
                                            boolean success_verify = Util.rsaVerify(map, requestResultWX.getSign(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB", "utf-8");
                                            if (!success_verify) {
                                                DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                                return;
                                            }
                                        }
                                        if (requestResultWX != null && requestResultWX.getResultData() != null) {
                                            resultDataWX = Util.getGson().fromJson(requestResultWX.getResultData(), ResultDataWX.class);
                                        }
                                        // The app id must be present, because it is needed both to
                                        // register the API and to fill the pay request.
                                        if (resultDataWX != null && resultDataWX.getBankRequestInfo() != null &&
                                                resultDataWX.getBankRequestInfo().getAppid() != null) {    //防护
                                            // Overwrites the global Constants.APP_ID with the
                                            // server's value, which any code reading it afterwards
                                            // will see.
                                            Constants.APP_ID = resultDataWX.getBankRequestInfo().getAppid();
                                            tradeNo = resultDataWX.getTradeNo();
                                            requstCount = 0;
                                            resutlCount = 0;
                                            // tradeNo and the counters are already updated at this
                                            // point, even when WeChat is missing or too old and
                                            // only the not-installed alert is shown.
                                            if (checkWXPay(context, resultDataWX.getBankRequestInfo().getAppid())) {
                                                startWXPay(context, resultDataWX.getBankRequestInfo());
                                            } else {
                                                DialogUtil.showAlert(context, getString(context, R.string.gips_pay_not_install_wx, R.string.gips_pay_not_install_wx_en));
                                            }
                                        } else {
                                            // A success code without usable bank info or app id
                                            // gives the generic failure alert.
                                            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                        }
                                    } else if (requestResultWX != null && requestResultWX.getResponseDesc() != null) {//防护
                                        // The error branch mirrors aliPay's. The event label again
                                        // joins the outer request map's values with the JSON of
                                        // the whole response.
                                        if (!TextUtils.isEmpty(requestResultWX.getGuides())) {
                                            List<Guide> guides = Util.getGson().fromJson(requestResultWX.getGuides(), new TypeToken<List<Guide>>() {
                                            }.getType());
                                            DialogUtil.showAlert(context, requestResultWX.getResponseDesc(), guides);
                                            //错误 埋点代码
                                            StatService.onEvent(context, "GIPAY_SDK_Error", "错误", map.values().toString() + Util.getGson().toJson(requestResultWX), true);
                                        } else {
                                            DialogUtil.showAlert(context, requestResultWX.getResponseDesc());
                                            StatService.onEvent(context, "GIPAY_SDK_Error", "错误", map.values().toString() + Util.getGson().toJson(requestResultWX), true);
                                        }

                                    } else {
                                        DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                    }
                                } else {
                                    DialogUtil.closeLoadingDialog(dialogPosition);
                                    DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtil.closeLoadingDialog(dialogPosition);
                                DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                            }
                        }

                        @Override
                        public void onFailure(BaseException e) {
                            DialogUtil.closeLoadingDialog(dialogPosition);
                            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                        }
                    }).setResponseOnMainThread(true).submit();
        }
    }

    /**
     * 启动支付宝支付
     *
     * @param context
     * @param oerder
     */
    protected static void startAliPay(final Context context, final String oerder) {

        Logs.log(" 启动支付000000000000000");

        // A null order string gives a failure alert instead of launching Alipay.
        if (oerder == null) {
            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
            return;
        } else {                    //支付宝库的SDK启动，异步
            // payV2 blocks until the Alipay flow returns, so it runs on a new thread rather than
            // the main thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    Logs.log(" 启动支付00000000000000011111111111");
                    // context must be an Activity. Any other Context throws ClassCastException on
                    // this worker thread, where nothing here catches it.
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(oerder, false);
                    Logs.log(result.toString());
                    // The outcome is reported by a broadcast with action "aliPayFinished". The
                    // "code" and Constants.BANKRETURN extras are added only when payV2 returned
                    // those keys, so receivers must allow either one to be missing.
                    Intent intent = new Intent();
                    intent.setAction("aliPayFinished");
                    if (result.containsKey("resultStatus")) {
                        intent.putExtra("code", result.get("resultStatus"));//启动支付宝支付返回码
                    }
                    if (result.containsKey("result")) {
                        intent.putExtra(Constants.BANKRETURN, result.get("result"));
                    }
                    context.sendBroadcast(intent);
                    Logs.log("  Aliresult" + result);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * 校验微信版本
     *
     * @param context
     */
    protected static boolean checkWXPay(final Context context, final String app_id) {
        // Returns true when the WeChat app reports a supported API level of at least 0x22000001.
        // As a side effect, the first call creates and registers the shared api.
        return getWXAPIInstance(context, app_id).getWXAppSupportAPI() >= 0x22000001;
    }

    protected static IWXAPI getWXAPIInstance(final Context context, final String app_id) {
        // The first app_id seen wins. Later calls with a different id return the existing
        // instance, which stays registered under the first id.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, app_id, false);
            api.registerApp(app_id);
        }
        return api;
    }

    /**
     * 启动微信支付
     *
     * @param context
     * @param bankRequestInfo
     */
    protected static void startWXPay(final Context context, final BankRequestInfoWX bankRequestInfo) {

        // A null bank request info gives a failure alert instead of a WeChat launch.
        if (bankRequestInfo == null) {
            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
            return;
        } else {                    //微信库的SDK启动，异步
            // The request is built and sent on a new thread, off the main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // Server fields map one to one onto PayReq, except that packageValue comes
                    // from getMpackage.
                    PayReq req = new PayReq();
                    req.appId = bankRequestInfo.getAppid();
                    req.partnerId = bankRequestInfo.getPartnerid();
                    req.prepayId = bankRequestInfo.getPrepayid();
                    req.nonceStr = bankRequestInfo.getNoncestr();
                    req.timeStamp = bankRequestInfo.getTimestamp();
                    req.packageValue = bankRequestInfo.getMpackage();
                    req.sign = bankRequestInfo.getSign();
                    Logs.log("gg=" + req.sign);
                    // This uses the cached api, so the app id here matters only if no earlier call
                    // has created it.
                    getWXAPIInstance(context, bankRequestInfo.getAppid()).sendReq(req);    //启动微信支付
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    /**
     * 支付结果同步回调
     *
     * @param context
     * @param payData
     * @param callback
     */
    protected static void getPayResultSyn(final Context context, final Map<String, String> payData, final ICallback callback) {

        // Adds the stored trade number to the caller's own map, which stays changed after this
        // call. It is added before signing, so the signature covers it. If no payment has
        // succeeded yet, the value put is null.
        payData.put("tradeNo", tradeNo);
        // The signature is computed before the network check, so it is built even when the method
        // then returns offline.
        String sign = Util.rsaEncode(payData, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB");
        Logs.log("OrerNod select =" + tradeNo);
        // When offline, the callback gets null first and the alert follows. The counters are left
        // unchanged.
        if (!Util.isNetWorkConnected(context)) {
            callback.onReponse(null);
            DialogUtil.showAlert(context, getString(context, R.string.gips_net_error, R.string.gips_net_error_en));
            return;
        }
        //同步验证 埋点代码
        StatService.onEvent(context, "GIPAY_SDK_Notify", "同步验证", payData.values().toString() + "", true);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("request_param", sign);
        String url = "https://cashier.paysdk.example/cashier/m/m_sdk_status_notify.htm";
        // This query posts the signed value to a fixed endpoint through Util.submitPostData rather
        // than the Retrofit service, and reports back through RequestCallback onSuccess or onFail.
        Util.submitPostData(context, url, map, "utf-8", new RequestCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsObj_handlerMessage = new JSONObject(response);
                        Logs.log("pay main=" + response);
                        PayResult payResult = Util.getGson().fromJson(response, PayResult.class);
                        // Counts every non-empty response that parsed, whether it reports success
                        // or not. The count feeds the exact-20 failure check below.
                        resutlCount++;
                        PayResultData payResultData = null;
                        if (payResult != null) {
                            // The signature check covers the same four fields as the payment
                            // responses. A mismatch sends null to the callback and shows an alert.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("guides", payResult.getGuides());
                            map.put("responseCode", payResult.getResponseCode());
                            map.put("responseDesc", payResult.getResponseDesc());
                            map.put("resultData", payResult.getResultData());
                            boolean success_verify = Util.rsaVerify(map, payResult.getSign(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB", "utf-8");
                            if (!success_verify) {
                                callback.onReponse(null);
                                DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                return;
                            }
                        }
                        if (payResult != null && payResult.getResultData() != null) {
                            payResultData = Util.getGson().fromJson(payResult.getResultData(), PayResultData.class);
                        }
                        // Success requires tradeStatus "SUCC" and a non-null syNotifyResponse.
                        // That object is serialized back to a JSON string for the host callback.
                        if (payResult != null && payResultData != null && payResultData.getTradeStatus() != null
                                && payResultData.getSyNotifyResponse() != null && payResultData.getTradeStatus().equals("SUCC")) {
                            try {
                                String result = Util.getGson().toJson(payResultData.getSyNotifyResponse());
                                // If serialization yields an empty string, the callback is not
                                // called on this path.
                                if (!TextUtils.isEmpty(result)) {
                                    callback.onReponse(result);
                                }
                            } catch (Exception e) {
                                callback.onReponse(null);
                                DialogUtil.showAlert(context, e.getMessage());
                            }
                            // Setting resutlCount to 21 pushes it past 20, so later non-success
                            // responses count up to 22, 23 and so on. They never equal 20, so no
                            // failure alert follows a success.
                            requstCount = 20;
                            resutlCount = 21;
                            Logs.logToFile("异步查询成功");
                        } else {
                            StatService.onEvent(context, "GIPAY_SDK_Error", "错误", payData.values().toString() + Util.getGson().toJson(payResult), true);
                            // For example, after pay resets the count to 0, a 20th counted
                            // response that is not SUCC makes it 20, which sends null to the
                            // callback and shows the pay-fail alert. A 21st response makes it 21
                            // and stays silent. Because only an exact match triggers, this fires
                            // at most once per payment.
                            if (resutlCount == 20) {
                                callback.onReponse(null);
                                DialogUtil.showAlert(context, getString(context, R.string.gips_pay_fail, R.string.gips_pay_failP_en));
                                Logs.logToFile("异步查询失败");
                            }
                        }
                    }
                } catch (final Exception e) {
                    // Any parse or runtime error in handling the response sends null to the
                    // callback, with no alert.
                    e.printStackTrace();
                    callback.onReponse(null);
                }
            }

            @Override
            public void onFail(String result) {
                // A failed post sends null to the callback, counts toward resutlCount like a
                // response would, and shows an alert.
                callback.onReponse(null);
                resutlCount++;
                DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
            }
        });
    }

    /**
     * 支付结果异步回调轮询
     *
     * @param context
     * @param payData
     * @param callback
     */

    protected static void getPayResult(final Context context, final Map<String, String> payData, final ICallback callback) {
        // Polling variant. When offline it sets the counters to the same 20 and 21 that a success
        // sets, so the exact-20 check cannot fire for this payment afterwards.
        if (!Util.isNetWorkConnected(context)) {
            DialogUtil.showAlert(context, getString(context, R.string.gips_net_error, R.string.gips_net_error_en));
            requstCount = 20;
            resutlCount = 21;
        } else {
            // payData is signed as given. Unlike getPayResultSyn, no tradeNo is added here.
            String sign = Util.rsaEncode(payData, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB");

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("request_param", sign);

            //异步验证 埋点代码
            StatService.onEvent(context, "GIPAY_SDK_Verify", "异步验证", payData.values().toString() + "", true);
            // Submits the signed query to the service's notify call, with the response handled on
            // the main thread.
            Util.createRetrofit(WelinkGipsService.class).notify(map).
                    setResponseListener(new RetrofitResponseListener<String>() {
                        @Override
                        public void onResponse(RetrofitResponse<String> retrofitResponse) {
                            String response = retrofitResponse.getBody();
                            try {
                                if (!TextUtils.isEmpty(response)) {
                                    JSONObject jsObj_handlerMessage = new JSONObject(response);
                                    Logs.log("pay main=" + response);
                                    PayResult payResult = Util.getGson().fromJson(response, PayResult.class);
                                    // Counted the same way as in getPayResultSyn, so the
                                    // 20-response limit applies to this path too.
                                    resutlCount++;
                                    PayResultData payResultData = null;
                                    if (payResult != null) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("guides", payResult.getGuides());
                                        map.put("responseCode", payResult.getResponseCode());
                                        map.put("responseDesc", payResult.getResponseDesc());
                                        map.put("resultData", payResult.getResultData());
                                        boolean success_verify = Util.rsaVerify(map, payResult.getSign(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgKw4gtzr7ujfEmjdHOfesvFZJX9owMJbkwnPrMfe+dd8nz7JBLE9/MYpxwJAfhD1WceOD30nviuMOsryHH9ehmtpWr/yR0vflHb2qaa75Rw2TRPYElpuryXZJN8wre2wQ+H1QbHAA9+2a4KlDUO6fYbGPcq5kp/xwFMeu0jj+KjvOmxsSW6PuvLPktmQMOw5gLy8YjNT9dnfR3qNzQtV+nFmXY8C7mcoFSXTVPxa/6tDq/tzB1gE/5/3S1uJj6vxZT0SNE0XIhTTVz8xRUs7PahXEZNuptRHr6bd0L9hmEbDmucLFjNxDa+4F6pWNb1L1yTzorwYGsbOKo3IzFb1pwIDAQAB", "utf-8");
                                        // A signature mismatch shows an alert only. The callback
                                        // is not invoked.
                                        if (!success_verify) {
                                            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                                            return;
                                        }
                                    }
                                    if (payResult != null && payResult.getResultData() != null) {
                                        payResultData = Util.getGson().fromJson(payResult.getResultData(), PayResultData.class);
                                    }
                                    if (payResult != null && payResultData != null && payResultData.getTradeStatus() != null
                                            && payResultData.getSyNotifyResponse() != null && payResultData.getTradeStatus().equals("SUCC")) {
                                        // result stays null if serialization throws, and the empty
                                        // check below then skips the callback.
                                        String result = null;
                                        try {
                                            result = Util.getGson().toJson(payResultData.getSyNotifyResponse());
                                        } catch (Exception e) {
                                            DialogUtil.showAlert(context, e.getMessage());
                                        }
                                        if (!TextUtils.isEmpty(result)) {
                                            callback.onReponse(result);
                                        }
                                        // The same 20 and 21 values as the synchronous path keep
                                        // the exact-20 failure alert from firing after a success.
                                        requstCount = 20;
                                        resutlCount = 21;
                                        Logs.logToFile("异步查询成功");
                                    } else {
                                        StatService.onEvent(context, "GIPAY_SDK_Error", "错误", payData.values().toString() + Util.getGson().toJson(payResult), true);
                                        // At exactly 20 counted responses, this variant only shows
                                        // the pay-fail alert and writes the log. It does not send
                                        // null to the callback.
                                        if (resutlCount == 20) {
                                            DialogUtil.showAlert(context, getString(context, R.string.gips_pay_fail, R.string.gips_pay_failP_en));
                                            Logs.logToFile("异步查询失败");
                                        }
                                    }
                                }
                            } catch (final Exception e) {
                                // Exceptions here are only printed. Neither the callback nor an
                                // alert is triggered.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(BaseException e) {
                            // A failed request counts toward resutlCount and shows an alert. The
                            // exact-20 check runs only in onResponse.
                            resutlCount++;
                            DialogUtil.showAlert(context, getString(context, R.string.gips_request_fail, R.string.gips_request_fail_en));
                        }
                    }).setResponseOnMainThread(true).submit();
        }
    }

}
