/*
 * Sends the card screens' server calls and keeps the inputs of the most recent ones so they can be
 * sent again. Each start method builds an EcardTaskInfo holding the context, callback and response
 * listener, stores it in a public field, and submits a request through EcardRequestManager with
 * the response delivered on the main thread. Most order, balance and record calls first look up a
 * dkey saved in SharePreUtil under "dkey" plus the login user name, and return without any
 * callback when there is none. The flags mbLoginning and bmGetDkeying make getDKey do nothing
 * while either is true. reStartAllRequest rebuilds the order, pay-success and charge-status calls
 * from their stored task fields.
 */
package huawei.w3.ecard.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.http.HttpUtils;
import com.huawei.it.http.req.RequestParams;
import com.huawei.it.http.resp.StringCallback;
import com.huawei.it.iadmin.util.IAppConfiguration;
import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.utility.LanguageUtils;

import huawei.w3.ecard.EcardApplication;
import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.OtherUser;
import huawei.w3.ecard.bean.taskinfo.EcardTaskInfo;
import huawei.w3.ecard.request.EcardRequestManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.request.listener.CancelLostListener;
import huawei.w3.ecard.request.listener.CheckChargeStatusListener;
import huawei.w3.ecard.request.listener.GetChargeRecordsListener;
import huawei.w3.ecard.request.listener.GetOrderNoListener;
import huawei.w3.ecard.request.listener.GetRemainBalanceListener;
import huawei.w3.ecard.request.listener.GetSpendRecordsListener;
import huawei.w3.ecard.request.listener.GetUnreceivedBalanceListener;
import huawei.w3.ecard.request.listener.LoginListener;
import huawei.w3.ecard.request.listener.LoginOtherListener;
import huawei.w3.ecard.request.listener.LostCardListener;
import huawei.w3.ecard.request.listener.SetAppSuccessListener;
import huawei.w3.ecard.request.services.CancelLostService;
import huawei.w3.ecard.request.services.CheckChargeStatusService;
import huawei.w3.ecard.request.services.GetChargeRecordService;
import huawei.w3.ecard.request.services.GetDkeyService;
import huawei.w3.ecard.request.services.GetOrderNumService;
import huawei.w3.ecard.request.services.GetRemianBalanceService;
import huawei.w3.ecard.request.services.GetSpendRecordService;
import huawei.w3.ecard.request.services.GetUnReceivedBalanceService;
import huawei.w3.ecard.request.services.GetWeiXinOrderNumService;
import huawei.w3.ecard.request.services.LoginService;
import huawei.w3.ecard.request.services.LostCardService;
import huawei.w3.ecard.request.services.SetPaySuccessService;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.SharePreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so every caller goes through getInstance and shares the same task
 * fields, flags and timing stamps.
 */
public class EcardManager {
    /**
     * Resolves to the prefix followed by "EcardManager", with two spaces between them, for every
     * log line written here.
     */
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    /**
     * Created on the first getInstance call and held in this static field; nothing in this class
     * clears it.
     */
    private static EcardManager instance;
    /**
     * Never assigned in this class, yet getDKey reads its context and listener. A caller must set
     * it before calling getDKey or the first dereference fails.
     */
    public EcardTaskInfo mGetDkeyTaskInfo;
    public EcardTaskInfo mLoginTaskInfo;
    /**
     * Each task field holds the inputs of the latest call of its kind, because each start method
     * replaces it with a new object. Of these fields, reStartAllRequest reads back only the
     * order-number, pay-success and charge-status ones.
     */
    public EcardTaskInfo mQueryRemainBalanceTaskInfo;
    public EcardTaskInfo mChargeRecordsTaskInfo;
    public EcardTaskInfo mSpendRecordsTaskInfo;
    public EcardTaskInfo mOrderNoTaskInfo;
    public EcardTaskInfo mAppPaySuccessTaskInfo;
    public EcardTaskInfo mChargeStatusTaskInfo;
    public EcardTaskInfo mLostCardTaskInfo;//挂失
    public EcardTaskInfo mCancelLostTaskInfo;//解除挂失
    public EcardTaskInfo mUnReceivedTaskInfo;//查询可用余额
    //是否正在执行登录请求
    public boolean mbLoginning;
    /**
     * Read by getDKey together with bmGetDkeying. login and loginOther set this flag to true.
     */
    public boolean isBmGetDkeying() {
        return bmGetDkeying;
    }

