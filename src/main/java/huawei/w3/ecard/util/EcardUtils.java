package huawei.w3.ecard.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.system.Environment;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.MeGlobal5SBean;
import huawei.w3.ecard.bean.UserCardNo;
import huawei.w3.ecard.bean.charge.ChargeRecordsParams;
import huawei.w3.ecard.bean.charge.ContinueChargeParams;
import huawei.w3.ecard.bean.charge.OutTradeNo;
import huawei.w3.ecard.bean.login.LoginParams;
import huawei.w3.ecard.bean.order.OrderNoParams;
import huawei.w3.ecard.bean.order.OrderNoResult;
import huawei.w3.ecard.bean.spend.SpendRecordsParams;
import huawei.w3.ecard.ui.activity.MainActivity;
import huawei.w3.ecard.ui.activity.RecordActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * util类
 * 
 */
public class EcardUtils {
    protected static final String TAG = "huawei.w3.ecard " + " EcardUtils";

    /**
     * 头像120尺寸的地址格式
     */
    public static final String YPAGE_ICON_URL_120 = "/mcloud/mag/ProxyForImage/w3labyellowpage/face/%s/120?from=WE&method=getStream";

    private String prikey;
    private String pubkey;

    /**
     * 获取门店首字
     * 
     * @param fullShopName 门店全称
     * @return 首字
     */
    public static String getFristShopName(String fullShopName) {
        // Takes the first char of the name; an empty name throws ArrayIndexOutOfBoundsException
        // and a null name throws NullPointerException.
        char[] words = fullShopName.toCharArray();
        return words[0] + "";
    }

    /**
     * 转化用户名为卡号：去掉首字符后，纯数字的不足8位时左补0；非纯数字的转为大写
     * 
     * @param userName
     * @return
     */
    public static String getEmployeeNumberByUserName(String userName) {
        // Null or blank input is logged and returns this empty string.
        String employeeNumber = "";
        if (userName != null && !userName.trim().equals("")) {
            userName = userName.trim();
            // The first character of the trimmed name is dropped whatever it is, e.g. "a1234"
            // becomes "1234"; a one-character name leaves "", which fails the digit test below and
            // stays "" after upper-casing.
            userName = userName.substring(1);
            // An all-digit remainder is left-padded with zeros to eight characters, e.g. "1234" →
            // "00001234"; digit strings of eight or more characters are kept as they are.
            if (userName.matches("[0-9]+")) {
                employeeNumber = userName;
                if (userName.length() < 8) {
                    int loopsize = 8 - userName.length();
                    StringBuilder sbEmployeeNumber = new StringBuilder(userName);
                    for (int i = 0; i < loopsize; i++) {
                        sbEmployeeNumber.insert(0, "0");
                    }
                    employeeNumber = sbEmployeeNumber.toString();
                }
            } else {
                // A remainder with any non-digit is only upper-cased, never padded, e.g. "wabc12"
                // → "ABC12".
                employeeNumber = userName.toUpperCase();
            }
        } else {
            LogUtil.i(TAG, "getEmployeeNumberByUserName--->传入的用户名有误.");
        }
        return employeeNumber;
    }

   

    /**
     * Normalizes a card number the same way as getEmployeeNumberByUserName but keeps the first
     * character: "1234" → "00001234", "hw12" → "HW12", and null or blank input → "" after a log
     * line.
     */
    public static String dealConsumerCardNumber(String cardNumber) {
        String employeeNumber = "";
        if (cardNumber != null && !cardNumber.trim().equals("")) {
            cardNumber = cardNumber.trim();
            if (cardNumber.matches("[0-9]+")) {
                employeeNumber = cardNumber;
                if (cardNumber.length() < 8) {
                    int loopsize = 8 - cardNumber.length();
                    StringBuilder sbEmployeeNumber = new StringBuilder(cardNumber);
                    for (int i = 0; i < loopsize; i++) {
                        sbEmployeeNumber.insert(0, "0");
                    }
                    employeeNumber = sbEmployeeNumber.toString();
                }
            } else {
                employeeNumber = cardNumber.toUpperCase();
            }
        } else {
            LogUtil.i(TAG, "getEmployeeNumberByUserName--->传入的卡号有误.");
        }
        return employeeNumber;
    }

    /**
     * 始终返回空字符串
     * 
     * @return
     */
    public static String getNameByUserName(String username) {
        String finalName = "";
        return finalName;
    }

