/*
 * Records a completed card top-up order and posts it to a remote saveOrder endpoint. The
 * constructor turns the amount into text and reads the employee number from the current login.
 * sendToIAdminCloud then copies the five fields into request parameters, logs each one and sends
 * the request through HttpUtils. Its callback only logs the reply.
 */
package huawei.w3.ecard.bean;

import com.huawei.it.http.HttpUtils;
import com.huawei.it.http.req.RequestParams;
import com.huawei.it.http.resp.StringCallback;
import com.huawei.it.iadmin.util.IAppConfiguration;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.EcardApplication;
import huawei.w3.ecard.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IAdminSaveOrderVO {
    // 1支付宝支付 ，2微信支付
    public String orderAmount, orderTradeNo, orderType, userECardNo, empNo;
    /**
     * These are the orderType values; per the field comment, "1" and "2" name the two payment
     * channels.
     */
    public static final String ALIPAY = "1";
    public static final String WECHATPAY = "2";

    public IAdminSaveOrderVO(double orderAmount, String orderTradeNo, String orderType,
                             String userECardNO) {
        // String.valueOf on a double keeps a decimal part, so 50 becomes "50.0" and 12.5 becomes
        // "12.5"; the server receives exactly this text.
        this.orderAmount = String.valueOf(orderAmount);
        this.orderTradeNo = orderTradeNo;
        this.orderType = orderType;
        this.userECardNo = userECardNO;
        // The employee number is read once, at construction, and is not refreshed if the login
        // changes later.
        this.empNo = LoginUtil.getUserName();
    }

    /**
     * SOURCE retention drops this annotation at compile time, and it declares no members.
     */
    @Retention (RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    /**
     * Delegates with isOnLineWallet false, so no type parameter is sent.
     */
    public static void sendToIAdminCloud(IAdminSaveOrderVO iAdminSaveOrderVO) {
        sendToIAdminCloud(iAdminSaveOrderVO, false);
    }

    public static void sendToIAdminCloud(IAdminSaveOrderVO iAdminSaveOrderVO,
                                         boolean isOnLineWallet) {
        RequestParams params = new RequestParams();
        params.add("orderAmount", iAdminSaveOrderVO.orderAmount);
        params.add("orderType", iAdminSaveOrderVO.orderType);
        params.add("orderTradeNo", iAdminSaveOrderVO.orderTradeNo);
        params.add("userECardNO", iAdminSaveOrderVO.userECardNo);
        params.add("empNo", iAdminSaveOrderVO.empNo);
        // Only for the online-wallet case is an extra type parameter added, set to "2", alongside
        // orderType.
        if (isOnLineWallet) {
            params.add("type", WECHATPAY);
        }
        // The target is the configured proxy base URL followed by a fixed saveOrder path.
        String url = IAppConfiguration.getInstance().PROXY_URL
                + "/mcloud/mag/ProxyForText/iadmin/dispatch/ecard/saveOrder/1";
        LogUtil.i("sendToIAdminCloud:url->", url);
        LogUtil.i("sendToIAdminCloud:orderAmount->", iAdminSaveOrderVO.orderAmount);
        LogUtil.i("sendToIAdminCloud:orderType->", iAdminSaveOrderVO.orderType);
        LogUtil.i("sendToIAdminCloud:orderTradeNo->", iAdminSaveOrderVO.orderTradeNo);
        LogUtil.i("sendToIAdminCloud:userECardNO->", iAdminSaveOrderVO.userECardNo);
        LogUtil.i("sendToIAdminCloud:empNo->", iAdminSaveOrderVO.empNo);
        HttpUtils.create(EcardApplication.getInstance()).setUrl(url).setParams(params).setMethod(2)
                .setCallback(new StringCallback() {
                    @Override
                    public void onResponse(int code, String msg, String data) {
                        // The response code is ignored. A null msg or data is logged as an empty
                        // string, so the log call always gets text.
                        if (msg != null) {
                            LogUtil.i("sendToIAdminCloud:msg->", msg);
                        }else {
                            LogUtil.i("sendToIAdminCloud:msg->", "");
                        }
                        if (data != null) {
                            LogUtil.i("sendToIAdminCloud:result->", data);
                        }else {
                            LogUtil.i("sendToIAdminCloud:result->", "");
                        }
                    }
                }).execute();
    }
}