    /**
     * The only way back to false after getDKey sets the flag; until then, every getDKey call
     * returns early.
     */
    public void setBmGetDkeying(boolean bmGetDkeying) {
        this.bmGetDkeying = bmGetDkeying;
    }

    /**
     * login and loginOther set this to true before they submit, so getDKey stays idle while a
     * login request is in flight.
     */
    public boolean isMbLoginning() {
        return mbLoginning;
    }

    /**
     * Nothing in this class sets the flag back to false. Until something calls this with false,
     * getDKey keeps returning without sending.
     */
    public void setMbLoginning(boolean mbLoginning) {
        this.mbLoginning = mbLoginning;
    }

    //是否正在执行获取DKEY的请求
    public boolean bmGetDkeying;


    //性能测试属性
    public static long ml5sOneBadgeBalanceStart;
    /**
     * The Start stamps are taken with System.currentTimeMillis when the balance, payment and
     * usable-money requests go out. The End fields are not written in this class, and a duration
     * in milliseconds is End minus Start.
     */
    public static long ml5sOneBadgeBalanceEnd;
    public static long ml5sOneBadgePaymentStart ;
    public static long ml5sOneBadgePaymentEnd ;

    public static long ml5sOneBadgeUsableMoneyStart;
    public static long ml5sOneBadgeUsableMoneyEnd ;



    /**
     * Empty private constructor; all state starts as null, false or zero and is filled in by the
     * start methods.
     */
    private EcardManager() {
    }


    /**
     * Builds the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static EcardManager getInstance() {
        if (null == instance) {
            instance = new EcardManager();
        }
        return instance;
    }

    /**
     * Sends a dkey request built from mGetDkeyTaskInfo, then marks a fetch as running and shows
     * the loading dialog. The result reaches the listener already stored in that task info.
     */
    public void getDKey() {
        LogUtil.i(TAG, "getDKey--->bmGetDkeying:" + getInstance().isBmGetDkeying());
        LogUtil.i(TAG, "getDKey--->mbLoginning:" + getInstance().isMbLoginning());
        //在获取DKEY和登陆的时候，请求DKEY无效
        if (getInstance().isBmGetDkeying() || getInstance().isMbLoginning()) {
            // Returning here sends nothing and calls no callback, which stops a second dkey fetch,
            // or a fetch during login, from going out.
            return;
        }

        // Marks this task as one that shows a dialog. The dialog itself is opened below, after
        // submit.
        mGetDkeyTaskInfo.setShowDialog(true);

        // Both the request parameters and the response listener come from mGetDkeyTaskInfo, so its
        // context and listener must already be set.
        EcardRequestManager.getInstance().create(GetDkeyService.class).getDkey(EcardUtils.getNewDKeyParams(mGetDkeyTaskInfo.getContext()))
                .setResponseListener(mGetDkeyTaskInfo.getListener()).setResponseOnMainThread(true).submit();

        // Set only after submit has returned. The flag stays true until setBmGetDkeying(false) is
        // called.
        getInstance().setBmGetDkeying(true);

        // Opened with the task's own context, the same one used to build the parameters.
        RequestDialogUtil.showLoadDialog(mGetDkeyTaskInfo.getContext());
    }

    /**
     * Sets mbLoginning before submitting, so getDKey is blocked from this point on. The dkey is
     * handed to LoginListener as well as to the request parameters. Neither flag is checked here,
     * so each call sends its own request.
     */
    public void login(Context context, RequestCallback callBack, String dkey, String sessionId) {
        LogUtil.i(TAG, "login--->:");
        getInstance().setMbLoginning(true);
        EcardRequestManager.getInstance().create(LoginService.class).login(EcardUtils.getNewLoginParams(context, dkey, sessionId))
                .setResponseListener(new LoginListener(context, callBack, dkey)).setResponseOnMainThread(true).submit();
        RequestDialogUtil.showLoadDialog(context);
    }

    /**
     * Same sequence as login, but the parameters also carry employeeNo and the response goes to
     * LoginOtherListener. The context parameter is final but is only used directly, not in an
     * inner class.
     */
    public void loginOther(final Context context, RequestCallback callBack, String dkey, String sessionId, String employeeNo) {
        LogUtil.i(TAG, "loginOther--->cardNumber:" + employeeNo);
        getInstance().setMbLoginning(true);
        EcardRequestManager.getInstance().create(LoginService.class).login(EcardUtils.getNewLoginParams(context, dkey, sessionId, employeeNo))
                .setResponseListener(new LoginOtherListener(context, callBack, dkey)).setResponseOnMainThread(true).submit();
        RequestDialogUtil.showLoadDialog(context);
    }