    /**
     * Ignores userId and returns an empty string, as getNameByUserName does.
     */
    public static String getNameByUserId(String userId) {
        String finalName = "";
        return finalName;
    }

    /**
     * 构建按账号查询的请求参数
     * 
     * @param userId
     * @return
     */
    public static String getParams(String userId) {
        // Produces a JSON object with w3accountList holding a one-element array with userId,
        // lastUpdateDate set to an empty string and language from LoginUtil; if a JSONException is
        // caught, the empty string here is returned.
        String params = "";
        try {
            JSONObject jsonRequest = new JSONObject();
            JSONArray jsonPeopleInfos = new JSONArray();

            jsonPeopleInfos.put(userId);
            jsonRequest.put("w3accountList", jsonPeopleInfos);
            jsonRequest.put("lastUpdateDate", "");
            jsonRequest.put("language", LoginUtil.getLanguage());

            params = jsonRequest.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /****
     * 压缩图片
     * 
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // The loop's first pass re-encodes at quality 100 again, so quality only drops to 90 on
        // the second pass. Each pass compresses the original bitmap, not the previous output. The
        // size test uses integer KB, so it keeps looping while the output is at least 3073 × 1024
        // bytes.
        int options = 100;
        while (baos.toByteArray().length / 1024 > 3 * 1024) { // 循环判断如果压缩后图片是否大于3MB,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The returned bitmap is a new decode of the final JPEG bytes; the input bitmap is left
        // unchanged.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 获取公私钥的对应参数
     * 
     * @param context 当前上下文
     * @return 包含公钥信息的Map
     */
    public static Map getNewDKeyParams(Context context) {
        // Every call generates a new key pair through RSAUtil and overwrites both stored strings.
        // Only the public key is returned, under "publicKey".
        Map<String, String> map = null;
        try {
            Map<String, Object> keyMap = RSAUtil.genKeyPair();

            String publicKey = RSAUtil.getPublicKey(keyMap);
            SharePreUtil.saveString(context, "rsapublickey", publicKey);// 保存公钥

            String privateKey = RSAUtil.getPrivateKey(keyMap);
            SharePreUtil.saveString(context, "rsaprivatekey", privateKey);// 保存私钥

            map = new HashMap<>();
            map.put("publicKey", publicKey);
        } catch (Exception e) {
            map = null;
        }

        return map;
    }

    /**
     * 获取登录接口的对应参数
     * 
     * @param context 当前上下文
     * @param dKeyStr dkey
     * @param sessionIdStr sessionid
     * @return 包含用于登录的加密参数的Map
     */
    public static Map getNewLoginParams(Context context, String dKeyStr, String sessionIdStr) {
        // Unlike the other builders, this uses the dKeyStr and sessionIdStr given by the caller,
        // not the per-user values in SharePreUtil; securityStr is null if encryption failed.
        Map<String, String> map = new HashMap<>();

        String securityStr = getEncryptedLoginParams(context, dKeyStr, sessionIdStr);
        String sessionId = sessionIdStr;

        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);

        return map;
    }

    /**
     * Card variant: the login payload carries cardNumber normalized by dealConsumerCardNumber
     * instead of the number derived from the login user name.
     */
    public static Map getNewLoginParams(Context context, String dKeyStr, String sessionIdStr, String cardNumber) {
        Map<String, String> map = new HashMap<>();

        String securityStr = getEncryptedLoginParams(context, dKeyStr, sessionIdStr, cardNumber);
        String sessionId = sessionIdStr;

        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);

        return map;
    }

