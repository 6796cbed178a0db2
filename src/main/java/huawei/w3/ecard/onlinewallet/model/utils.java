/*
 * Static helpers for the online wallet screens: turning a fastjson object into a key-sorted string
 * map, showing single-button blocking W3Dialogs, and building request parameter maps. Each public
 * get*RequestParams method fills a request bean, serializes it with toString and passes the text
 * to getRequestParams. That method encrypts the text with the dkey via ANSI99MacUtils.tEncryptDES,
 * Base64-encodes the result and pairs it with the session id. getWalletDkeyRequestParams creates
 * and stores an RSA key pair per employee and returns the public key with the device UUID.
 */
package huawei.w3.ecard.onlinewallet.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.UserCardNo;
import huawei.w3.ecard.bean.charge.OutTradeNo;
import huawei.w3.ecard.bean.login.LoginParams;
import huawei.w3.ecard.bean.order.OrderNoParams;
import huawei.w3.ecard.bean.order.OrderNoParamsEx;
import huawei.w3.ecard.util.ANSI99MacUtils;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.RSAUtil;
import huawei.w3.ecard.util.SharePreUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apachecl.commons.codec.binary.Base64;

public class utils {
    static protected final String TAG = "huawei.w3.ecard.onlinewallet  utils";

    /**
     * The TreeMap orders entries by key, so iteration order is alphabetical whatever order the
     * JSON had; a null jsonObject throws NullPointerException at keySet.
     */
    public static TreeMap<String, String> JSONObject2Map(JSONObject jsonObject) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        Set<String> set = jsonObject.keySet();
        Iterator<String> nameItr = set.iterator();
        while (nameItr.hasNext()) {
            String name = nameItr.next();
            params.put(name, jsonObject.getString(name));
        }
        return params;

    }

    /**
     * The context must be an Activity, because it is cast both for the isFinishing check and in
     * the click handler; a plain Context throws ClassCastException.
     */
    public static void showQuiteInfo(final Context context, String infoStr) {
        W3Dialog mNoNetWorkDialog = new W3Dialog(context);

        mNoNetWorkDialog.setCancelable(false);

        mNoNetWorkDialog.setCanceledOnTouchOutside(false);

        mNoNetWorkDialog.setTitleText(context.getResources().getString(R.string.network_tips));

        mNoNetWorkDialog.setBodyText(infoStr);
        mNoNetWorkDialog.setMiddleButton(context.getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK both closes the dialog and finishes the host Activity, so
                        // this variant ends the screen.
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                });

        // Skips showing when the Activity is already finishing, since a dialog attached to a
        // closing window can fail with a window-token error.
        if (!((Activity) context).isFinishing()) {
            mNoNetWorkDialog.show();
        }
    }

    /**
     * Same as showQuiteInfo, except OK only dismisses the dialog and the Activity stays open.
     */
    public static void showErrorInfo(final Context context, String infoStr) {
        W3Dialog mNoNetWorkDialog = new W3Dialog(context);

        mNoNetWorkDialog.setCancelable(false);

        mNoNetWorkDialog.setCanceledOnTouchOutside(false);

        mNoNetWorkDialog.setTitleText(context.getResources().getString(R.string.network_tips));

        mNoNetWorkDialog.setBodyText(infoStr);
        mNoNetWorkDialog.setMiddleButton(context.getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (!((Activity) context).isFinishing()) {
            mNoNetWorkDialog.show();
        }
    }

    public static void showMiddleButtonDialog(final Context context
            , String title, final String infoStr, String button) {
        W3Dialog w3Dialog = new W3Dialog(context);
        w3Dialog.setCancelable(false);
        w3Dialog.setCanceledOnTouchOutside(false);

        // With an empty or null title, no title is set and the W3Dialog keeps its default.
        if (!TextUtils.isEmpty(title)) {
            w3Dialog.setTitleText(title);
        }

        w3Dialog.setBodyText(infoStr);

        w3Dialog.setMiddleButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!((Activity) context).isFinishing()) {
            w3Dialog.show();
        }

    }

    /**
     * Returns a map with keys securityStr and sessionId. If dkeyStr or dataStr is null, or
     * encryption fails, the exception is caught and securityStr is sent as an empty string instead
     * of the call failing.
     */
    private static Map getRequestParams(String dkeyStr, String sessionIdStr, String dataStr) {
        Map<String, String> params = new HashMap<>();
        // The unencrypted payload is written to the log before encryption.
        LogUtil.i(TAG, "getRequestParams--->dataStr:" + dataStr);
        byte[] b_dkey;
        byte[] b_data;
        String SecurityStr = "";
        String sessionId = sessionIdStr;


        try {
            // The key is the raw UTF-8 bytes of dkeyStr; any key-length rule is applied, if at
            // all, inside tEncryptDES.
            b_dkey = dkeyStr.getBytes("UTF-8");
            b_data = ANSI99MacUtils.tEncryptDES(b_dkey, dataStr.getBytes("UTF-8"));
            SecurityStr = Base64.encodeBase64String(b_data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("securityStr", SecurityStr);
        params.put("sessionId", sessionId);
        return params;
    }

    /**
     * Delegates entirely to EcardUtils.getNewDKeyParams.
     */
    public static Map getDkeyRequestParams(Context context) {
        return EcardUtils.getNewDKeyParams(context);
    }

    /**
     * Each call generates a new key pair and overwrites the stored pair for that employee. Both
     * preference keys end with employeeNumber, so the employee number "123" stores under the
     * public-key prefix followed by "123". Any exception returns null, possibly after the public
     * key has already been saved.
     */
    public static Map getWalletDkeyRequestParams(Context context, String employeeNumber) {
        Map<String, Object> keyMap = null;

        try {
            keyMap = RSAUtil.genKeyPair();

            String pubKey = RSAUtil.getPublicKey(keyMap);
            SharePreUtil.saveString(context,
                    "com.huawei.works.ecardsp_walletdkey_public_key" + employeeNumber,
                    pubKey);

            String priKey = RSAUtil.getPrivateKey(keyMap);
            SharePreUtil.saveString(context,
                    "com.huawei.works.ecardsp_walletdkey_private_key" + employeeNumber,
                    priKey);


            Map<String, String> result = new HashMap<>();

            result.put("publicKey", pubKey);
            result.put("IMEI", LoginUtil.getUUID());
            LogUtil.i(TAG, "getWalletDkeyRequestParams--->publicKey:" + pubKey);
            LogUtil.i(TAG, "getWalletDkeyRequestParams--->IMEI:" + LoginUtil.getUUID());
            return result;


        } catch (Exception e) {
             return null;
        }

    }


    /**
     * Builds the login payload: card number, device UUID and the current time as 14 digits,
     * yyyyMMddHHmmss with a 24-hour clock, in the device's default time zone.
     */
    private static LoginParams setUserloginNoPwd(String strECardId) {
        LoginParams request = new LoginParams();
        String UserECardNO = strECardId;
        // The fixed locale keeps the formatted digits ASCII whatever the device language is.
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date();
        String CurrDateTime = mSDF.format(date);
        String IMEI = LoginUtil.getUUID();

        request.setUserECardNO(UserECardNO);
        request.setCurrDateTime(CurrDateTime);
        request.setIMEI(IMEI);

        return request;
    }


    public static Map getUserloginNoPwdRequestParams(String dkeyStr, String sessionIdStr
            , String eCardIdStr) {
        // The wire payload is whatever LoginParams.toString produces, so changing that method
        // changes what the server receives.
        String dataStr = setUserloginNoPwd(eCardIdStr).toString();
        Map<String, String> params = getRequestParams(dkeyStr, sessionIdStr, dataStr);
        return params;
    }

    private static UserCardNo setSearchRemainingBalance(String strECardId) {
        UserCardNo request = new UserCardNo();
        String UserECardNO = strECardId;
        request.setUserECardNO(UserECardNO);
        return request;
    }

    public static Map getSearchRemainingBalanceRequestParams(String dkeyStr, String sessionIdStr
            , String eCardIdStr) {
        // The balance query carries only the card number.
        String dataStr = setSearchRemainingBalance(eCardIdStr).toString();
        Map<String, String> params = getRequestParams(dkeyStr, sessionIdStr, dataStr);
        return params;
    }

    /**
     * The amount is passed through as the caller's string, unparsed, together with payType and the
     * device UUID.
     */
    private static OrderNoParams setPayMentRequest(String amount, int payType, String strECardId) {
        OrderNoParams request = new OrderNoParams();
        String UserECardNO = strECardId;
        String Imei = LoginUtil.getUUID();
        request.setUserECardNO(UserECardNO);
        request.setTotalFee(amount);
        request.setPayType(payType);
        request.setImei(Imei);
        return request;
    }

    public static Map getPayMentRequestRequestParams(String dkeyStr, String sessionIdStr
            , String amount, int payType, String eCardIdStr) {
        String dataStr = setPayMentRequest(amount, payType, eCardIdStr).toString();
        Map<String, String> params = getRequestParams(dkeyStr, sessionIdStr, dataStr);
        return params;
    }

    /**
     * Builds an OrderNoParamsEx behind the OrderNoParams return type, so the toString call in
     * getPayMentRequestRequestParamsEx uses the subclass's serialization, including the apply id.
     */
    private static OrderNoParams setPayMentRequestEx(String amount, int payType, String strECardId) {
        OrderNoParamsEx request = new OrderNoParamsEx();
        String UserECardNO = strECardId;
        String Imei = LoginUtil.getUUID();
        request.setUserECardNO(UserECardNO);
        request.setTotalFee(amount);
        request.setPayType(payType);
        request.setImei(Imei);
        // payType 101 selects one fixed apply id; every other payType gets the default one.
        if(payType==101) {
            request.setApplyid("YOUR_APPLY_ID_101");
        }else{
            request.setApplyid("YOUR_APPLY_ID_DEFAULT");
        }
        return request;
    }

    public static Map getPayMentRequestRequestParamsEx(String dkeyStr, String sessionIdStr
            , String amount, int payType, String eCardIdStr) {
        String dataStr = setPayMentRequestEx(amount, payType, eCardIdStr).toString();
        Map<String, String> params = getRequestParams(dkeyStr, sessionIdStr, dataStr);
        return params;
    }

    private static OutTradeNo setOutTradeNo(String orderNo) {
        OutTradeNo requet = new OutTradeNo();
        requet.setOutTradeNo(orderNo);
        return requet;
    }

    /**
     * Produces the same payload as getGetPayStatusRequestParams: only the order number, encrypted
     * as OutTradeNo.toString.
     */
    public static Map getAppPaySuccessRequestParams(String dkeyStr, String sessionIdStr
            , String orderNo) {
        String dataStr = setOutTradeNo(orderNo).toString();
        Map<String, String> params = getRequestParams(dkeyStr, sessionIdStr, dataStr);
        return params;
    }

    public static Map getGetPayStatusRequestParams(String dkeyStr, String sessionIdStr
            , String orderNo) {
        String dataStr = setOutTradeNo(orderNo).toString();
        Map<String, String> params = getRequestParams(dkeyStr, sessionIdStr, dataStr);
        return params;
    }
}