    //充值
    public void startContinuePayTask(Context context, RequestCallback callBack, double amounts, int payType) {
        // Top-up for the current user by amount. Without a stored dkey it returns before showing
        // the dialog or recording anything.
        LogUtil.i(TAG, "startContinuePayTask--->payType:" + payType);
        if (null == SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName())) {
            return;
        }
        // Replaces any earlier order task, so reStartAllRequest will only replay this newest
        // order.
        mOrderNoTaskInfo = new EcardTaskInfo();
        mOrderNoTaskInfo.setContext(context);
        mOrderNoTaskInfo.setCallback(callBack);
        mOrderNoTaskInfo.setListener(new GetOrderNoListener(context, callBack));
        mOrderNoTaskInfo.setAmounts(amounts);
        mOrderNoTaskInfo.setPayType(payType);
        mOrderNoTaskInfo.setShowDialog(true);
        // Order type 0 tells reStartAllRequest to call this same amount-and-payType overload
        // again.
        mOrderNoTaskInfo.setOrderType(0);

        RequestDialogUtil.showLoadDialog(context);

        // Payment timing starts here, after the dialog is shown and before the request is
        // submitted.
        ml5sOneBadgePaymentStart = System.currentTimeMillis();

        // A payType of 101 uses create with GetOrderNumService. Any other value uses create_weixin
        // with GetWeiXinOrderNumService. Both paths build the same parameters and use the same
        // listener.
        if(payType == 101){
            EcardRequestManager.getInstance().create(GetOrderNumService.class).getOrderNum(EcardUtils.getNewOrderNumberParams(context, amounts, payType))
                    .setResponseListener(mOrderNoTaskInfo.getListener()).setResponseOnMainThread(true).submit();

        }else {
            EcardRequestManager.getInstance().create_weixin(GetWeiXinOrderNumService.class).getOrderNum(EcardUtils.getNewOrderNumberParams(context, amounts, payType))
                    .setResponseListener(mOrderNoTaskInfo.getListener()).setResponseOnMainThread(true).submit();

        }
    }

    //代充
    public void startContinuePayTask(Context context, RequestCallback callBack, double amounts, String employeeNo, int payType) {
        // Top-up on behalf of another employee. It runs the same steps as the own top-up, with
        // employeeNo added to both the task and the request.
        LogUtil.i(TAG, "startContinuePayTask--->employeeNo:" + employeeNo);
        if (null == SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName())) {
            return;
        }
        mOrderNoTaskInfo = new EcardTaskInfo();
        mOrderNoTaskInfo.setContext(context);
        mOrderNoTaskInfo.setCallback(callBack);
        mOrderNoTaskInfo.setListener(new GetOrderNoListener(context, callBack));
        mOrderNoTaskInfo.setAmounts(amounts);
        mOrderNoTaskInfo.setPayType(payType);
        mOrderNoTaskInfo.setShowDialog(true);
        mOrderNoTaskInfo.setEmployeeNo(employeeNo);
        // Order type 2 makes reStartAllRequest choose this overload and pass the stored employeeNo
        // back in.
        mOrderNoTaskInfo.setOrderType(2);

        RequestDialogUtil.showLoadDialog(context);
        ml5sOneBadgePaymentStart = System.currentTimeMillis();
        // The same 101 test as the own top-up chooses between create and create_weixin.
        if(payType == 101){
            EcardRequestManager.getInstance().create(GetOrderNumService.class).getOrderNum(EcardUtils.getNewOrderNumberParams(context, amounts, employeeNo, payType))
                    .setResponseListener(mOrderNoTaskInfo.getListener()).setResponseOnMainThread(true).submit();

        }else {
            EcardRequestManager.getInstance().create_weixin(GetWeiXinOrderNumService.class).getOrderNum(EcardUtils.getNewOrderNumberParams(context, amounts, employeeNo, payType))
                    .setResponseListener(mOrderNoTaskInfo.getListener()).setResponseOnMainThread(true).submit();

        }
    }


    /**
     * Continues an existing order by its number. Unlike the amount overloads, it sends even when
     * no dkey is stored.
     */
    public void startContinuePayTask(Context context, RequestCallback callBack, String orderNo, String payWayId) {
        LogUtil.i(TAG, "startContinuePayTask--->orderNo:" + orderNo);
        mOrderNoTaskInfo = new EcardTaskInfo();
        mOrderNoTaskInfo.setContext(context);
        mOrderNoTaskInfo.setCallback(callBack);
        mOrderNoTaskInfo.setListener(new GetOrderNoListener(context, callBack));
        mOrderNoTaskInfo.setOrderNo(orderNo);
        // Any case of "101" is stored as 101 and everything else as 0, so a replay passes the text
        // "101" or "0". For example, payWayId "102" is stored as 0, and the replay sends "0",
        // which still takes the create_weixin branch as "102" did.
        mOrderNoTaskInfo.setPayType(payWayId.equalsIgnoreCase("101") ? 101 : 0);
        // amounts is not set here, so a replay of type 1 reads whatever the new
        // EcardTaskInfo holds for it.
        mOrderNoTaskInfo.setOrderType(1);
        mOrderNoTaskInfo.setShowDialog(true);

        // Timing starts before the dialog here; the amount overloads take it after the dialog.
        ml5sOneBadgePaymentStart = System.currentTimeMillis();

        RequestDialogUtil.showLoadDialog(context);
        // The branch is chosen from the raw payWayId text, not from the stored payType.
        if(payWayId.equalsIgnoreCase("101")){
            EcardRequestManager.getInstance().create(GetOrderNumService.class).getOrderNum(EcardUtils.getNewOrderNumberParams(context, orderNo))
                    .setResponseListener(mOrderNoTaskInfo.getListener()).setResponseOnMainThread(true).submit();

        }else {
            EcardRequestManager.getInstance().create_weixin(GetWeiXinOrderNumService.class).getOrderNum(EcardUtils.getNewOrderNumberParams(context, orderNo))
                    .setResponseListener(mOrderNoTaskInfo.getListener()).setResponseOnMainThread(true).submit();

        }
    }

    /**
     * Requests the remaining balance. This is one of the few start methods that shows no loading
     * dialog, and it returns silently when no dkey is stored.
     */
    public void startQueryRemainBalanceTask(Context context, RequestCallback callBack) {
        LogUtil.i(TAG, "startQueryRemainBalanceTask--->:");
        if (null == SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName())) {
            return;
        }
        mQueryRemainBalanceTaskInfo = new EcardTaskInfo();

        mQueryRemainBalanceTaskInfo.setContext(context);
        mQueryRemainBalanceTaskInfo.setCallback(callBack);
        mQueryRemainBalanceTaskInfo.setListener(new GetRemainBalanceListener(context, callBack));
        // Marks the start of the balance timing just before the request is submitted.
        ml5sOneBadgeBalanceStart = System.currentTimeMillis();

        EcardRequestManager.getInstance().create(GetRemianBalanceService.class).getRemianBalance(EcardUtils.getNewRemainingBalanceParams(context))
                .setResponseListener(mQueryRemainBalanceTaskInfo.getListener()).setResponseOnMainThread(true).submit();
    }

    //查询可用余额
    public void startQueryUnReceivedBananceTask(Context context, RequestCallback callback) {
        // Same shape as the balance query, with its own task field, listener and timing stamp, and
        // likewise no dialog.
        LogUtil.i(TAG, "startQueryUnReceivedBananceTask--->:");

        if (null == SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName())) {
            return;
        }
        mUnReceivedTaskInfo = new EcardTaskInfo();

        mUnReceivedTaskInfo.setContext(context);
        mUnReceivedTaskInfo.setCallback(callback);
        mUnReceivedTaskInfo.setListener(new GetUnreceivedBalanceListener(context, callback));

        // Marks the start of the usable-money timing just before the request is submitted.
        ml5sOneBadgeUsableMoneyStart = System.currentTimeMillis();

        EcardRequestManager.getInstance().create(GetUnReceivedBalanceService.class).getUnReceivedBalance(EcardUtils.getNewUnreceivedBalanceParams(context))
                .setResponseListener(mUnReceivedTaskInfo.getListener()).setResponseOnMainThread(true).submit();
    }

    /**
     * Fetches one page of charge records. The dialog is shown only when isShowLoading is true.
     */
    public void startGetChargeRecordsTask(Context context, RequestCallback callBack, int pagIndex, int pagSize, boolean isShowLoading) {

        LogUtil.i(TAG, "startGetChargeRecordsTask--->pagIndex:" + pagIndex);
        // The network test runs before the dkey test. When offline, callBack gets code 42 with
        // null even if a dkey is stored.
        if(!NetworkUtils.isConnectivityAvailable()){
            callBack.callBack(42, null);
            return;
        }

        // With a dkey missing there is no callback at all, unlike the offline case above.
        if (null == SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName())) {
            return;
        }
        mChargeRecordsTaskInfo = new EcardTaskInfo();

        mChargeRecordsTaskInfo.setContext(context);
        mChargeRecordsTaskInfo.setRecordPagIndex(pagIndex);
        mChargeRecordsTaskInfo.setRecordPagSize(pagSize);
        mChargeRecordsTaskInfo.setCallback(callBack);
        if(isShowLoading) {
            RequestDialogUtil.showLoadDialog(context);
        }
        // Both branches send the same parameters; only the boolean given to the listener differs.
        // pagIndex 2 or higher gives true, while 1, 0 or a negative value gives false.
        if (pagIndex > 1) {
            mChargeRecordsTaskInfo.setListener(new GetChargeRecordsListener(context, callBack, true));
            EcardRequestManager.getInstance().create(GetChargeRecordService.class)
                    .getChargeRecord(EcardUtils.getOldChargeRecordsParams(context, pagIndex, pagSize))
                    .setResponseListener(mChargeRecordsTaskInfo.getListener())
                    .setResponseOnMainThread(true).submit();
        } else {
            mChargeRecordsTaskInfo.setListener(new GetChargeRecordsListener(context, callBack, false));
            EcardRequestManager.getInstance().create(GetChargeRecordService.class)
                    .getChargeRecord(EcardUtils.getOldChargeRecordsParams(context, pagIndex, pagSize))
                    .setResponseListener(mChargeRecordsTaskInfo.getListener())
                    .setResponseOnMainThread(true).submit();
        }
    }

    /**
     * Spend-record counterpart of startGetChargeRecordsTask. It uses the same checks in the same
     * order: offline code 42 first, then the silent return without a dkey.
     */
    public void startGetSpendRecordsTask(Context context, RequestCallback callBack, int pagIndex, int pagSize, boolean isShowLoading) {
        LogUtil.i(TAG, "startGetSpendRecordsTask--->pagIndex:" + pagIndex);

        if(!NetworkUtils.isConnectivityAvailable()){
            callBack.callBack(42, null);
            return;
        }
        if (null == SharePreUtil.getString(context, "dkey" + LoginUtil.getUserName())) {
            return;
        }
        mSpendRecordsTaskInfo = new EcardTaskInfo();

        mSpendRecordsTaskInfo.setContext(context);
        mSpendRecordsTaskInfo.setRecordPagIndex(pagIndex);
        mSpendRecordsTaskInfo.setRecordPagSize(pagSize);
        mSpendRecordsTaskInfo.setCallback(callBack);
        if(isShowLoading) {
            RequestDialogUtil.showLoadDialog(context);
        }
        // As with charge records, pagIndex above 1 only changes the listener flag, not the request
        // built by getNewSpendRecordsParams.
        if (pagIndex > 1) {
            mSpendRecordsTaskInfo.setListener(new GetSpendRecordsListener(context, callBack, true));
            EcardRequestManager.getInstance().create(GetSpendRecordService.class).getSpendRecord(EcardUtils.getNewSpendRecordsParams(context, pagIndex, pagSize))
                    .setResponseListener(mSpendRecordsTaskInfo.getListener()).setResponseOnMainThread(true).submit();
        } else {
            mSpendRecordsTaskInfo.setListener(new GetSpendRecordsListener(context, callBack, false));
            EcardRequestManager.getInstance().create(GetSpendRecordService.class).getSpendRecord(EcardUtils.getNewSpendRecordsParams(context, pagIndex, pagSize))
                    .setResponseListener(mSpendRecordsTaskInfo.getListener()).setResponseOnMainThread(true).submit();
        }
    }

    /**
     * Checks the state of a charge by outTradeNo. It sends without a dkey check and opens the
     * dialog after submit.
     */
    public void startCheckChargeStatus(Context context, RequestCallback callBack, String outTradeNo) {
        LogUtil.i(TAG, "startCheckChargeStatus--->outTradeNo:" + outTradeNo);
        // The stored task lets reStartAllRequest repeat this check with the same outTradeNo.
        mChargeStatusTaskInfo = new EcardTaskInfo();
        mChargeStatusTaskInfo.setOutTradeNo(outTradeNo);
        mChargeStatusTaskInfo.setContext(context);
        mChargeStatusTaskInfo.setCallback(callBack);
        mChargeStatusTaskInfo.setListener(new CheckChargeStatusListener(context, callBack));
        EcardRequestManager.getInstance().create(CheckChargeStatusService.class).checkChargeStatus(EcardUtils.getNewCheckChargeStatusParams(context, outTradeNo))
                .setResponseListener(mChargeStatusTaskInfo.getListener()).setResponseOnMainThread(true).submit();
        RequestDialogUtil.showLoadDialog(context);
    }

    /**
     * Reports a completed app payment for outTradeNo. It builds its parameters with the same
     * helper as the charge-status check.
     */
    public void startSetAppSuccess(Context context, RequestCallback callBack, String outTradeNo) {
        LogUtil.i(TAG, "startSetAppSuccess--->outTradeNo:" + outTradeNo);
        mAppPaySuccessTaskInfo = new EcardTaskInfo();
        mAppPaySuccessTaskInfo.setOutTradeNo(outTradeNo);
        mAppPaySuccessTaskInfo.setContext(context);
        mAppPaySuccessTaskInfo.setCallback(callBack);
        mAppPaySuccessTaskInfo.setListener(new SetAppSuccessListener(context, callBack));
        // Parameters come from getNewCheckChargeStatusParams; only the service and the listener
        // differ from startCheckChargeStatus.
        EcardRequestManager.getInstance().create(SetPaySuccessService.class).setPaySuccess(EcardUtils.getNewCheckChargeStatusParams(context, outTradeNo))
                .setResponseListener(mAppPaySuccessTaskInfo.getListener()).setResponseOnMainThread(true).submit();
        RequestDialogUtil.showLoadDialog(context);
    }

    /**
     * 挂失一卡通
     */
    public void startLostCard(Context context, RequestCallback callBack) {
        // Logs the context object itself. The request has no input beyond what getLostCardParams
        // derives from the context.
        LogUtil.i(TAG, "startLostCard--->context:" + context);
        mLostCardTaskInfo = new EcardTaskInfo();
        mLostCardTaskInfo.setContext(context);
        mLostCardTaskInfo.setCallback(callBack);
        mLostCardTaskInfo.setListener(new LostCardListener(context, callBack));
        // startCancelLost builds its parameters with the same getLostCardParams call; only the
        // service method and the listener differ.
        EcardRequestManager.getInstance().create(LostCardService.class).lostCard(EcardUtils.getLostCardParams(context))
                .setResponseListener(mLostCardTaskInfo.getListener()).setResponseOnMainThread(true).submit();
        RequestDialogUtil.showLoadDialog(context);
    }

    /**
     * 解除挂失一卡通
     */
    public void startCancelLost(Context context, RequestCallback callBack) {
        // Mirror of startLostCard. It stores its own task field, which reStartAllRequest does not
        // replay.
        LogUtil.i(TAG, "startCancelLost--->context:" + context);
        mCancelLostTaskInfo = new EcardTaskInfo();
        mCancelLostTaskInfo.setContext(context);
        mCancelLostTaskInfo.setCallback(callBack);
        mCancelLostTaskInfo.setListener(new CancelLostListener(context, callBack));
        EcardRequestManager.getInstance().create(CancelLostService.class).cancelLost(EcardUtils.getLostCardParams(context))
                .setResponseListener(mCancelLostTaskInfo.getListener()).setResponseOnMainThread(true).submit();
        RequestDialogUtil.showLoadDialog(context);
    }


    /**
     * 验证工号是否可用
     */
    public void checkChargeNum(final Context context, final RequestCallback callBack, String employeeNum){
        // Looks up an employee number directly through HttpUtils, not through EcardRequestManager,
        // and reports code 43 with an OtherUser on success or code 44 otherwise.
        RequestParams params = new RequestParams();
        params.add("empNo",employeeNum);
        params.add("lang", LanguageUtils.getLanguage());
        RequestDialogUtil.showLoadDialog(context);
        // The URL is built from the configured PROXY_URL plus a fixed path ending in "?". The
        // request parameters carry the employee number and the current language.
        HttpUtils.create(EcardApplication.getInstance())
                .setUrl(IAppConfiguration.getInstance().PROXY_URL + "/mcloud/mag/ProxyForText/idataws/PersonServlet?")
                .setParams(params)
                .setMethod(1)
                .setCallback(new StringCallback() {
                    @Override
                    public void onResponse(int status, String message, String data) {
                        // The dialog is dismissed first, so it closes on every response, whether
                        // it succeeds or fails.
                        RequestDialogUtil.dismissLoadDialog();
                        try {
                            if (status == 0) {
                                JSONObject jsonObject = new JSONObject(data);
                                // Only an errorInfo whose text is exactly "null" counts as
                                // success. Any other text, including the empty string optString
                                // returns for an absent key, gives code 44.
                                if(!TextUtils.equals(jsonObject.optString("errorInfo"),"null")){
                                    callBack.callBack(44, null);
                                }else {
                                    OtherUser otherUser = new OtherUser();
                                    String lang = LanguageUtils.getLanguage();
                                    String lastName = "";
                                    // A "zh" language takes the name from last_Name; every other
                                    // language takes it from english_Name.
                                    if(lang.equals("zh")){
                                        lastName = jsonObject.optString("last_Name");
                                    }else{
                                        lastName = jsonObject.optString("english_Name");
                                    }
                                    otherUser.setName(lastName);
                                    // employee_Number is read with opt and converted with
                                    // toString, so the returned number keeps the server's value.
                                    otherUser.setEmployeeNum(jsonObject.opt("employee_Number").toString());
                                    callBack.callBack(43, otherUser);
                                }

                            } else {
                                // A status other than 0 is reported the same way as a lookup
                                // error, with code 44 and null.
                                callBack.callBack(44, null);
                            }

                        } catch (JSONException e) {
                            // A body that cannot be parsed as JSON also yields code 44 and null.
                            callBack.callBack(44, null);
                        }

                    }
                }).execute();
    }




    /**
     * Sends again the stored order-number request, then the pay-success report, then the
     * charge-status check, each only if its task field is non-null. Each replay stores a new task
     * and shows another dialog.
     */
    public void reStartAllRequest() {
        LogUtil.i(TAG, "reStartAllRequest--->:");

        if (mOrderNoTaskInfo != null) {
            // orderType selects the overload to call: 0 for the own top-up by amount, 1 for an
            // existing order number, 2 for a top-up on behalf of another employee.
            switch (mOrderNoTaskInfo.getOrderType()) {
                case 0:
                    // Goes through the dkey check again, so with no stored dkey the replay does
                    // nothing.
                    startContinuePayTask(mOrderNoTaskInfo.getContext(), mOrderNoTaskInfo.getCallback(), mOrderNoTaskInfo.getAmounts(), mOrderNoTaskInfo
                            .getPayType());
                    break;
                case 1:
                    // Turns the stored 101 or 0 back into text. For example, 101 becomes "101" and
                    // keeps the create path.
                    startContinuePayTask(mOrderNoTaskInfo.getContext(), mOrderNoTaskInfo.getCallback(), mOrderNoTaskInfo.getOrderNo(), "" + mOrderNoTaskInfo.getPayType());
                    break;
                case 2:
                    startContinuePayTask(mOrderNoTaskInfo.getContext(), mOrderNoTaskInfo.getCallback(), mOrderNoTaskInfo.getAmounts(), mOrderNoTaskInfo
                            .getEmployeeNo(),mOrderNoTaskInfo.getPayType());
                    break;
                // Any other order type is skipped without sending anything.
                default:
                    break;
            }
        }
        // The pay-success report is sent again with the stored outTradeNo, context and callback.
        if (mAppPaySuccessTaskInfo != null) {
            startSetAppSuccess(mAppPaySuccessTaskInfo.getContext(), mAppPaySuccessTaskInfo.getCallback(), mAppPaySuccessTaskInfo.getOutTradeNo());
        }
        // Runs last, after the order and pay-success replays have been submitted.
        if (mChargeStatusTaskInfo != null) {
            startCheckChargeStatus(mChargeStatusTaskInfo.getContext(), mChargeStatusTaskInfo.getCallback(), mChargeStatusTaskInfo.getOutTradeNo());
        }
    }

}