    /**
     * 获取充值记录的对应参数
     * 
     * @param context 当前上下文
     * @param pagIndex 分页索引
     * @param pagSize 页大小
     * @return 包含充值记录接口请求的加密参数的Map
     */
    public static Map getOldChargeRecordsParams(Context context, int pagIndex, int pagSize) {
        // The card number comes from RecordActivity when the context is one, otherwise from the
        // user name; see getEncryptedChargeRecordsParams.
        Map<String, String> map = new HashMap<>();

        String securityStr = getEncryptedChargeRecordsParams(context, pagIndex, pagSize);
        // The session id key is "sessionId" plus the current login user name. Every builder below
        // repeats this lookup, so a session stored under another user's name is not found.
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());

        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);

        return map;
    }

    /**
     * 获取消费记录的对应参数
     * 
     * @param context 当前上下文
     * @param pagIndex 分页索引
     * @param pagSize 页大小
     * @return 包含消费记录接口请求的加密参数的Map
     */
    public static Map getNewSpendRecordsParams(Context context, int pagIndex, int pagSize) {
        // Same map layout as the charge records builder; only the encrypted bean type differs.
        Map<String, String> map = new HashMap<>();

        String securityStr = getEncryptedSpendRecordsParams(context, pagIndex, pagSize);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());

        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);

        return map;
    }

    /**
     * 获取订单号对应的参数
     * 
     * @param context 当前上下文
     * @param chargeAmount 充值金额
     * @return 包含订单号相关接口请求的加密参数的Map
     */
    public static Map getNewOrderNumberParams(Context context, double chargeAmount, int payType) {
        // The card number is chosen from the MainActivity selection or the user name. payType and
        // the amount go into the payload unchanged.
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedOrderNumberParams(context, chargeAmount, payType);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * Charges the card given by employeeNo rather than the MainActivity selection; the private
     * overload decides how that number is normalized.
     */
    public static Map getNewOrderNumberParams(Context context, double chargeAmount, String employeeNo, int payType) {
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedOrderNumberParams(context, chargeAmount, employeeNo, payType);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * 获取继续充值的订单号的对应参数
     * 
     * @param context 当前上下文
     * @param orderNo 继续充值的订单号
     * @return 包含继续充值的订单号的加密参数的Map
     */
    public static Map getNewOrderNumberParams(Context context, String orderNo) {
        // Continue-charge variant: the payload holds only the existing order number.
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedOrderNumberParams(context, orderNo);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * 获取返回剩余额的对应参数
     * 
     * @param context 当前上下文
     * @return 包含查询余额相关接口的加密参数的Map
     */
    public static Map getNewRemainingBalanceParams(Context context) {
        // getNewUnreceivedBalanceParams and getLostCardParams build the same payload from the same
        // helper as this method, so for one context and set of stored values the three produce the
        // same content.
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedUserECardNOParams(context);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * 获取返回剩余额的对应参数
     * 
     * @param context 当前上下文
     * @return 包含查询余额相关接口的加密参数的Map
     */
    public static Map getNewRemainingBalanceParams(Context context, String cardNumber) {
        // cardNumber is passed to the payload as given, with no padding or upper-casing.
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedUserECardNOParams(context, cardNumber);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * 获取未领取金额的对应参数
     * 
     * @param context
     * @return
     */
    public static Map getNewUnreceivedBalanceParams(Context context) {
        // Same payload as getNewRemainingBalanceParams(Context).
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedUserECardNOParams(context);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * 获取查询充值交易状态的对应参数
     * 
     * @param context 当前上下文
     * @param outTradeNo 订单号
     * @return 包含查询交易状态请求的加密参数的Map
     */
    public static Map getNewCheckChargeStatusParams(Context context, String outTradeNo) {
        // The payload holds only the trade number to check.
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedCheckChargeStatusParams(context, outTradeNo);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * EcardUtils 获取挂失的对应参数
     * 
     * @param context
     * @return 包含钱包挂失接口的加密参数的Map
     */
    public static Map getLostCardParams(Context context) {
        // Same payload as the balance query: only the chosen card number.
        Map<String, String> map = new HashMap<>();
        String securityStr = getEncryptedUserECardNOParams(context);
        String sessionId = SharePreUtil.getString(context, "sessionId" + LoginUtil.getUserName());
        map.put("securityStr", securityStr);
        map.put("sessionId", sessionId);
        return map;
    }

    /**
     * 获取查询充值交易状态的加密参数
     * 
     * @param context 当前上下文
     * @param outTradeNo 订单号
     * @return 查询交易状态请求的加密参数，失败时为null
     */
    private static String getEncryptedCheckChargeStatusParams(Context context, String outTradeNo) {
        // Stays null when either caught exception occurs; any other exception, such as a runtime
        // one from the key lookup or encryption, propagates to the caller.
        String securityStr = null;
        try {

            OutTradeNo out = new OutTradeNo();
            out.setOutTradeNo(outTradeNo);
            LogUtil.i(TAG, "getEncryptedCheckChargeStatusParams--->OutTradeNo:" + out);
            // The bean's toString text is the plaintext, so changing that method changes the
            // request body.
            byte[] datasource = out.toString().getBytes("UTF-8");

            // The key bytes are the UTF-8 form of the string stored under "dkey" plus the login
            // user name, the same per-user key every non-login builder uses.
            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * 获取包含卡号的加密参数
     * 
     * @param context 当前上下文
     * @return 包含卡号的加密请求参数，失败时为null
     */
    private static String getEncryptedUserECardNOParams(Context context) {
        // Returns null when an encoding or security exception is caught.
        String securityStr = null;
        try {
            UserCardNo userCarNo = new UserCardNo();
            String sECardNO = "";
            // In MainActivity with a single card, the user-name-derived number is used. With
            // several cards, the last selected card number is used exactly as MainActivity holds
            // it, without dealConsumerCardNumber. Any other context always uses the
            // user-name-derived number.
            if (context instanceof MainActivity) {
                if (((MainActivity) context).isMbHasOneCard()) {
                    sECardNO = getEmployeeNumberByUserName(LoginUtil.getUserName());
                } else {
                    sECardNO = ((MainActivity) context).getMsLastCardNumber();
                }
            } else {
                sECardNO = getEmployeeNumberByUserName(LoginUtil.getUserName());
            }
            userCarNo.setUserECardNO(sECardNO);
            LogUtil.i(TAG, "getEncryptedUserECardNOParams--->UserCardNo:" + userCarNo);
            byte[] datasource = userCarNo.toString().getBytes("UTF-8");

            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * Same as the other overload, but the caller supplies the card number and no activity lookup
     * happens.
     */
    private static String getEncryptedUserECardNOParams(Context context, String cardNumber) {
        String securityStr = null;
        try {
            UserCardNo userCarNo = new UserCardNo();
            userCarNo.setUserECardNO(cardNumber);
            LogUtil.i(TAG, "getEncryptedUserECardNOParams--->UserCardNo:" + userCarNo);
            byte[] datasource = userCarNo.toString().getBytes("UTF-8");

            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * 获取获取订单号相关接口的加密参数
     * 
     * @param context 当前上下文
     * @param chargeAmount 充值金额
     * @return 获取订单号请求的加密参数，失败时为null
     */
    private static String getEncryptedOrderNumberParams(Context context, double chargeAmount, int payType) {
        // Returns null when an encoding or security exception is caught.
        String securityStr = null;
        try {

            OrderNoParams orderNo = new OrderNoParams();

            String sECardNO = "";
            // Unlike getEncryptedUserECardNOParams, a multi-card selection here is normalized with
            // dealConsumerCardNumber, e.g. "1234" → "00001234".
            if (context instanceof MainActivity) {
                String sLastCardNumber = ((MainActivity) context).getMsLastCardNumber();

                if (!((MainActivity) context).isMbHasOneCard()) {// 消费者
                    sECardNO = dealConsumerCardNumber(sLastCardNumber);
                } else {// 员工
                    sECardNO = getEmployeeNumberByUserName(LoginUtil.getUserName());

                }
            } else {
                sECardNO = getEmployeeNumberByUserName(LoginUtil.getUserName());
            }

            orderNo.setUserECardNO(sECardNO);
            // The IMEI field is filled with LoginUtil.getUUID(), not a hardware identifier read
            // here.
            orderNo.setImei(LoginUtil.getUUID());
            // The amount uses the double's default string form, e.g. 50 becomes "50.0" and 0.1
            // becomes "0.1"; no rounding to two decimals happens here.
            orderNo.setTotalFee(chargeAmount + "");
            orderNo.setPayType(payType);
            LogUtil.i(TAG, "getEncryptedOrderNumberParams--->OrderNoParams:" + orderNo.toString());
            byte[] datasource = orderNo.toString().getBytes("UTF-8");

            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * Returns null when an encoding or security exception is caught; a null employeeNo throws
     * NullPointerException in MainActivity single-card mode.
     */
    private static String getEncryptedOrderNumberParams(Context context, double chargeAmount, String employeeNo,
            int payType) {
        String securityStr = null;
        try {
            OrderNoParams orderNo = new OrderNoParams();

            String sECardNO = "";
            if (context instanceof MainActivity) {
                // In multi-card mode employeeNo is treated as a card number: it keeps its first
                // character and is padded or upper-cased.
                if (!((MainActivity) context).isMbHasOneCard()) {// 消费者
                    sECardNO = dealConsumerCardNumber(employeeNo);
                } else {
                    // 以HW开头的10位号码按卡号处理
                    if (employeeNo.length() == 10 && employeeNo.startsWith("HW")) {
                        sECardNO = dealConsumerCardNumber(employeeNo);
                    } else {
                        sECardNO = getEmployeeNumberByUserName(employeeNo);
                    }

                }
            } else {
                // Outside MainActivity the number is always handled as a user name, first
                // character removed.
                sECardNO = getEmployeeNumberByUserName(employeeNo);
            }

            orderNo.setUserECardNO(sECardNO);
            orderNo.setImei(LoginUtil.getUUID());
            orderNo.setTotalFee(chargeAmount + "");
            orderNo.setPayType(payType);
            LogUtil.i(TAG, "getEncryptedOrderNumberParams--->OrderNoParams:" + orderNo);
            byte[] datasource = orderNo.toString().getBytes("UTF-8");

            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * 获取获取订单号相关接口的加密参数
     * 
     * @param context 当前上下文
     * @param orderNo 需要继续充值的订单号
     * @return 获取订单号请求的加密参数，失败时为null
     */
    private static String getEncryptedOrderNumberParams(Context context, String orderNo) {
        String securityStr = null;
        try {
            ContinueChargeParams order = new ContinueChargeParams();

            // The only payload field is the order number to continue charging.
            order.setOutTradeNo(orderNo);
            LogUtil.i(TAG, "getEncryptedOrderNumberParams--->ContinueChargeParams:" + order);
            byte[] datasource = order.toString().getBytes("UTF-8");

            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * 获取获取登录相关接口的加密参数
     * 
     * @param context 当前上下文
     * @param dKeyStr 本地DKey
     * @param sessionIdStr 本地SessionId
     * @return 登录请求的加密参数，失败时为null
     */
    public static String getEncryptedLoginParams(Context context, String dKeyStr, String sessionIdStr) {
        // context and sessionIdStr are not read; the key is dKeyStr itself rather than the stored
        // dkey. A null dKeyStr throws NullPointerException, which is not caught.
        String securityStr = null;
        try {
            LoginParams loginParams = new LoginParams();
            loginParams.setUserECardNO(getEmployeeNumberByUserName(LoginUtil.getUserName()));
            // A 14-digit timestamp in the device's default time zone; Locale.CHINA fixes only the
            // format symbols.
            SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date curDate = new Date();
            loginParams.setCurrDateTime(SDF.format(curDate));
            loginParams.setIMEI(LoginUtil.getUUID());

            LogUtil.i(TAG, "getEncryptedLoginParams--->loginParams:" + loginParams.toString());

            byte[] dkey = dKeyStr.getBytes("UTF-8");
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(dkey, loginParams.toString().getBytes("UTF-8"));
            securityStr = Base64.encodeBase64String(encryptedData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * Same as the three-argument version except the card number is
     * dealConsumerCardNumber(cardNumber) instead of the one derived from the user name.
     */
    public static String getEncryptedLoginParams(Context context, String dKeyStr, String sessionIdStr, String cardNumber) {
        String securityStr = null;
        try {
            LoginParams loginParams = new LoginParams();
            String number = dealConsumerCardNumber(cardNumber);
            loginParams.setUserECardNO(number);
            SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date curDate = new Date();
            loginParams.setCurrDateTime(SDF.format(curDate));
            loginParams.setIMEI(LoginUtil.getUUID());

            LogUtil.i(TAG, "getEncryptedLoginParams--->loginParams:" + loginParams.toString());

            byte[] dkey = dKeyStr.getBytes("UTF-8");
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(dkey, loginParams.toString().getBytes("UTF-8"));
            securityStr = Base64.encodeBase64String(encryptedData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * 获取近三个月的充值记录的加密参数
     * 
     * @param context 当前上下文
     * @param pagIndex 分页索引
     * @param pagSize 页大小
     * @return 请求充值记录的加密参数，失败时为null
     */
    private static String getEncryptedChargeRecordsParams(Context context, int pagIndex, int pagSize) {
        // Returns null when an encoding or security exception is caught.
        String securityStr = null;
        try {
            ChargeRecordsParams record = new ChargeRecordsParams();
            String cardNumber = null;
            // RecordActivity's card number is used when present. A null or empty value, or a
            // context of another type, falls back to the user-name-derived number.
            if (context instanceof RecordActivity) {
                cardNumber = ((RecordActivity) context).getMsLastCardNumber();
            }
            if (TextUtils.isEmpty(cardNumber)) {
                cardNumber = getEmployeeNumberByUserName(LoginUtil.getUserName());
            }
            record.setUserECardNO(cardNumber);
            // The date range runs from three calendar months ago to today, both as yyyy-MM-dd;
            // page index and size go in unchanged.
            record.setStart_date(getBeginDataStr());
            record.setEnd_date(getCurrentDataStr());
            record.setPage_index(pagIndex);
            record.setPage_size(pagSize);
            LogUtil.i(TAG, "getEncryptedChargeRecordsParams--->params:" + record);

            byte[] datasource = record.toString().getBytes("UTF-8");

            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * 获取近三个月的消费记录的加密参数
     * 
     * @param context 当前上下文
     * @param pagIndex 分页索引
     * @param pageSize 页大小
     * @return 获取消费记录请求的加密参数，失败时为null
     */
    private static String getEncryptedSpendRecordsParams(Context context, int pagIndex, int pageSize) {
        // Returns null when an encoding or security exception is caught.
        String securityStr = null;
        try {
            SpendRecordsParams record = new SpendRecordsParams();
            String cardNumber = null;
            // Card number choice matches getEncryptedChargeRecordsParams: RecordActivity's value
            // when non-empty, otherwise the user-name-derived number.
            if (context instanceof RecordActivity) {
                cardNumber = ((RecordActivity) context).getMsLastCardNumber();
            }
            if (TextUtils.isEmpty(cardNumber)) {
                cardNumber = getEmployeeNumberByUserName(LoginUtil.getUserName());
            }
            LogUtil.i(TAG, "getEncryptedSpendRecordsParams--->cardNumber:" + cardNumber);
            record.setUserECardNO(cardNumber);
            // Same three-month window as the charge records query, built from the device clock.
            record.setStart_date(getBeginDataStr());
            record.setEnd_date(getCurrentDataStr());
            record.setPage_index(pagIndex);
            record.setPage_size(pageSize);
            LogUtil.i(TAG, "getEncryptedSpendRecordsParams--->SpendRecordsParams:" + record);

            byte[] datasource = record.toString().getBytes("UTF-8");

            byte[] key = SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName()).getBytes("UTF-8");
            // 用dkey加密后再做Base64编码
            byte[] encryptedData = ANSI99MacUtils.tEncryptDES(key, datasource);
            securityStr = Base64.encodeBase64String(encryptedData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return securityStr;
    }

    /**
     * 获取当前时间字符串
     * 
     * @return 时间字符串(yyyy-MM-dd)
     */
    private static String getCurrentDataStr() {
        // Uses the device clock and default time zone, so "today" follows the phone's local date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        String time = sdf.format(calendar.getTime());
        return time;
    }

    /**
     * 获取三个月前的时间字符串
     * 
     * @return 时间字符串
     */
    private static String getBeginDataStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter, so the 31st moves to the
        // last day of that month.
        calendar.add(Calendar.MONTH, -3);
        String time = sdf.format(calendar.getTime());
        return time;
    }

    /**
     * 将消费时间转换为自定义的时间格式(11:22)
     * 
     * @param dateStr 原始时间(yyyy-MM-dd HH:mm)
     * @return 目标时间(HH:mm)
     */
    public static String getTimeByDate(String dateStr) {
        // Returns null if dateStr does not parse. Text after the minutes is ignored by parse, so
        // "… 08:05:59" still gives "08:05".
        String time = null;
        try {
            SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            SimpleDateFormat sdfAfter = new SimpleDateFormat("HH:mm", Locale.CHINA);

            Date date = sdfBefore.parse(dateStr);
            time = sdfAfter.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将消费时间转换为自定义的日期格式(今天，星期二)
     * 
     * @param context 当前上下文
     * @param dateStr 原始时间
     * @return 目标日期
     */
    public static String getContentByDate(Context context, String dateStr) {
        // Only the yyyy-MM-dd prefix is parsed, so a full "yyyy-MM-dd HH:mm" string also works.
        // The result is null on ParseException.
        String contentStr = null;
        try {
            SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = sdfBefore.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            contentStr = getContentStr(context, calendar);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return contentStr;
    }

    /**
     * Prefers employeeId. When it is empty, the id is derived from account through
     * format2EmployeeId, and null is returned when both are empty. The id fills the %s of the
     * 120-size path, and the whole path is prefixed with Environment.getDomainUrl().
     */
    public static String generateIronUrl(String employeeId, String account) {
        String imgUrl;
        if (TextUtils.isEmpty(employeeId)) {
            if (TextUtils.isEmpty(account)) {
                return null;
            } else {
                employeeId = format2EmployeeId(account);
            }
        }
        imgUrl = Environment.getDomainUrl() + String.format(YPAGE_ICON_URL_120, employeeId);
        return imgUrl;
    }

    /**
     * 由userid或者jid得到工号
     * 
     * @param jidOrAccount 由userId处理则为userId,由jid处理则为jid
     * @return 由userId处理时，返回去掉第一个字符的用户userId;由jid处理时，返回去掉资源信息的用户jid
     */
    public static String format2EmployeeId(String jidOrAccount) {
        String account = format2Account(jidOrAccount);
        // The first character is removed only for accounts longer than one character that do not
        // start with "test" in any case, e.g. "a123@host" → "123", "Test01" stays "Test01"; null
        // input becomes "".
        if (account != null && (account.length() > 1) && (!account.toLowerCase(Locale.getDefault()).startsWith("test"))) {
            account = account.substring(1);
        }
        return account;
    }

    /**
     * 由jid得到jid或用户名
     * 
     * @param jidOrAccount 由jid处理则为jid,由userId处理则为userId
     * @return 由userId处理时，返回用户userId;由jid处理时，返回去掉资源信息的用户jid
     */
    private static String format2Account(String jidOrAccount) {
        if (jidOrAccount == null) {
            jidOrAccount = "";
        } else {
            // Everything from the first "@" on is cut, e.g. "u1@x" → "u1"; a string without "@" is
            // returned unchanged.
            int index = jidOrAccount.indexOf("@");
            if (index >= 0) {
                jidOrAccount = jidOrAccount.substring(0, index);
            }
        }
        return jidOrAccount;
    }

    /**
     * 判断日期属于周或者天
     * 
     * @param calendar 原始日期
     * @return 处理后的日期（今天，星期二）
     */
    private static String getContentStr(Context context, Calendar calendar) {
        String content = "";

        Calendar today = Calendar.getInstance();

        // dayDiff is today minus the record date in whole days. Future dates give negative values
        // and fall to the MM-dd branch, as do dates seven or more days back.
        int dayDiff = getDayDiff(today, calendar);

        if (dayDiff == 0) {
            // 今天
            content = context.getResources().getString(R.string.record_today);
        } else if (dayDiff == 1) {
            // 昨天
            content = context.getResources().getString(R.string.record_yesterday);
        } else if (dayDiff > 1 && dayDiff <= 6) {
            // 相差2到6天，显示星期几
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching these
                // cases.
                case 1:
                    content = context.getResources().getString(R.string.record_sunday);
                    break;
                case 2:
                    content = context.getResources().getString(R.string.record_monday);
                    break;
                case 3:
                    content = context.getResources().getString(R.string.record_tuesday);
                    break;
                case 4:
                    content = context.getResources().getString(R.string.record_wednesday);
                    break;
                case 5:
                    content = context.getResources().getString(R.string.record_thursday);
                    break;
                case 6:
                    content = context.getResources().getString(R.string.record_friday);
                    break;
                case 7:
                    content = context.getResources().getString(R.string.record_saturday);
                    break;
                default:
                    break;
            }
        } else {
            // 其他日期显示月-日
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
            // Month-day only, without the year, so entries from different years can show the same
            // text.
            content = sdf.format(calendar.getTime());
        }

        return content;
    }

    /**
     * 计算两个日期之间相差的天数
     */
    private static int getDayDiff(Calendar today, Calendar calendar) {
        // Both calendars are set to midnight so only the calendar dates count. start is cloned
        // from end so it keeps the zeroed time fields when set(year, month, day) replaces its
        // date.
        Calendar end = (Calendar) today.clone();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        Calendar start = (Calendar) end.clone();
        start.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Rounding absorbs daylight-saving days of 23 or 25 hours, e.g. 71 hours / 24 → 2.96 → 3
        // days.
        return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }

    /**
     * 格式化价格
     * 
     * @param num
     * @return
     */
    public static String formatNumber(double num) {
        // Rounds to two decimals using the default locale, e.g. 3.456 → "3.46"; some locales print
        // a comma as the decimal separator.
        return String.format("%.2f", num);
    }

    /**
     * 判断传入的年月是否为当前月
     * 
     * @param dataStr
     * @return
     */
    public static boolean isThisMonth(String dataStr) {
        // Parses text of the form year + "年" + month + "月" with the default locale. It is true
        // only when year and month equal the current date's; unparsable input returns false.
        SimpleDateFormat sdf_YM = new SimpleDateFormat("yyyy年MM月");
        try {
            Date date = sdf_YM.parse(dataStr);
            Date nowDate = new Date();
            if (date.getYear() == nowDate.getYear() && date.getMonth() == nowDate.getMonth()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取支付所需的订单信息
     * 
     * @param orderNoResult
     * @return
     */
    public static String getOrderInfo(OrderNoResult orderNoResult) {
        // Builds key="value" pairs joined by "&" with keys in alphabetical order. Values come from
        // orderNoResult.getData() except the charset, the fixed "30m" for it_b_pay and the fixed
        // service name. Values are inserted as they are, so a null field appears as the text null.
        String orderInfo = "";
        orderInfo = "_input_charset=\"utf-8\"";
        orderInfo = orderInfo + "&body=\"" + orderNoResult.getData().getBody() + "\"";
        orderInfo = orderInfo + "&it_b_pay=\"" + "30m" + "\"";
        orderInfo = orderInfo + "&notify_url=\"" + orderNoResult.getData().getNotifyUrl() + "\"";
        orderInfo = orderInfo + "&out_trade_no=\"" + orderNoResult.getData().getOutTradeNo() + "\"";
        orderInfo = orderInfo + "&partner=\"" + orderNoResult.getData().getPartner() + "\"";
        orderInfo = orderInfo + "&payment_type=\"" + orderNoResult.getData().getPaymentType() + "\"";
        orderInfo = orderInfo + "&seller_id=\"" + orderNoResult.getData().getSellerTid() + "\"";
        orderInfo = orderInfo + "&service=\"" + "mobile.securitypay.pay" + "\"";
        orderInfo = orderInfo + "&subject=\"" + orderNoResult.getData().getSubject() + "\"";
        orderInfo = orderInfo + "&total_fee=\"" + orderNoResult.getData().getTotalFee() + "\"";
        return orderInfo;
    }

    /**
     * 获取相册目录
     * 
     * @return
     */
    public static File getAlbumDir() {
        File dir = null;
        // The literal equals the value of android.os.Environment.MEDIA_MOUNTED. When storage is
        // not in that state, this logs and returns null.
        if ("mounted".equals(android.os.Environment.getExternalStorageState())) {
            dir = new File(android.os.Environment.getExternalStorageDirectory() + "/DCIM/Camera");
            // mkdirs returns false when the directory already exists, so exists() is also checked;
            // null is returned only when the directory was neither created nor found.
            if (!dir.mkdirs() && !dir.exists()) {
                Log.d("Camera", "failed to create directory");
                return null;
            }
        } else {
            Log.v("一卡通", "External storage is not mounted READ/WRITE");
        }
        return dir;
    }

    /**
     * Returns null for a null uri, an unknown scheme, a failed query, an empty cursor or a missing
     * DATA column. Scheme-less and file uris give their path directly; content uris read the
     * MediaStore DATA column of the first row.
     */
    public static String getRealPathFromUri(Uri contentUri, Context context) {
        String path = null;
        if (contentUri != null) {
            if (contentUri.getScheme() == null) {
                path = contentUri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
                path = contentUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(contentUri.getScheme())) {
                Cursor cursor = context.getContentResolver().query(contentUri,
                        new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * 采集性能计数
     * 
     * @param long1
     * @param long2
     * @return
     */
    public static String GetMeGlobal5s(long long1, long long2) {
        // Start, end and their difference are stored as decimal strings, e.g. 1000 and 1250 give
        // time "250", and the bean's toString text is returned.
        MeGlobal5SBean meGlobal5sBean = new MeGlobal5SBean();
        meGlobal5sBean.setStartTime("" + long1);
        meGlobal5sBean.setEndTime("" + long2);
        meGlobal5sBean.setTime("" + (long2 - long1));
        return meGlobal5sBean.toString();
    }

    /**
     * Process-wide mutable flags, both starting false; as plain static fields they carry no
     * synchronization.
     */
    public static boolean isReLoginDoing = false;
    public static boolean isNeedReRequest = false;

}
