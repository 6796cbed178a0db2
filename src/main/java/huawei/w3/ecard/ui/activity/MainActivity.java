/*
 * Runs a card top-up screen. It restores a cached key, session and card state from preferences,
 * fetches a fresh key when needed, logs in the user's own card or a consumer card number, shows
 * the card and unreceived balances, and lets the user pick an amount and pay by Alipay, WeChat or
 * a juhe order page. Every EcardManager request started here reports to the one RequestCallback
 * mCallback with an integer code, and that switch updates shared state such as dKeyStr,
 * mbHasOneCard, msLastCardNumber and outTradeNo, then shows the matching layout. A payment moves
 * through an order request, the payment itself, an app-success confirmation and a charge-status
 * check, and then opens the success screen, whose return is handled by dealSuccessBack. The flags
 * miGetDkeyType, isChargeForOther and isWaitForCharge are set by earlier steps and read by later
 * callbacks.
 */
package huawei.w3.ecard.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.utility.LanguageUtils;
import com.huawei.it.w3m.widget.dialog.W3Dialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import huawei.w3.ecard.EcardApplication;
import huawei.w3.ecard.IAdminUtil;
import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.EcardBaseResult;
import huawei.w3.ecard.bean.IAdminSaveOrderVO;
import huawei.w3.ecard.bean.OtherUser;
import huawei.w3.ecard.bean.balance.RemainingBalanceResult;
import huawei.w3.ecard.bean.balance.UnReceivedBalanceResult;
import huawei.w3.ecard.bean.charge.ChargeAmount;
import huawei.w3.ecard.bean.charge.PayResult;
import huawei.w3.ecard.bean.login.ExchangedKey;
import huawei.w3.ecard.bean.login.ExchangedKeyInfo;
import huawei.w3.ecard.bean.login.UserInfo;
import huawei.w3.ecard.bean.order.AppPaySuccessResult;
import huawei.w3.ecard.bean.order.ChargeSatusResult;
import huawei.w3.ecard.bean.order.JhOrderNoResult;
import huawei.w3.ecard.bean.order.OrderNoResult;
import huawei.w3.ecard.bean.order.WeiXinOrderNoResult;
import huawei.w3.ecard.bean.order.jhOrderNoResultData;
import huawei.w3.ecard.bean.taskinfo.EcardTaskInfo;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.othercard.entry.UserNameInfo;
import huawei.w3.ecard.othercard.request.RequestUserNameTask;
import huawei.w3.ecard.parking.ui.adapter.SavedCarNoAdapter;
import huawei.w3.ecard.parking.util.PreferencesWrapper;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.request.listener.GetDkeyListener;
import huawei.w3.ecard.request.services.EcardConsumerService;
import huawei.w3.ecard.ui.adapter.ChargeAmountAdapter;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.SharePreUtil;
import huawei.w3.ecard.util.SignUtils;
import huawei.w3.ecard.widget.BottomSelectPopupWindow;
import huawei.w3.ecard.widget.OnMyItemClickListener;
import huawei.w3.wxapi.WechatpayActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  一卡通充值Main activity
 */
public class MainActivity extends IAdminBaseActivity implements ChargeAmountAdapter.setChargeAmount
{
    /**
     * Log tag made of a fixed prefix and the runtime simple class name.
     */
    protected final String TAG =
            "huawei.w3.ecard" +
                    "  " +
                    this.getClass().getSimpleName()
                            .toString();
    
    /**
     * Weak reference that singleton() adds to the shared IAdminUtil.mainActs list and onDestroy
     * removes again. The same object must be used for both calls so that remove() can find it.
     */
    private WeakReference<MainActivity> wrAcitivty;
    
    /**
     * Set true when own-card login (code 24) succeeds and false when it fails, and stored under
     * "ecard_has_one_card" plus the user name for initData to read back. Nearly every layout,
     * payment and return decision branches on it first.
     */
    private boolean mbHasOneCard;
    
    /**
     * Text shown in mUserNameTv. Depending on the path it holds a person's name, a consumer card
     * number or the placeholder prompt; setUserNameTextColor recognises the prompt and greys it.
     */
    private String msUserName;
    
    private String msUserType;
    
    /**
     * True when the login user type is "HWE" or "HT", compared ignoring case. It selects the
     * larger amount set and decides what happens when own-card login fails.
     */
    private boolean mbHuaweiEmployee;
    
    /* 是否可以充值 */
    private boolean canCharge = false;
    
    /* 充值金额 */
    private double chargeAmount = 0;
    
    /* 充值金额选择列表 */
    private List<ChargeAmount> chargeAmounts = new ArrayList<ChargeAmount>();
    
    /**
     * Adapter over chargeAmounts. It reports selection changes back through onChargeAmountChanged
     * because initAdapter registers this activity as its listener.
     */
    private ChargeAmountAdapter mChooseAmountAdapter;
    
    /* 是否为他人充值 */
    private boolean isChargeForOther = false;
    
    /* 是否已点充值且未完成 */
    private boolean isWaitForCharge = false;
    
    /**
     * Key from the latest key exchange (code 23). It is passed into login or loginOther, and
     * written to preferences only after one of those logins succeeds.
     */
    private String dKeyStr = "";
    
    /**
     * Session id that travels with dKeyStr. It is stored and restored under the same per-user key
     * scheme.
     */
    private String sessionIdStr = "";
    
    /**
     * Tells the code-23 handler which login to run once a key arrives: 0 chooses by card state, 1
     * logs in the own card, 2 logs in mChargeOtherNum as a consumer card. It is reset to 0 after
     * every key result and on code 62.
     */
    private int miGetDkeyType;
    
    private View contentView;
    
    /**
     * Formatted card balance cached after a successful query, so switching back to a card can show
     * it without asking the server again.
     */
    private String msCardBalance;
    
    /**
     * Formatted unreceived balance cached the same way as msCardBalance. Unlike the card balance,
     * it is not written to preferences.
     */
    private String msUnReceivedBalance;
    
    /**
     * Consumer card number stored under "last_consumer_card_number" plus the user name. An empty
     * value means no consumer card has been adopted yet, which selects the prompt layouts.
     */
    private String msLastCardNumber;
    
    /**
     * Number currently being charged for someone else, or the consumer card in use. Validation
     * failures reset it to "".
     */
    private String mChargeOtherNum;
    
    /**
     * 上次是为自己充值还是为他人充值。0：为自己充值，1：为他人充值。
     */
    private int miLastRechargeType = 0;
    
    /**
     * WeChat API created with a null app id while the field initialises. showMoreWindow only uses
     * it to check that the client is installed and what level it supports.
     */
    private IWXAPI wechatPayApi = WXAPIFactory.createWXAPI(this, null);
    
    private RelativeLayout mBackRl;
    
    private RelativeLayout mRecordRl;
    
    private RelativeLayout mFaqRl;
    
    /**
     * The single charge button. It opens the pay-type chooser, and changeButtonStates enables it
     * only while an amount is selected.
     */
    private Button mAlipayChargeBtn;
    
    private TextView mUserNameTv;
        
    private RelativeLayout mCardBalanceRl;
    
    private RelativeLayout mUnReceiveBalanceRl;
    
    private TextView mCardBalanceTv;
    
    private TextView mUnReceivedBalanceTv;
    
    /**
     * Overlay shown while nothing can be charged. Every layout that makes a card usable hides it.
     */
    private View mDisabledChargeRl;
    
    /**
     * Panel shown when an HWE/HT user has no own card.
     */
    private RelativeLayout mNoPermitRl;
    
    private ProgressBar mCardBalancePb;
    
    private ProgressBar mUnReceivedBalancePb;
    
    private Button mChargeForOthersBtn;
    
    private Button mBack2YourselfBtn;
    
    /**
     * Number-entry panel for charging others. Whether it is shown decides what back press and the
     * charge-for-others button do.
     */
    private RelativeLayout chargeForOthersInputRl;
    
    private RelativeLayout mBalanceInfoRl;
    
    private EditText mOtherNumEt;

    private TextView mBalanceInfoTv;    

    private ImageView mDeleteNumIv;
    
    /**
     * Info panel shown while charging a person other than the login user.
     */
    private RelativeLayout chargeForOthersInfoRl;
    
    private RelativeLayout chargeForOthersInvalidRl;
    
    /**
     * Previously used numbers, each followed by '#', for example "A1#B2#". It is stored under
     * "saved_empno" plus the user name, read when the entry panel opens and extended by
     * saveOtherEmpNo.
     */
    private String savedEmpNo;
    
    /**
     * Trade number of the current order, taken from the order reply. The later app-success and
     * charge-status calls read it.
     */
    private String outTradeNo;
    
    /**
     * Pay type (101 or 102) passed to the latest getChargeOrderNumber call.
     */
    private int miPayType = 101;
    
    /**
     * Time of the last accepted or rejected tap, shared by every debounced click handler. A tap on
     * one control therefore also blocks a tap on another within a second.
     */
    private long currentTime;
    
    /**
     * List of saved numbers under the input field. It is hidden when nothing has been saved.
     */
    private ListView savedEmpNoLv;
    
    private SavedCarNoAdapter saveAdapter;
    
    private GridView mChooseAmountGv;
    
    private Dialog payTypeDialog;
    
    /**
     * Fills in the display name from the name lookup. In zh it uses the Chinese name; elsewhere it
     * prefers the first word of the other name and falls back to the English name. An empty
     * candidate leaves the current label untouched.
     */
    private RequestUserNameTask.GetUsernameListener getNameListener = new RequestUserNameTask.GetUsernameListener()
    {
        
        @Override
        public void onGetNameSuccess(UserNameInfo userNameInfo)
        {
            LogUtil.i(TAG, "onGetNameSuccess--->name:" + userNameInfo);
            // Skips the update when the lookup returned nothing or the view is not bound yet.
            if (userNameInfo == null || mUserNameTv == null)
                return;
            if (LanguageUtils.getLanguage()
                    .equals("zh"))
            {
                if (!TextUtils.isEmpty(userNameInfo.getNameZh()))
                {
                    msUserName = userNameInfo.getNameZh();
                    mUserNameTv.setText(msUserName);
                    setUserNameTextColor();
                }
            }
            else
            {
                if (!TextUtils.isEmpty(userNameInfo.getOtherName()))
                {
                    // Split on a single space, so "Ana Lee" is shown as "Ana".
                    String[] names = userNameInfo.getOtherName()
                            .split(" ");
                    if (names != null)
                    {
                        msUserName = names[0];
                        mUserNameTv.setText(msUserName);
                        setUserNameTextColor();
                    }
                }
                else if (!TextUtils.isEmpty(userNameInfo.getNameEn()))
                {
                    msUserName = userNameInfo.getNameEn();
                    mUserNameTv.setText(msUserName);
                    setUserNameTextColor();
                }
            }
        }
        
        @Override
        public void onGetNameFailed()
        {
            LogUtil.i(TAG, "onGetNameFailed--->:");
        }
    };
    
    /**
     * Handles every result of the requests started here. The integer chooses the request and
     * outcome, and obj is cast to the result type that branch expects. Most failure branches clear
     * isWaitForCharge so the charge button responds again.
     */
    private RequestCallback mCallback = new RequestCallback()
    {
        @Override
        public void callBack(int what, Object obj)
        {
            LogUtil.i(TAG, "callBack--->what:" + what);
            switch (what)
            {
                case 23: // dkey obtained
                    // Clears the manager's key-in-progress flag first. checkTheInputNum ignores
                    // input while that flag is set.
                    EcardManager.getInstance()
                            .setBmGetDkeying(false);
                    ExchangedKeyInfo keyResult = (ExchangedKeyInfo) obj;
                    if (keyResult == null)
                    {
                        // showQuiteInfo finishes the activity once dismissed, so a missing key
                        // result closes the screen.
                        showQuiteInfo(getResources().getString(
                                R.string.obtain_data_failed));
                    }
                    else if (keyResult.getCode()
                            .equals("success")
                            && keyResult.getSuccess()
                                    .equals("true"))
                    {
                        ExchangedKey exchangedKey = keyResult.getData();
                        if (exchangedKey == null)
                        {
                            showQuiteInfo(getResources().getString(
                                    R.string.obtain_data_failed));
                        }
                        else
                        {
                            // The new key and session replace the old ones in memory only. They
                            // are persisted in case 24 or 100 after the server accepts them.
                            dKeyStr = exchangedKey.getDkey();
                            sessionIdStr = exchangedKey.getSessionId();
                            LogUtil.i(TAG, "callBack--->miGetDkeyType:" + miGetDkeyType);
                            // Example: checkTheInputNum sets type 2 for the input "HW00000001", so
                            // the key that arrives here is used in loginOther with that number.
                            switch (miGetDkeyType)
                            {
                                case 0:
                                    // Type 0 chooses by cached state: own-card users log in as
                                    // themselves, others use the stored consumer card if there is
                                    // one, and otherwise they try own-card login.
                                    if (mbHasOneCard)
                                    {
                                        login(dKeyStr, sessionIdStr);
                                    }
                                    else
                                    {
                                        if (TextUtils.isEmpty(msLastCardNumber))
                                        {
                                            login(dKeyStr, sessionIdStr);
                                        }
                                        else
                                        {
                                            loginOther(
                                                    dKeyStr,
                                                    sessionIdStr,
                                                    msLastCardNumber);
                                        }
                                    }
                                    break;
                                case 1:
                                    login(dKeyStr, sessionIdStr);
                                    break;
                                case 2:
                                    loginOther(
                                            dKeyStr,
                                            sessionIdStr,
                                            mChargeOtherNum);
                                    break;
                                default:
                                    break;
                            }                            
                        }
                    }
                    else
                    {
                        showQuiteInfo(keyResult.getMsg());
                    }
                    // Reset so a later key result with no explicit type falls into the type-0
                    // choice.
                    miGetDkeyType = 0;
                    break;
                // Failure of a request in the payment or login flow. It re-enables charging and
                // closes the screen after the dialog.
                case 45:
                    isWaitForCharge = false;
                    showQuiteInfo(getResources().getString(
                            R.string.obtain_data_failed));
                    break;
                // Own-card login result. On success the key, session and own-card flag are saved.
                // On failure the flag is saved false; HWE/HT users get the no-permit layout, and
                // everyone else has the stored consumer card loaded and miLastRechargeType set to
                // 1 before the layout is built.
                case 24: // own card login
                    UserInfo loginResult = (UserInfo) obj;
                    if (loginResult == null)
                    {
                        showQuiteInfo(getResources().getString(
                                R.string.obtain_data_failed));
                        return;
                    }
                    
                    if (loginResult.getCode()
                            .equals("success")
                            && loginResult.getSuccess()
                                    .equals("true"))
                    {
                        // The key and session are stored per login user name. Another login on the
                        // same device therefore starts without a cached key.
                        SharePreUtil.saveString(MainActivity.this, "dkey"
                                + LoginUtil.getUserName(), dKeyStr);
                        SharePreUtil.saveString(MainActivity.this,
                                "sessionId"
                                        + LoginUtil.getUserName(),
                                        sessionIdStr);
                        mbHasOneCard = true;
                        SharePreUtil.saveBoolean(MainActivity.this,
                                "ecard_has_one_card"
                                        + LoginUtil.getUserName(), mbHasOneCard);
                        miLastRechargeType = 0;
                        
                        loginResult.getData();
                        LogUtil.i(TAG, "callBack--->LOGIN_SUCCESS isNeedReRequest:" + EcardUtils.isNeedReRequest);
                        // When EcardUtils.isNeedReRequest is set, both re-login flags are cleared
                        // and EcardManager.reStartAllRequest is called now that a login has
                        // succeeded.
                        if (EcardUtils.isNeedReRequest)
                        {
                            EcardUtils.isNeedReRequest = false;
                            EcardUtils.isReLoginDoing = false;
                            EcardManager.getInstance()
                                    .reStartAllRequest();
                        }
                        // For users who are not HWE/HT the label is replaced. In zh the user name
                        // from the login result is the value that remains; other languages use the
                        // English login name.
                        if (!mbHuaweiEmployee)
                        {
                            if (LanguageUtils.getLanguage()
                                    .equals("zh"))
                            {
                                msUserName = LoginUtil.getLoginZHName();
                                msUserName = loginResult.getData().getUserName();
                            }
                            else
                            {
                                msUserName = LoginUtil.getLoginENName();
                            }
                            mUserNameTv.setText(msUserName);
                            setUserNameTextColor();
                        }
                        // The layout is rebuilt only outside charge-for-other mode, so an open
                        // number panel is not replaced by the own-card view.
                        if (!isChargeForOther)
                        {
                            initMainView();
                        }
                        
                    }
                    else
                    {
                        mbHasOneCard = false;
                        SharePreUtil.saveBoolean(MainActivity.this,
                                "ecard_has_one_card"
                                        + LoginUtil.getUserName(), mbHasOneCard);
                        if (mbHuaweiEmployee)
                        {
                            initMainView();
                        }
                        else
                        {
                            msLastCardNumber = SharePreUtil.getString(MainActivity.this,
                                    "last_consumer_card_number"
                                            + LoginUtil.getUserName());
                            miLastRechargeType = 1;
                            initMainView();
                        }
                        
                    }
                    break;
                // Consumer-card login result. On success it saves the key and session, shows the
                // card number the server returned, resets the grid to the 100 to 1000 set with the
                // first entry selected, and then picks one of four layouts by own-card and
                // stored-card state.
                case 100: // consumer card login
                    UserInfo loginOtherResult = (UserInfo) obj;
                    if (loginOtherResult != null
                            && loginOtherResult.getCode()
                                    .equals("success")
                            && loginOtherResult.getSuccess()
                                    .equals("true")
                            && loginOtherResult.getData() != null)
                    {
                        SharePreUtil.saveString(MainActivity.this, "dkey" + LoginUtil.getUserName(),
                                dKeyStr);
                        SharePreUtil.saveString(MainActivity.this, "sessionId" + LoginUtil.getUserName(),
                                sessionIdStr);
                        miLastRechargeType = 1;
                        
                        mChargeOtherNum = loginOtherResult.getData()
                                .getUserECardNO();
                        mUserNameTv.setText(mChargeOtherNum);
                        setUserNameTextColor();
                        
                        // These six values apply even for HWE/HT users, whose grid normally runs
                        // up to 3000. setAmountsList restores that set later.
                        chargeAmounts.get(0)
                                .setChecked(true);
                        chargeAmounts.get(0)
                                .setAmounts(100);
                        chargeAmounts.get(1)
                                .setAmounts(200);
                        chargeAmounts.get(2)
                                .setAmounts(300);
                        chargeAmounts.get(3)
                                .setAmounts(500);
                        chargeAmounts.get(4)
                                .setAmounts(800);
                        chargeAmounts.get(5)
                                .setAmounts(1000);
                        mChooseAmountAdapter.notifyDataSetChanged();
                        mDisabledChargeRl.setVisibility(View.GONE);
                        chargeForOthersInputRl.setVisibility(View.GONE);
                        
                        // With an own card, the other-person layout is shown: info panel,
                        // back-to-self button and no balances.
                        if (mbHasOneCard)
                        {
                            mNoPermitRl.setVisibility(View.GONE);
                            chargeForOthersInvalidRl.setVisibility(View.GONE);
                            chargeForOthersInfoRl.setVisibility(View.VISIBLE);
                            mBalanceInfoRl.setVisibility(View.GONE);
                            mChargeForOthersBtn.setVisibility(View.GONE);
                            mBack2YourselfBtn.setVisibility(View.VISIBLE);
                        }
                        else if (TextUtils.isEmpty(msLastCardNumber))
                        {
                            mChargeForOthersBtn.setVisibility(View.GONE);
                            mBack2YourselfBtn.setVisibility(View.VISIBLE);                                
                            mNoPermitRl.setVisibility(View.GONE);
                            chargeForOthersInvalidRl.setVisibility(View.GONE);
                            chargeForOthersInfoRl.setVisibility(View.GONE);
                            mBalanceInfoRl.setVisibility(View.VISIBLE);
                            mBalanceInfoTv.setVisibility(View.VISIBLE);
                            mCardBalanceRl.setVisibility(View.VISIBLE);
                            mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                            mCardBalancePb.setVisibility(View.GONE);
                            mUnReceivedBalancePb.setVisibility(View.GONE);
                            mCardBalanceTv.setText("*.**");
                            mUnReceivedBalanceTv.setText("*.**");
                        }
                        else if (mChargeOtherNum.equalsIgnoreCase(msLastCardNumber))
                        {
                            msUserName = msLastCardNumber;
                            mUserNameTv.setText(msUserName);
                            setUserNameTextColor();
                            
                            mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                            mChargeForOthersBtn.setVisibility(View.VISIBLE);
                            mBack2YourselfBtn.setVisibility(View.GONE);                                
                            mNoPermitRl.setVisibility(View.GONE);
                            chargeForOthersInvalidRl.setVisibility(View.GONE);
                            chargeForOthersInfoRl.setVisibility(View.GONE);
                            mBalanceInfoRl.setVisibility(View.VISIBLE);
                            mCardBalanceRl.setVisibility(View.VISIBLE);
                            mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                            mBalanceInfoTv.setVisibility(View.VISIBLE);
                            
                            if (!TextUtils.isEmpty(msCardBalance)
                                    && !TextUtils.isEmpty(msUnReceivedBalance))
                            {
                                mCardBalancePb.setVisibility(View.GONE);
                                mUnReceivedBalancePb.setVisibility(View.GONE);
                                mCardBalanceTv.setText(msCardBalance);
                                mUnReceivedBalanceTv.setText(msUnReceivedBalance);
                            }
                            else
                            {
                                mCardBalancePb.setVisibility(View.VISIBLE);
                                mUnReceivedBalancePb.setVisibility(View.VISIBLE);
                                EcardManager.getInstance()
                                        .startQueryRemainBalanceTask(
                                                MainActivity.this, mCallback);
                                EcardManager.getInstance()
                                        .startQueryUnReceivedBananceTask(
                                                MainActivity.this, mCallback);
                            }
                        }
                        else
                        {
                            mChargeForOthersBtn.setVisibility(View.GONE);
                            mBack2YourselfBtn.setVisibility(View.VISIBLE);                                
                            mNoPermitRl.setVisibility(View.GONE);
                            chargeForOthersInvalidRl.setVisibility(View.GONE);
                            chargeForOthersInfoRl.setVisibility(View.GONE);
                            mBalanceInfoRl.setVisibility(View.VISIBLE);
                            mBalanceInfoTv.setVisibility(View.VISIBLE);
                            mCardBalanceRl.setVisibility(View.VISIBLE);
                            mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                            mCardBalancePb.setVisibility(View.GONE);
                            mUnReceivedBalancePb.setVisibility(View.GONE);
                            mCardBalanceTv.setText("*.**");
                            mUnReceivedBalanceTv.setText("*.**");
                        }

                        // Adds the number to the saved list so it shows up the next time the entry
                        // panel opens.
                        saveOtherEmpNo();
                        if (EcardUtils.isNeedReRequest)
                        {
                            LogUtil.i(TAG, "callBack--->LOGIN_SUCCESS_OTHER:");
                            EcardUtils.isNeedReRequest = false;
                            EcardUtils.isReLoginDoing = false;
                            EcardManager.getInstance()
                                    .reStartAllRequest();
                        }
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.main_employeenum_error),
                                Toast.LENGTH_SHORT).show();
                        mChargeOtherNum = "";
                    }
                    break;
                // Consumer-card login failure. It shows the number error, forgets the number and
                // re-enables charging.
                case 101:
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.main_employeenum_error),
                            Toast.LENGTH_SHORT).show();
                    mChargeOtherNum = "";
                    isWaitForCharge = false;
                    break;
                // Remaining-balance result. On success it turns the text orange, formats the
                // value, caches it in msCardBalance and in preferences, and shows it. On failure
                // it shows red error text.
                case 33: // remaining balance
                    mCardBalancePb.setVisibility(View.GONE);
                    RemainingBalanceResult remainingResult = (RemainingBalanceResult) obj;
                    if (remainingResult != null
                            && remainingResult.getSuccess()
                                    .equals("true")
                            && remainingResult.getCode()
                                    .equals("success"))
                    {
                        mCardBalanceTv.setTextColor(Color.parseColor("#FF9F00"));
                        mCardBalanceTv.setClickable(false);
                        // Installs the tap-to-requery listener on the balance text after every
                        // successful result.
                        initRegetRemindBalance();
                        // The balance arrives as text, so it is parsed to a double before
                        // EcardUtils.formatNumber formats it.
                        msCardBalance = EcardUtils.formatNumber(Double.parseDouble(
                                remainingResult.getData()
                                        .getRemainingBalance()));
                        SharePreUtil.saveString(MainActivity.this, "sp_one_card_balance"
                                + LoginUtil.getUserName(), msCardBalance);
                        mCardBalanceTv.setText(msCardBalance);
                    }
                    else
                    {
                        mCardBalanceTv.setClickable(true);
                        mCardBalanceTv.setTextColor(Color.RED);
                        mCardBalanceTv.setText(getResources().getString(R.string.record_getremain_failed));
                    }
                    break;
                // Failure of the remaining-balance query. The red text is left clickable with the
                // requery listener installed, so a tap retries.
                case 38:
                    mCardBalancePb.setVisibility(View.GONE);
                    mCardBalanceTv.setClickable(true);
                    initRegetRemindBalance();
                    mCardBalanceTv.setTextColor(Color.RED);
                    mCardBalanceTv.setText(getResources().getString(R.string.record_getremain_failed));
                    break;
                // Unreceived-balance result. It is handled like case 33, except the sum is passed
                // straight to formatNumber and the value is only cached in memory.
                case 34: // unreceived balance
                    mUnReceivedBalancePb.setVisibility(View.GONE);
                    UnReceivedBalanceResult unReceivedResult = (UnReceivedBalanceResult) obj;
                    if (unReceivedResult != null &&
                            unReceivedResult.getCode()
                                    .equals("success")
                            && unReceivedResult.getSuccess()
                                    .equals("true"))
                    {
                        mUnReceivedBalanceTv.setTextColor(Color.parseColor("#FF9F00"));
                        mUnReceivedBalanceTv.setClickable(false);
                        initRegetUnreceivedBalance();
                        
                        msUnReceivedBalance = EcardUtils.formatNumber(unReceivedResult.getData()
                                .getBalanceSum());
                        mUnReceivedBalanceTv.setText(msUnReceivedBalance);
                    }
                    else
                    {
                        mUnReceivedBalanceTv.setClickable(true);
                        mUnReceivedBalanceTv.setTextColor(Color.RED);
                        mUnReceivedBalanceTv.setText(getResources().getString(R.string.record_getunreceived_failed));
                    }
                    break;
                // Failure of the unreceived-balance query. As in case 38, tapping the red text
                // retries.
                case 39:
                    mUnReceivedBalancePb.setVisibility(View.GONE);
                    mUnReceivedBalanceTv.setClickable(true);
                    initRegetUnreceivedBalance();
                    mUnReceivedBalanceTv.setTextColor(Color.RED);
                    mUnReceivedBalanceTv.setText(getResources().getString(R.string.record_getunreceived_failed));
                    break;
                // Both balance fields show their failure text, and the screen closes once the
                // dialog is dismissed.
                case 61:
                    isWaitForCharge = false;
                    mCardBalanceTv.setText(getResources().getString(R.string.record_getremain_failed));                    
                    mUnReceivedBalanceTv.setText(getResources().getString(R.string.record_getunreceived_failed));
                    showQuiteInfo(getResources().getString(
                            R.string.obtain_data_failed));
                    break;
                // Cases 35 to 37 show a dialog that only dismisses, keeping the screen, and
                // re-enable charging.
                case 35:
                    showErrorInfo(getResources().getString(
                            R.string.main_failed_to_get_order_information));
                    isWaitForCharge = false;
                    break;
                case 36:
                    showErrorInfo(getResources().getString(
                            R.string.main_synchronization_status_information_failed));
                    isWaitForCharge = false;
                    break;
                case 37:
                    showErrorInfo(getResources().getString(
                            R.string.main_verify_order_payment_status_failed));
                    isWaitForCharge = false;
                    break;
                // Alipay order reply. The trade number is stored before chargeByAlipay runs
                // because the confirmation steps read outTradeNo. A server-side refusal goes to
                // getOrderNumberSuccess, which maps the message and clears the wait flag.
                case 27: // alipay order
                    OrderNoResult orderInfo = (OrderNoResult) obj;
                    if (orderInfo != null)
                    {
                        if (orderInfo.getCode()
                                .equals("success")
                                && orderInfo.getSuccess()
                                        .equals("true"))
                        {
                            mDisabledChargeRl.setVisibility(View.GONE);
                            outTradeNo = orderInfo.getData()
                                    .getOutTradeNo();
                            chargeByAlipay(orderInfo);
                        }
                        else
                        {
                            getOrderNumberSuccess(orderInfo);
                        }
                    }
                    else
                    {
                        isWaitForCharge = false;
                        showErrorInfo(getResources().getString(
                                R.string.obtain_data_failed));
                    }
                    break;
                // WeChat order reply. Same flow as case 27, but code and success are compared
                // ignoring case and the trade number comes from getOuttradeno.
                case 102: // wechat order
                    WeiXinOrderNoResult orderWeinxinInfo = (WeiXinOrderNoResult) obj;
                    if (orderWeinxinInfo != null)
                    {
                        if (orderWeinxinInfo.getCode()
                                .equalsIgnoreCase("success")
                                && orderWeinxinInfo.getSuccess()
                                        .equalsIgnoreCase("true"))
                        {
                            mDisabledChargeRl.setVisibility(View.GONE);
                            outTradeNo = orderWeinxinInfo.getData()
                                    .getOuttradeno();
                            chargeByWeChat(orderWeinxinInfo);
                        }
                        else
                        {
                            getOrderNumberSuccess(orderWeinxinInfo);
                        }
                    }
                    else
                    {
                        isWaitForCharge = false;
                        showErrorInfo(getResources().getString(
                                R.string.obtain_data_failed));
                    }
                    break;
                // Juhe order reply. On success the trade number comes from getTrade_order_no, and
                // only the data part is handed to chargeByJuhe.
                case 104: { // juhe order
                    JhOrderNoResult jhOrderResult = (JhOrderNoResult) obj;
                    if (jhOrderResult != null) {
                        if (jhOrderResult.getCode().equals("success")
                                && jhOrderResult.getSuccess().equals("true")) {
                            mDisabledChargeRl.setVisibility(View.GONE);
                            outTradeNo = jhOrderResult.getData().getTrade_order_no();
                            chargeByJuhe(jhOrderResult.getData());
                        } else {
                            getOrderNumberSuccess(jhOrderResult);
                        }
                    } else {
                        isWaitForCharge = false;
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                    break;
                }
                // The key request failed. It clears both the manager's key flag and miGetDkeyType
                // so the next key result is not treated as a consumer login, then closes the
                // screen.
                case 62:
                    isWaitForCharge = false;
                    EcardManager.getInstance()
                            .setBmGetDkeying(false);
                    miGetDkeyType = 0;
                    showQuiteInfo(getResources().getString(
                            R.string.obtain_data_failed));
                    break;
                // Final charge-status check. Success opens the success screen, and any other
                // outcome shows the server message. The wait flag is cleared here whatever the
                // outcome.
                case 29: // charge status
                    ChargeSatusResult checkChargeStatus = (ChargeSatusResult) obj;
                    if (checkChargeStatus != null)
                    {
                        if (checkChargeStatus.getCode()
                                .equals("success")
                                && checkChargeStatus.getSuccess()
                                        .equals("true"))
                        {
                            jump2ChargeSuccess();
                        }
                        else
                        {
                            showErrorInfo(checkChargeStatus.getMsg());
                        }
                    }
                    else
                    {
                        showErrorInfo(getResources().getString(
                                R.string.obtain_data_failed));
                    }
                    isWaitForCharge = false;
                    break;
                // Server acknowledgement of the app-reported payment. On success the charge status
                // is checked and the pay event is reported with miPayType. isWaitForCharge stays
                // set until case 29 arrives.
                case 30: // alipay payment confirmed
                    AppPaySuccessResult checkPayResult = (AppPaySuccessResult) obj;
                    if (checkPayResult != null)
                    {
                        if (checkPayResult.getCode()
                                .equals("success")
                                && checkPayResult.getSuccess()
                                        .equals("true"))
                        {
                            checkChargeStatus(outTradeNo);
                            onEventPaySuccess(miPayType);
                        }
                        else
                        {
                            showErrorInfo(checkPayResult.getMsg());
                            isWaitForCharge = false;
                        }
                    }
                    else
                    {
                        showErrorInfo(getResources().getString(
                                R.string.obtain_data_failed));
                        isWaitForCharge = false;
                    }
                    break;
                // WeChat payment acknowledgement. It follows the same steps as case 30, but the
                // event is always reported with pay type 102.
                case 103: // wechat payment confirmed
                    WeiXinOrderNoResult checkWeixinPayResult = (WeiXinOrderNoResult) obj;
                    if (checkWeixinPayResult != null)
                    {
                        if (checkWeixinPayResult.getCode()
                                .equals("success")
                                && checkWeixinPayResult.getSuccess()
                                        .equals("true"))
                        {
                            checkChargeStatus(outTradeNo);
                            onEventPaySuccess(102);
                        }
                        else
                        {
                            showErrorInfo(checkWeixinPayResult.getMsg());
                            isWaitForCharge = false;
                        }
                    }
                    else
                    {
                        showErrorInfo(getResources().getString(
                                R.string.obtain_data_failed));
                        isWaitForCharge = false;
                    }
                    break;
                // Employee number check result. It is acted on only while charge-for-other mode is
                // on, and only when the reply has both a name and a number.
                case 43: // employee number checked
                    if (isChargeForOther)
                    {
                        OtherUser otherUserInfo = (OtherUser) obj;
                        if (otherUserInfo != null
                                && otherUserInfo.getName() != null
                                && otherUserInfo.getEmployeeNum() != null)
                        {
                            // The number is the login user's own, compared ignoring case, so the
                            // panel closes and the own-card layout returns with isChargeForOther
                            // cleared.
                            if (otherUserInfo.getEmployeeNum()
                                    .equalsIgnoreCase(LoginUtil.getUserName()))
                            {
                                isChargeForOther = false;
                                chargeForOthersInputRl.setVisibility(View.GONE);
                                mChargeForOthersBtn.setVisibility(View.VISIBLE);
                                mBack2YourselfBtn.setVisibility(View.GONE);
                                mNoPermitRl.setVisibility(View.GONE);
                                chargeForOthersInvalidRl.setVisibility(View.GONE);
                                chargeForOthersInfoRl.setVisibility(View.GONE);
                                mBalanceInfoRl.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                chargeAmounts.get(0)
                                        .setChecked(true);
                                mChooseAmountAdapter.notifyDataSetChanged();
                                
                                mChargeOtherNum = otherUserInfo.getEmployeeNum();
                                mUserNameTv.setText(otherUserInfo.getName());
                                setUserNameTextColor();
                                chargeForOthersInputRl.setVisibility(View.GONE);
                                mChargeForOthersBtn.setVisibility(View.GONE);
                                mBack2YourselfBtn.setVisibility(View.VISIBLE);
                                mNoPermitRl.setVisibility(View.GONE);
                                chargeForOthersInvalidRl.setVisibility(View.GONE);
                                chargeForOthersInfoRl.setVisibility(View.VISIBLE);
                                mBalanceInfoRl.setVisibility(View.GONE);
                                saveOtherEmpNo();
                            }
                        }
                    }
                    break;
                // Number check failed. It shows an error and forgets the number; the wait flag is
                // left as it is.
                case 44:
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.main_employeenum_error),
                            Toast.LENGTH_SHORT).show();
                    mChargeOtherNum = "";
                    break;
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Receives the Alipay SDK result on the main thread, posted by the worker thread in
     * chargeByAlipay. Status "9000" continues to setAppPaySuccess with the current trade number;
     * any other status only clears the wait flag.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 28: // alipay result
                    PayResult payResult = new PayResult((String)msg.obj);
                    LogUtil.i(TAG, "handleMessage--->payResult:" + payResult);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        setAppPaySuccess(outTradeNo);
                    }
                    else
                    {
                        isWaitForCharge = false;
                        if (TextUtils.equals(resultStatus, "8000"))
                        {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Handles an order reply whose code or success flag did not match. It clears the wait flag and
     * shows a dialog that only dismisses. Three exact server messages are recognised, the first
     * two sharing one text; each gets a fixed string in zh and a fixed English sentence elsewhere.
     * Any other message is shown as sent in zh and replaced by the generic failure text in other
     * languages.
     */
    private void getOrderNumberSuccess(EcardBaseResult obj)
    {
        isWaitForCharge = false;
        if (obj == null)
        {
            showErrorInfo(getResources().getString(
                    R.string.obtain_data_failed));
        }
        else
        {
            String language = LanguageUtils.getLanguage();
            if (obj.getMsg()
                    .equals("\u5361\u53f7\u4e0d\u5b58\u5728")
                    || obj.getMsg()
                            .equals("\u4e00\u5361\u901a\u7cfb\u7edf\u5361\u53f7\u4e0d\u5b58\u5728"))
            {
                if (language.equals("zh"))
                {
                    showErrorInfo("\u5361\u53f7\u4e0d\u5b58\u5728");
                }
                else
                {
                    showErrorInfo("Card number does not exist");
                }
            }
            else if (obj.getMsg()
                    .equals("\u8d85\u51fa\u8be5\u5361\u6240\u5141\u8bb8\u7684\u6700\u5927\u5b58\u6b3e\u91d1\u989d\uff01"))
            {
                if (language.equals("zh"))
                {
                    showErrorInfo("\u8d85\u51fa\u8be5\u5361\u6240\u5141\u8bb8\u7684\u6700\u5927\u5b58\u6b3e\u91d1\u989d\uff01");
                }
                else
                {
                    showErrorInfo("Over maximum deposit amount permitted for this card!");
                }
            }
            else
            {
                if (language.equals("zh"))
                {
                    showErrorInfo(obj.getMsg());
                }
                else
                {
                    showErrorInfo(getResources().getString(
                            R.string.obtain_data_failed));
                }
            }
        }
    }
        
    /**
     * Views are bound before initData writes to them, and initData may start the agreement screen
     * and finish. The charge button is then forced disabled until onChargeAmountChanged enables
     * it. singleton runs last and may finish this new instance.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtil.i(TAG, "\n\n onCreate--->savedInstanceState:" + savedInstanceState);
        initView();
        initData();
        initEvent();
        mAlipayChargeBtn.setClickable(false);
        mAlipayChargeBtn.setBackgroundResource(R.drawable.ecard_charge_btn_disable);
        singleton();
    }
    
    /**
     * Keeps a single live instance through IAdminUtil.mainActs. If the list holds entries, every
     * live instance except the last is finished, the last one receives this activity's intent
     * through onNewIntent called by reflection, and this new instance finishes. Example: live [A,
     * B] ends with A finished, B given the intent and the new one gone. With an empty list, this
     * instance registers itself.
     */
    private void singleton()
    {
        if (IAdminUtil.mainActs.size() > 0)
        {
            for (int i = 0; i < IAdminUtil.mainActs.size(); i++)
            {
                WeakReference<MainActivity> weakActivity = IAdminUtil.mainActs.get(i);
                Activity activity = (Activity)weakActivity.get();
                if (activity != null)
                {
                    if (i != IAdminUtil.mainActs.size() - 1)
                    {
                        activity.finish();
                    }
                    else
                    {
                        Intent intent = getIntent();
                        Class clazz = activity.getClass();
                        try
                        {
                            Method method = clazz.getDeclaredMethod("onNewIntent", Intent.class);
                            method.invoke(activity, intent);
                        }
                        catch (Exception e)
                        {
                            // A failed reflective call is only logged; this instance still
                            // finishes below.
                            Log.e(TAG, "invoke onNewIntent failed" + e.getMessage() + e.getLocalizedMessage());
                        }
                    }
                }
            }
            finish();
            return;
        }
        
        IAdminUtil.mainActs.clear();
        wrAcitivty = new WeakReference<MainActivity>(this);
        IAdminUtil.mainActs.add(wrAcitivty);
    }
    
    /**
     * The intent is stored so later getIntent calls see it. A return from the success screen runs
     * dealSuccessBack. A result map carrying chargeResult "success" continues the payment through
     * setAppPaySuccess with the current outTradeNo.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtil.i(TAG, "onNewIntent--->intent:" + intent);
        boolean bfromChargeSuccessActivity = intent.getBooleanExtra("KEY_ECARD_FROM_CHARGESUCCESSFUL_ACTIVITY",
                false);
        if (bfromChargeSuccessActivity)
        {
            dealSuccessBack();
        }
        
        if (intent.hasExtra("com.huawei.it.ecard"))
        {
            HashMap notify = (HashMap)intent.getSerializableExtra("com.huawei.it.ecard");
            // Compared exactly with "success"; a missing or different value only clears the wait
            // flag.
            String chargeResult = (String)notify.get("chargeResult");
            if (null != chargeResult && "success".equals(chargeResult))
            {
                setAppPaySuccess(outTradeNo);
            }
            else
            {
                isWaitForCharge = false;
            }
        }
    }
    
    protected void onResume()
    {
        super.onResume();
        LogUtil.i(TAG, "onResume--->:");
    }
    
    protected void onPause()
    {
        super.onPause();
        LogUtil.i(TAG, "onPause--->:");
    }
    
    protected void onStop()
    {
        super.onStop();
        LogUtil.i(TAG, "onStop--->:");
    }
    
    protected void onDestroy()
    {
        LogUtil.i(TAG, "onDestroy--->miLastRechargeType:" + miLastRechargeType);
        if (mbHasOneCard
                && miLastRechargeType == 1)
        {
        }
        // Clears the re-login flag and the shared load dialog, and unregisters this instance so
        // singleton no longer finds it.
        EcardUtils.isReLoginDoing = false;
        RequestDialogUtil.resetLoadDialog();
        IAdminUtil.mainActs.remove(wrAcitivty);
        super.onDestroy();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        LogUtil.i(TAG, "onActivityResult--->requestCode:" + requestCode);
        LogUtil.i(TAG, "onActivityResult--->resultCode:" + resultCode);
        // Only result code -1, which is Activity.RESULT_OK, is handled. It is treated like the
        // success-screen return in onNewIntent.
        switch (resultCode)
        {
        // 充值成功页面返回
            case -1:
                boolean bfromChargeSuccessActivity = intent.getBooleanExtra(
                        "KEY_ECARD_FROM_CHARGESUCCESSFUL_ACTIVITY",
                        false);
                if (bfromChargeSuccessActivity)
                {
                    dealSuccessBack();
                }
                break;
            default:
                break;
        }
    }
    
    public void onBackPressed()
    {
        LogUtil.i(TAG, "onBackPressed--->:");
        // While the number panel is open, back clears the input and returns to the own layout
        // instead of leaving the screen.
        if (chargeForOthersInputRl.isShown())
        {
            mOtherNumEt.setText("");
            refreshMainView();
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    /**
     * Checks connectivity before anything else. When offline it shows the closing dialog and sends
     * no request, so no code 24 will arrive.
     */
    private void login(String dkeyStr, String sessionIdStr)
    {
        if (!NetworkUtils.isConnectivityAvailable())
        {
            showQuiteInfo(getResources().getString(R.string.network_alert));
        }
        else
        {
            EcardManager.getInstance()
                    .login(this, mCallback, dkeyStr, sessionIdStr);
        }
    }
    
    /**
     * Same as login, but passes the card number; the reply goes to case 100 or 101.
     */
    private void loginOther(String dkeyStr, String sessionIdStr, String cardNumber)
    {
        if (!NetworkUtils.isConnectivityAvailable())
        {
            showQuiteInfo(getResources().getString(R.string.network_alert));
        }
        else
        {
            EcardManager.getInstance()
                    .loginOther(MainActivity.this, mCallback, dkeyStr, sessionIdStr, cardNumber);
        }
    }
    
    /**
     * Tells the server the app saw a successful payment for outTradeNo. When offline it only shows
     * the error, and isWaitForCharge keeps its value.
     */
    private void setAppPaySuccess(String outTradeNo)
    {
        LogUtil.i(TAG, "setAppPaySuccess--->msLastCardNumber:" + msLastCardNumber);
        if (!NetworkUtils.isConnectivityAvailable())
        {
            showErrorInfo(getResources().getString(R.string.network_alert));
        }
        else
        {
            EcardManager.getInstance()
                    .startSetAppSuccess(MainActivity.this, mCallback, outTradeNo);
        }
    }

    /**
     * Last server step of a payment; its reply is handled in case 29.
     */
    private void checkChargeStatus(String outTradeNo)
    {
        if (!NetworkUtils.isConnectivityAvailable())
        {
            showErrorInfo(getResources().getString(R.string.network_alert));
        }
        else
        {
            EcardManager.getInstance()
                    .startCheckChargeStatus(MainActivity.this, mCallback, outTradeNo);
        }
    }
    
    /**
     * Reports the completed payment. The analytics JSON carries account, money and type: the
     * account is mChargeOtherNum when charging for another, the login user name with an own card,
     * and otherwise the stored consumer card. The order is then sent with IAdminSaveOrderVO using
     * channel "1" for 101 and "2" otherwise, and with the account only for consumer cards.
     */
    private void onEventPaySuccess(int payType)
    {
        boolean isConsumeCard = false;
        JSONObject extendData = new JSONObject();
        try
        {
            if (isChargeForOther)
            {
                if (mChargeOtherNum != null && !TextUtils.isEmpty(mChargeOtherNum))
                {
                    extendData.put("account", mChargeOtherNum);
                    // A consumer card is a 10-character number starting with "HW" in any case, for
                    // example "hw00000001". The same test is used in checkTheInputNum.
                    if (mChargeOtherNum.length() == 10 &&  mChargeOtherNum.toUpperCase().startsWith("HW"))
                    {
                        isConsumeCard = true;
                    }
                }
            }
            else
            {
                if (mbHasOneCard)
                {
                    extendData.put("account", LoginUtil.getUserName());
                }
                else
                {
                    extendData.put("account", msLastCardNumber);
                    isConsumeCard = true;
                }
            }
            // Money is the text form of the double, so an amount of 500 becomes "500.0".
            extendData.put("money", "" + chargeAmount);
            // Pay type 101 is labelled Alipay; every other value is labelled WeChat.
            if (101 == payType)
            {
                extendData.put("type", "支付宝");
            }
            else
            {
                extendData.put("type", "微信");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        StatService.onEvent(this, "me_Wallet_onebadge_recharge_done", "一卡通充值完成", 1, extendData.toString(), true);

        try {
          if(isConsumeCard){
            if (101 == payType) {
            IAdminSaveOrderVO.sendToIAdminCloud(new IAdminSaveOrderVO(
            		chargeAmount, outTradeNo, "1",
            		extendData.getString("account")));
            } else {
                IAdminSaveOrderVO.sendToIAdminCloud(new IAdminSaveOrderVO(
                		chargeAmount, outTradeNo, "2",
                		extendData.getString("account")));
            }
          }else{
        	  if (101 == payType) {
              IAdminSaveOrderVO.sendToIAdminCloud(new IAdminSaveOrderVO(
              		chargeAmount, outTradeNo, "1",""));
              } else {
                  IAdminSaveOrderVO.sendToIAdminCloud(new IAdminSaveOrderVO(
                  		chargeAmount, outTradeNo, "2",""));
              }
          }
        } catch (JSONException e) {
        	LogUtil.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Posts employeeId and orderId for the current trade through Retrofit. The reply and any
     * failure are only logged, on the main thread.
     */
    private void rechargeNotify()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("employeeId", LoginUtil.getUserName());
            params.put("orderId", outTradeNo);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        RetrofitHelper.getInstance()
                .create(EcardConsumerService.class)
                .rechargeNotify(params)
                .setResponseListener(new RetrofitResponseListener<String>()
                {
                    @Override
                    public void onResponse(RetrofitResponse<String> response)
                    {
                        try
                        {
                            LogUtil.i(TAG, "MainActivity>>rechargeNotify>>onResponse:" + response.getBody());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onFailure(BaseException e)
                    {
                        LogUtil.i(TAG, "MainActivity" + ">>rechargeNotify>>onFailure" + e.getMessage());
                    }
                })
                .setResponseOnMainThread(true)
                .submit();
    }
    
    /**
     * Opens the success screen with the charged other number and activity_type 1. bFirst is true
     * only when there is no own card and no stored consumer card, which is the case where
     * dealSuccessBack adopts the charged number.
     */
    private void jump2ChargeSuccess()
    {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, ChargeSuccessActivity.class);
        intent.putExtra("last_consumer_card_number", mChargeOtherNum);
        intent.putExtra("activity_type", 1);
        if (mbHasOneCard)
        {
            intent.putExtra("bFirst", false);
        }
        else
        {
            if (TextUtils.isEmpty(msLastCardNumber))
            {
                intent.putExtra("bFirst", true);
            }
            else
            {
                intent.putExtra("bFirst", false);
            }
        }
        startActivity(intent);
    }
    
    /**
     * Binds the views that every other method uses, so it must run before initData and initEvent.
     */
    private void initView()
    {
        mBackRl = (RelativeLayout)findViewById(R.id.ecard_main_back);
        mRecordRl = (RelativeLayout)findViewById(R.id.rl_ecard_main_history_record);
        mChooseAmountGv = (GridView)findViewById(R.id.gv_ecard_main_chose_amount);
        mAlipayChargeBtn = (Button)findViewById(R.id.ecard_main_charge_alipay);
        mUserNameTv = (TextView)findViewById(R.id.tv_ecard_main_user_name);
        mFaqRl = (RelativeLayout)findViewById(R.id.rl_ecard_main_faq);
        mCardBalanceTv = (TextView)findViewById(R.id.tv_ecard_main_remindbalance);
        mUnReceivedBalanceTv = (TextView)findViewById(R.id.tv_ecard_main_unreceivedbalance);
        mDisabledChargeRl = findViewById(R.id.rl_ecard_main_disabled);
        mCardBalanceRl = (RelativeLayout)findViewById(R.id.main_cardbalance);
        mUnReceiveBalanceRl = (RelativeLayout)findViewById(R.id.main_unreceivebalance);
        mBalanceInfoTv = (TextView)findViewById(R.id.tv_main_balanceinfo);
        mNoPermitRl = (RelativeLayout)findViewById(R.id.rl_ecard_main_nopermit);
        mCardBalancePb = (ProgressBar)findViewById(R.id.pb_ecard_main_remindbalance);
        mUnReceivedBalancePb = (ProgressBar)findViewById(R.id.pb_ecard_main_unreceivedbalance);
        mChargeForOthersBtn = (Button)findViewById(R.id.btn_ecard_main_charge_forothers);
        savedEmpNoLv = (ListView)findViewById(R.id.lv_ecard_main_saved_carno);
        mBack2YourselfBtn = (Button)findViewById(R.id.btn_ecard_main_back2yourself);
        chargeForOthersInputRl = (RelativeLayout)findViewById(R.id.rl_ecard_charge_for_others);
        chargeForOthersInfoRl = (RelativeLayout)findViewById(R.id.rl_ecard_main_charge_for_others_info);
        mBalanceInfoRl = (RelativeLayout)findViewById(R.id.rl_ecard_main_balanceinfo);
        mOtherNumEt = (EditText)findViewById(R.id.et_ecard_main_inputnum);
        mDeleteNumIv = (ImageView)findViewById(R.id.iv_ecard_main_delete);
        chargeForOthersInvalidRl = (RelativeLayout)findViewById(R.id.rl_ecard_main_employeeno_invalid);
        
    }
    
    /**
     * On first use, where the default is true, it starts the agreement screen and finishes.
     * Otherwise it restores cached key, session, own-card flag and consumer card, classifies the
     * user, builds the six-entry grid, and, when online, prepares the key task so later getDKey
     * calls report to mCallback without a loading dialog.
     */
    private void initData()
    {
        
        boolean bisFirstUseEcard = SharePreUtil.getBoolean(
                MainActivity.this,
                "isfirstopen"
                        + LoginUtil.getUserName(), true);
        if (bisFirstUseEcard)
        {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, UserAgreementActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            dKeyStr = SharePreUtil.getString(this, "dkey" + LoginUtil.getUserName());
            sessionIdStr = SharePreUtil.getString(this, "sessionId" + LoginUtil.getUserName());
            mbHasOneCard = SharePreUtil.getBoolean(this, "ecard_has_one_card" + LoginUtil.getUserName());
            msLastCardNumber = SharePreUtil.getString(this, "last_consumer_card_number"
                    + LoginUtil.getUserName());
            
            LogUtil.i(TAG, "initData--->dKeyStr empty:" + TextUtils.isEmpty(dKeyStr));
            LogUtil.i(TAG, "initData--->sessionIdStr empty:" + TextUtils.isEmpty(sessionIdStr));
            LogUtil.i(TAG, "initData--->mbHasOneCard:" + mbHasOneCard);
            LogUtil.i(TAG, "initData--->msLastCardNumber:" + msLastCardNumber);
            
            msUserType = LoginUtil.getLoginUserType();
            // A user type of HWE or HT, in any case, marks mbHuaweiEmployee; every other type is
            // treated as a consumer-card user.
            if (msUserType.equalsIgnoreCase("HWE")
                    || msUserType.equalsIgnoreCase("HT"))
            {
                mbHuaweiEmployee = true;
            }
            else
            {
                mbHuaweiEmployee = false;
            }
            
            LogUtil.i(TAG, "initData--->msUserType:" + msUserType);
            LogUtil.i(TAG, "initData--->UserName:" + LoginUtil.getUserName());
            LogUtil.i(TAG, "initData--->enName:" + LoginUtil.getLoginENName());
            LogUtil.i(TAG, "initData--->zhName:" + LoginUtil.getLoginZHName());
            LogUtil.i(TAG, "initData--->cnName:" + LoginUtil.getLoginCNName());
            initAdapter();
            
            // When offline the screen closes after the dialog, before the key task is prepared.
            if (!NetworkUtils.isConnectivityAvailable())
            {
                showQuiteInfo(getResources().getString(R.string.network_alert));
            }
            else
            {
                EcardManager.getInstance().mGetDkeyTaskInfo = new EcardTaskInfo();
                EcardManager.getInstance().mGetDkeyTaskInfo.setContext(this);
                EcardManager.getInstance().mGetDkeyTaskInfo.setCallback(mCallback);
                EcardManager.getInstance().mGetDkeyTaskInfo.setListener(new GetDkeyListener(this, mCallback));
                EcardManager.getInstance().mGetDkeyTaskInfo.setShowDialog(false);//不显示loading框
                // Both stored values must be non-null to treat the login as cached. Own-card users
                // are then shown at once with the stored key. HWE/HT users without a card re-check
                // with a new key of type 1, and other users go straight to the consumer layout.
                if (SharePreUtil.getString(MainActivity.this, "dkey"
                        + LoginUtil.getUserName()) != null
                        &&
                        SharePreUtil.getString(MainActivity.this, "sessionId"
                                + LoginUtil.getUserName()) != null)
                {
                    if (mbHasOneCard)
                    {
                        if (LanguageUtils.getLanguage()
                                .equals("zh"))
                        {
                            msUserName = LoginUtil.getLoginZHName();
                        }
                        else
                        {
                            msUserName = LoginUtil.getLoginENName();
                        }
                        mUserNameTv.setText(msUserName);
                        setUserNameTextColor();
                        initMainView();
                        // The name lookup runs in the background and may replace the login name
                        // shown just above.
                        new RequestUserNameTask(getNameListener).execute();
                    }
                    else
                    {
                        if (mbHuaweiEmployee)
                        {
                            if (LanguageUtils.getLanguage()
                                    .equals("zh"))
                            {
                                msUserName = LoginUtil.getLoginZHName();
                            }
                            else
                            {
                                msUserName = LoginUtil.getLoginENName();
                            }
                            mUserNameTv.setText(msUserName);
                            setUserNameTextColor();
                            new RequestUserNameTask(getNameListener).execute();
                            
                            miGetDkeyType = 1;
                            EcardManager.getInstance()
                                    .getDKey();
                        }
                        else
                        {
                            initMainView();
                        }
                    }
                }
                else
                {
                    // Without a cached key every user requests one with type 1, so the reply tries
                    // own-card login first. Users who are not HWE/HT see the prompt text
                    // meanwhile.
                    LogUtil.i(TAG, "initData--->getDKey first:");
                    if (mbHuaweiEmployee)
                    {
                        if (LanguageUtils.getLanguage()
                                .equals("zh"))
                        {
                            msUserName = LoginUtil.getLoginZHName();
                        }
                        else
                        {
                            msUserName = LoginUtil.getLoginENName();
                        }
                        mUserNameTv.setText(msUserName);
                        setUserNameTextColor();
                        new RequestUserNameTask(getNameListener).execute();
                    }
                    else
                    {
                        msUserName = getResources().getString(R.string.main_charge_click_for_consumer_card);
                        mUserNameTv.setText(msUserName);
                        setUserNameTextColor();
                    }
                    miGetDkeyType = 1;
                    EcardManager.getInstance()
                            .getDKey();
                }
            }
        }
    }
    
    /**
     * Always adds exactly six entries. setAmountsList and case 100 index 0 to 5 and rely on that
     * count. HWE/HT users get 100 to 3000, everyone else 100 to 1000.
     */
    private void initAdapter()
    {
        if (mbHuaweiEmployee)
        {
            chargeAmounts.add(new ChargeAmount(100, false));
            chargeAmounts.add(new ChargeAmount(300, false));
            chargeAmounts.add(new ChargeAmount(500, false));
            chargeAmounts.add(new ChargeAmount(1000, false));
            chargeAmounts.add(new ChargeAmount(1500, false));
            chargeAmounts.add(new ChargeAmount(3000, false));
        }
        else
        {
            chargeAmounts.add(new ChargeAmount(100, false));
            chargeAmounts.add(new ChargeAmount(200, false));
            chargeAmounts.add(new ChargeAmount(300, false));
            chargeAmounts.add(new ChargeAmount(500, false));
            chargeAmounts.add(new ChargeAmount(800, false));
            chargeAmounts.add(new ChargeAmount(1000, false));
        }
        
        mChooseAmountAdapter = new ChargeAmountAdapter(this, chargeAmounts);
        mChooseAmountAdapter.setChargeAmountListener(this);
        mChooseAmountGv.setAdapter(mChooseAmountAdapter);
    }
    
    /**
     * Every handler below except the editor action starts with the same one-second debounce on the
     * shared currentTime.
     */
    private void initEvent()
    {
        mBackRl.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // A rejected tap also moves the stamp. Example: after a tap at 10.0 s, a tap at
                // 10.4 s is dropped, and the next one is accepted only from 11.4 s.
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }                
                currentTime = System.currentTimeMillis();
                finish();
            }
        });
        
        // The record screen gets the stored consumer card number, which may be empty.
        mRecordRl.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }
                currentTime = System.currentTimeMillis();
                
                if (!NetworkUtils.isConnectivityAvailable())
                {
                    showErrorInfo(getResources().getString(R.string.network_alert));
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, RecordActivity.class);
                    intent.putExtra("last_consumer_card_number", msLastCardNumber);
                    startActivity(intent);
                StatService.onEvent(MainActivity.this, "me_Wallet_onebadge_detail", "一卡通明细", 1, true);
                }
            }
        });
        
        // The FAQ screen gets the own-card flag under the same per-user key used in preferences.
        mFaqRl.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }
                currentTime = System.currentTimeMillis();
                
                if (!NetworkUtils.isConnectivityAvailable())
                {
                    showErrorInfo(getResources().getString(R.string.network_alert));
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, FaqActivity.class);
                    intent.putExtra("ecard_has_one_card" + LoginUtil.getUserName(), mbHasOneCard);
                    startActivity(intent);
                    StatService.onEvent(MainActivity.this, "me_Wallet_onebadge_help", "一卡通求助", 1, true);
                }
            }
        });
        
        mChargeForOthersBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }
                currentTime = System.currentTimeMillis();
                
                LogUtil.i(TAG, "onClick--->mChargeForOthersBtn:" + mChargeForOthersBtn);
                // Runs only while the number panel is hidden. It turns on charge-for-other mode,
                // sets the hint by own-card state, loads saved numbers into the list, then focuses
                // the field and toggles the keyboard.
                if (!chargeForOthersInputRl.isShown())
                {
                    isChargeForOther = true;
                    chargeForOthersInputRl.setVisibility(View.VISIBLE);
                    if (mbHasOneCard)
                    {
                        mOtherNumEt.setHint(getResources().getString(R.string.main_charge_forothers_hint));
                    }
                    else
                    {
                        mOtherNumEt.setHint(getResources().getString(R.string.main_charge_for_consumer_card_hint));
                        mBack2YourselfBtn.setText(getResources().getString(R.string.main_charge_forothers3));
                    }
                    
                    savedEmpNo = PreferencesWrapper.getInstance(MainActivity.this)
                            .getPreferenceStringValue("saved_empno"
                                    + LoginUtil.getUserName(), null);
                    
                    if (savedEmpNo == null || savedEmpNo.isEmpty())
                    {
                        savedEmpNoLv.setVisibility(View.GONE);
                    }
                    else
                    {
                        // String.split drops trailing empty strings, so "A1#B2#" gives ["A1",
                        // "B2"].
                        String[] savedEmpNos = savedEmpNo.split("#");
                        
                        if (savedEmpNos != null)
                        {
                            saveAdapter = new SavedCarNoAdapter(MainActivity.this,
                                    savedEmpNos);
                            savedEmpNoLv.setAdapter(saveAdapter);
                            savedEmpNoLv.setOnItemClickListener(new OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3)
                                {
                                    // Picking a saved number submits it at once through the same
                                    // check used by the Done key.
                                    mOtherNumEt.setText(savedEmpNos[arg2]);
                                    checkTheInputNum();
                                }
                            });
                            savedEmpNoLv.setVisibility(View.VISIBLE);
                        }
                    }
                    
                    mOtherNumEt.setFocusable(true);
                    mOtherNumEt.requestFocus();
                    showOrCloseInput();
                StatService.onEvent(MainActivity.this, "me_Wallet_onebadge_recharge_ots", "一卡通为他人充值", 1, true);
                }
            }
        });
        
        mBack2YourselfBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }
                currentTime = System.currentTimeMillis();
                
                LogUtil.i(TAG, "onClick--->mBack2YourselfBtn:" + mBack2YourselfBtn);
                refreshMainView();
            }
        });
        
        mOtherNumEt.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean ret = false;
                // Either the IME Done action or an Enter key event submits the number; anything
                // else is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    checkTheInputNum();
                    ret = true;
                }                
                return ret;
            }
        });
        
        mDeleteNumIv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }
                currentTime = System.currentTimeMillis();
                
                // Clearing the number also leaves charge-for-other mode and hides the keyboard.
                mOtherNumEt.setText("");
                refreshMainView();
                closeInput();
            }
        });
        
        chargeForOthersInputRl.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }
                currentTime = System.currentTimeMillis();
                
                // Tapping the panel itself submits the typed number while it is visible.
                if (chargeForOthersInputRl.isShown())
                {
                    checkTheInputNum();
                }
            }
        });
        
        mAlipayChargeBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (System.currentTimeMillis() - currentTime < 1 * 1000)
                {
                    currentTime = System.currentTimeMillis();
                    return;
                }
                currentTime = System.currentTimeMillis();
                
                LogUtil.i(TAG, "onClick--->mAlipayChargeBtn isWaitForCharge:" + isWaitForCharge);
                // The chooser opens only while no payment is in progress. getChargeOrderNumber
                // sets the flag, and the failure branches or the final status check clear it.
                if (!isWaitForCharge)
                {
                    showMoreWindow();
                    StatService.onEvent(MainActivity.this, "me_Wallet_onebadge_recharge", "一卡通充值", 1, true);
                }
            }
        }); 
    }
    
    /**
     * Replaces the balance text's click listener with one that shows the spinner and the loading
     * text, then queries again. The reply lands in case 33 or 38; when offline the tap only shows
     * an error.
     */
    private void initRegetRemindBalance()
    {
        mCardBalanceTv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!NetworkUtils.isConnectivityAvailable())
                {
                    showErrorInfo(getResources().getString(R.string.network_alert));
                }
                else
                {
                    mCardBalancePb.setVisibility(View.VISIBLE);
                    mCardBalanceTv.setText(getResources().getString(R.string.loading));
                    EcardManager.getInstance()
                            .startQueryRemainBalanceTask(MainActivity.this, mCallback);
                }
            }
        });
    }
    
    /**
     * Same as initRegetRemindBalance for the unreceived balance, with replies in case 34 or 39.
     */
    private void initRegetUnreceivedBalance()
    {
        mUnReceivedBalanceTv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!NetworkUtils.isConnectivityAvailable())
                {
                    showErrorInfo(getResources().getString(R.string.network_alert));
                }
                else
                {
                    mUnReceivedBalancePb.setVisibility(View.VISIBLE);
                    mUnReceivedBalanceTv.setText(getResources().getString(R.string.loading));
                    EcardManager.getInstance()
                            .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
                }
            }
        });
        
    }
    
    /**
     * Unchecks every amount, leaving nothing selected, and redraws the grid.
     */
    private void cleanSelectedAmount()
    {
        for (int i = 0; i < chargeAmounts.size(); i++)
        {
            chargeAmounts.get(i)
                    .setChecked(false);
        }
        mChooseAmountAdapter.notifyDataSetChanged();
    }
    
    /**
     * Ignored completely while a key request is in progress. A trimmed empty input shows a toast.
     * Otherwise the field is cleared and the keyboard hidden before the connectivity check, so an
     * offline attempt has to be typed again.
     */
    private void checkTheInputNum()
    {
        if (!EcardManager.getInstance()
                .isBmGetDkeying())
        {            
            mChargeOtherNum = mOtherNumEt.getText()
                    .toString()
                    .trim();
            LogUtil.i(TAG, "checkTheInputNum--->mChargeOtherNum:" + mChargeOtherNum);
            if (mChargeOtherNum != null && !TextUtils.isEmpty(mChargeOtherNum))
            {
                mOtherNumEt.setText("");
                closeInput();
                if (!NetworkUtils.isConnectivityAvailable())
                {
                    showErrorInfo(getResources().getString(R.string.network_alert));
                }
                else
                {
                    // With an own card, a consumer number such as "HW00000001" is logged in by
                    // fetching a key with type 2. Any other text is checked as an employee number,
                    // with the reply in case 43 or 44.
                    if (mbHasOneCard)
                    {
                        if (mChargeOtherNum.length() == 10
                                && mChargeOtherNum.toUpperCase()
                                        .startsWith("HW"))
                        {
                            miGetDkeyType = 2;
                            EcardManager.getInstance()
                                    .getDKey();
                        }
                        else
                        {
                            EcardManager.getInstance()
                                    .checkChargeNum(MainActivity.this, mCallback, mChargeOtherNum);
                        }
                    }
                    else
                    {
                        // Without an own card only consumer numbers are accepted. The stored card
                        // is shown directly, another card is logged in with a type-2 key, and any
                        // other text shows the number error.
                        if (mChargeOtherNum.length() == 10
                                && mChargeOtherNum.toUpperCase()
                                        .startsWith("HW"))
                        {
                            if (mChargeOtherNum.equalsIgnoreCase(msLastCardNumber))
                            {
                                msUserName = msLastCardNumber;
                                mUserNameTv.setText(msUserName);
                                setUserNameTextColor();
                                chargeAmounts.get(0)
                                        .setChecked(true);
                                setAmountsList();
                                mChooseAmountAdapter.notifyDataSetChanged();
                                
                                mDisabledChargeRl.setVisibility(View.GONE);
                                chargeForOthersInputRl.setVisibility(View.GONE);
                                mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                                mChargeForOthersBtn.setVisibility(View.VISIBLE);
                                mBack2YourselfBtn.setVisibility(View.GONE);
                                mNoPermitRl.setVisibility(View.GONE);
                                chargeForOthersInvalidRl.setVisibility(View.GONE);
                                chargeForOthersInfoRl.setVisibility(View.GONE);
                                mBalanceInfoRl.setVisibility(View.VISIBLE);
                                mCardBalanceRl.setVisibility(View.VISIBLE);
                                mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                                mBalanceInfoTv.setVisibility(View.VISIBLE);
                        
                                // Both cached balances are needed to skip the queries. Unlike case
                                // 100, the spinners are not hidden in this branch.
                                if (!TextUtils.isEmpty(msCardBalance) && !TextUtils.isEmpty(msUnReceivedBalance))
                                {
                                    mCardBalanceTv.setText(msCardBalance);
                                    mUnReceivedBalanceTv.setText(msUnReceivedBalance);
                                }
                                else
                                {
                                    mCardBalancePb.setVisibility(View.VISIBLE);
                                    mUnReceivedBalancePb.setVisibility(View.VISIBLE);

                                    EcardManager.getInstance()
                                            .startQueryRemainBalanceTask(MainActivity.this, mCallback);
                                    EcardManager.getInstance()
                                            .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
                                }
                            }
                            else
                            {
                                miGetDkeyType = 2;
                                EcardManager.getInstance()
                                        .getDKey();
                            }
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.main_employeenum_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            else
            {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.main_charge_forothers_notnull),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Adds mChargeOtherNum to the '#'-separated list and writes it back. Wrapping both sides in
     * '#' matches whole entries only: with "A1#B2#", "B2" is found and not added again, while "2"
     * is appended as "A1#B2#2#". When the list is still null it becomes just this number.
     */
    private void saveOtherEmpNo()
    {
        if (savedEmpNo == null)
        {
            savedEmpNo = mChargeOtherNum + "#";
        }
        else if (!("#" + savedEmpNo).contains("#" + mChargeOtherNum + "#"))
        {
            savedEmpNo = savedEmpNo + mChargeOtherNum + "#";
        }
        
        PreferencesWrapper.getInstance(this)
                .setPreferenceStringValue("saved_empno"
                        + LoginUtil.getUserName(), savedEmpNo);
    }
    
    /**
     * Toggles the soft keyboard rather than forcing it open, with the HIDE_NOT_ALWAYS flag.
     */
    private void showOrCloseInput()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    private void closeInput()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mOtherNumEt.getWindowToken(), 0);
    }
    
    /**
     * Enables the button and records the chosen amount, or disables it and sets the amount to 0.
     * chargeAmount is what every order and event later uses.
     */
    private void changeButtonStates(boolean flag, int chooseMount)
    {
        if (flag)
        {
            mAlipayChargeBtn.setBackgroundResource(R.drawable.selector_ecard_charge_btn);
            mAlipayChargeBtn.setTextColor(Color.parseColor("#FFFFFF"));
            mAlipayChargeBtn.setClickable(true);
            chargeAmount = chooseMount;
        }
        else
        {
            mAlipayChargeBtn.setBackgroundResource(R.drawable.ecard_charge_btn_disable);
            mAlipayChargeBtn.setTextColor(Color.parseColor("#FFFFFF"));
            mAlipayChargeBtn.setClickable(false);
            chargeAmount = 0;
        }
    }
    
    /**
     * Sets the wait flag and miPayType, then starts one of three order requests: for the other
     * number, for the own card, or for the stored consumer card. The reply case depends on the pay
     * type and is handled in mCallback.
     */
    private void getChargeOrderNumber(int payType)
    {
        LogUtil.i(TAG, "getChargeOrderNumber--->payType:" + payType);
        LogUtil.i(TAG, "getChargeOrderNumber--->isChargeForOther:" + isChargeForOther);
        LogUtil.i(TAG, "getChargeOrderNumber--->mChargeOtherNum:" + mChargeOtherNum);
        if (!NetworkUtils.isConnectivityAvailable())
        {
            showErrorInfo(getResources().getString(R.string.network_alert));
            isWaitForCharge = false;
        }
        else
        {
            isWaitForCharge = true;
            miPayType = payType;
            int mode = Environment.getDebugMode();
            LogUtil.i(TAG, "getChargeOrderNumber--->mode:" + mode);
            if (isChargeForOther)
            {
                // In charge-for-other mode with an empty number, no request is sent.
                if (mChargeOtherNum != null && !TextUtils.isEmpty(mChargeOtherNum))
                {
                    EcardManager.getInstance()
                            .startContinuePayTask(MainActivity.this, mCallback, chargeAmount, mChargeOtherNum, payType);
                }
            }
            else
            {
                if (mbHasOneCard)
                {
                    EcardManager.getInstance()
                            .startContinuePayTask(MainActivity.this, mCallback, chargeAmount, payType);
                }
                else
                {
                    EcardManager.getInstance()
                            .startContinuePayTask(MainActivity.this, mCallback, chargeAmount, msLastCardNumber,
                                    payType);
                }
            }
        }
    }
    
    /**
     * Error dialog that cannot be cancelled by back or an outside tap and whose OK only dismisses
     * it. It is skipped once the activity is finishing.
     */
    private void showErrorInfo(String infoStr)
    {
        W3Dialog mNoNetWorkDialog = new W3Dialog(this);
        mNoNetWorkDialog.setCancelable(false);
        mNoNetWorkDialog.setCanceledOnTouchOutside(false);
        mNoNetWorkDialog.setTitleText(getResources().getString(R.string.network_tips));
        mNoNetWorkDialog.setBodyText(infoStr);
        mNoNetWorkDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        if (! isFinishing())
        {
            mNoNetWorkDialog.show();
        }
    }
    
    /**
     * Bottom popup with WeChat at position 0 and Alipay at position 1, built on the application
     * context. WeChat needs an installed client that supports the API at or above a fixed level
     * before ordering with 102. Alipay only needs connectivity and orders with 101.
     */
    private void showMoreWindow()
    {
        String[] items = {getResources().getString(R.string.parking_recharge_type_wechat),
                getResources().getString(R.string.parking_recharge_type_ali)};
        BottomSelectPopupWindow popupWindow = new BottomSelectPopupWindow(EcardApplication.getInstance(), items);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnItemClickListener(new OnMyItemClickListener()
        {
            @Override
            public void onItemClick(View parent, View v, int position)
            {
                switch (position)
                {
                    case 0:
                        if (!NetworkUtils.isConnectivityAvailable())
                        {
                            showErrorInfo(getResources().getString(R.string.network_alert));
                        }
                        else if (!wechatPayApi.isWXAppInstalled())
                        {
                            Toast.makeText(MainActivity.this, R.string.parking_pay_wechat_not_install,
                                    Toast.LENGTH_SHORT).show();
                        }
                        else if (!wechatPayApi.isWXAppSupportAPI())
                        {
                            Toast.makeText(MainActivity.this, R.string.parking_pay_wechat_unsupport, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else if (wechatPayApi.getWXAppSupportAPI() < 570425345)
                        {
                            Toast.makeText(MainActivity.this, R.string.parking_pay_wechat_unsupport, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else
                        {
                            getChargeOrderNumber(102);
                        }
                        break;
                    case 1:
                        if (!NetworkUtils.isConnectivityAvailable())
                        {
                            showErrorInfo(getResources().getString(R.string.network_alert));
                        }
                        else
                        {
                            getChargeOrderNumber(101);
                        }
                        break;
                    default:
                        break;
                }
                
            }
        });
    }
    
    /**
     * 调用支付宝客户端支付
     * @param order
     */
    private void chargeByAlipay(OrderNoResult order)
    {
        // Builds the pay string as the order text, then &sign="…" with the signature from the
        // server, then the fixed sign type. Example: order text X and sign S give
        // X&sign="S"&sign_type="RSA". Nothing is signed on the device here.
        String orderInfo = EcardUtils.getOrderInfo(order);
        
        String sign = order.getData()
                .getSign();
        
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        
        LogUtil.i(TAG, "chargeByAlipay--->payInfo:" + payInfo);
        
        // PayTask.pay blocks until the user finishes, so it runs on its own thread. The raw result
        // is handed to mHandler as message 28 so it is processed on the main thread.
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // 构造PayTask
                // 对象
                PayTask alipay = new PayTask(MainActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 28;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        
        Thread payThread = new Thread(payRunnable, "EcardBundle #MainActivity#chargeByAlipay");
        payThread.start();
        
    }

    private void chargeByWeChat(WeiXinOrderNoResult orderInfo)
    {
        LogUtil.i(TAG, "chargeByWeChat--->orderInfo:" + orderInfo);
        // PayReq only collects the order fields here. Six of them are joined with '#' in the order
        // appId, partnerId, prepayId, nonceStr, timeStamp and sign, and passed to
        // WechatpayActivity.
        PayReq req = new PayReq();
        req.timeStamp = orderInfo.getData()
                .getTimestamp();
        req.sign = orderInfo.getData()
                .getSign();
        req.partnerId = orderInfo.getData()
                .getPartnerid();
        req.nonceStr = orderInfo.getData()
                .getNoncestr();
        req.prepayId = orderInfo.getData()
                .getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.appId = orderInfo.getData()
                .getAppid();
        Intent intent = new Intent(MainActivity.this, WechatpayActivity.class);
        // NEW_TASK is set because the activity is started from the host application context, not
        // from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String wechat = req.appId + "#" + req.partnerId + "#" + req.prepayId + "#" + req.nonceStr + "#" + req.timeStamp
                + "#" + req.sign;
        intent.putExtra("wechat", wechat);
        intent.putExtra("activity_type", 1);
        IAdminUtil.getHostApplicationContext(this).startActivity(intent);
        LogUtil.i(TAG, "chargeByWeChat--->wechat:" + wechat);
    }

    /**
     * Starts WechatpayActivity by class name on the host context. It passes trade number,
     * timestamp, version, sign and amount joined with '#', for example "T#1#2#S#500.0" for an
     * amount of 500, plus a title and mbJuhe false.
     */
    private void chargeByJuhe(jhOrderNoResultData orderInfo) {
        LogUtil.i(TAG, "chargeByJuhe--->orderInfo:" + orderInfo);
        Intent intent = new Intent();
        intent.setClassName(IAdminUtil.getHostApplicationContext(this), "huawei.w3.wxapi.WechatpayActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String juhe = orderInfo.getTrade_order_no() + "#" + orderInfo.getTimestamp() + "#" + orderInfo.getVersion() + "#" + orderInfo.getSign() + "#" + chargeAmount;
        intent.putExtra("juhe", juhe);
        intent.putExtra("activity_type", 1);
        intent.putExtra("title", getResources().getString(R.string.wallet_ecard_recharge));
        intent.putExtra("mbJuhe", false);

        IAdminUtil.getHostApplicationContext(this).startActivity(intent);
        LogUtil.i(TAG, "chargeByJuhe--->juhe:" + juhe);
    }
    
    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     * @param order
     */
    public String signIn(String content, OrderNoResult order)
    {
        // Hands the content and the order's server signature to SignUtils.sign and returns its
        // result.
        String sign = order.getData()
                .getSign();
        return SignUtils.sign(content, sign);
    }
    
    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType()
    {
        // Fixed fragment that chargeByAlipay appends after the signature.
        return "sign_type=\"RSA\"";
    }
    
    /**
     * Adapter callback. Forwarding to changeButtonStates keeps chargeAmount equal to the selected
     * cell, or 0 when none is selected.
     */
    @Override
    public void onChargeAmountChanged(boolean isChoseAmount, int choseAmount)
    {
        changeButtonStates(isChoseAmount, choseAmount);
    }
    
    /**
     * 展示提示信息，确认后关闭页面
     * @param infoStr
     */
    private void showQuiteInfo(String infoStr)
    {
        // Used for failures the screen cannot continue past, such as key, login, balance-load and
        // startup network errors. Because the dialog cannot be cancelled, its OK button is the
        // only way out and it finishes the activity.
        W3Dialog mNoNetWorkDialog = new W3Dialog(this);
        mNoNetWorkDialog.setCancelable(false);
        mNoNetWorkDialog.setCanceledOnTouchOutside(false);
        mNoNetWorkDialog.setTitleText(getResources().getString(R.string.network_tips));
        mNoNetWorkDialog.setBodyText(infoStr);
        mNoNetWorkDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
        if (! isFinishing())
        {
            mNoNetWorkDialog.show();
        }
    }
    
    /**
     * Builds the default layout after login decisions. An own card pre-selects the first amount
     * and queries both balances. HWE/HT users without a card get the disabled no-permit view.
     * Other users get their stored consumer card as the main card, or the prompt with "*.**"
     * balances when none is stored.
     */
    private void initMainView()
    {
        LogUtil.i(TAG, "initMainView--->mbHasOneCard:" + mbHasOneCard);
        // Restores the six amounts for the user type first, since case 100 may have overwritten
        // them.
        setAmountsList();
        
        if (mbHasOneCard)
        {
            chargeAmounts.get(0)
                    .setChecked(true);
            mChooseAmountAdapter.notifyDataSetChanged();
            mDisabledChargeRl.setVisibility(View.GONE);
            chargeForOthersInputRl.setVisibility(View.GONE);
            mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers));
            mChargeForOthersBtn.setVisibility(View.VISIBLE);
            mBack2YourselfBtn.setVisibility(View.GONE);
            mNoPermitRl.setVisibility(View.GONE);
            chargeForOthersInvalidRl.setVisibility(View.GONE);
            chargeForOthersInfoRl.setVisibility(View.GONE);
            mBalanceInfoRl.setVisibility(View.VISIBLE);
            mCardBalanceRl.setVisibility(View.VISIBLE);
            mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
            mBalanceInfoTv.setVisibility(View.VISIBLE);
            mCardBalancePb.setVisibility(View.VISIBLE);
            mUnReceivedBalancePb.setVisibility(View.VISIBLE);
            EcardManager.getInstance()
                    .startQueryRemainBalanceTask(MainActivity.this, mCallback);
            EcardManager.getInstance()
                    .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
        }
        else
        {
            if (mbHuaweiEmployee)
            {
                chargeAmounts.get(0)
                        .setChecked(false);
                mChooseAmountAdapter.notifyDataSetChanged();
                mDisabledChargeRl.setVisibility(View.VISIBLE);
                chargeForOthersInputRl.setVisibility(View.GONE);
                mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers));
                mChargeForOthersBtn.setVisibility(View.GONE);
                mBack2YourselfBtn.setVisibility(View.GONE);
                mNoPermitRl.setVisibility(View.VISIBLE);
                chargeForOthersInvalidRl.setVisibility(View.GONE);
                chargeForOthersInfoRl.setVisibility(View.GONE);
                mBalanceInfoRl.setVisibility(View.GONE);
            }
            else
            {
                if (!TextUtils.isEmpty(msLastCardNumber))
                {
                    // Makes the stored card the charged number, so dealSuccessBack and
                    // jump2ChargeSuccess see it after a payment.
                    mChargeOtherNum = msLastCardNumber;                    
                    msUserName = msLastCardNumber;
                    mUserNameTv.setText(msUserName);
                    setUserNameTextColor();
                    chargeAmounts.get(0)
                            .setChecked(true);
                    mChooseAmountAdapter.notifyDataSetChanged();
                    mDisabledChargeRl.setVisibility(View.GONE);
                    chargeForOthersInputRl.setVisibility(View.GONE);
                    mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                    mChargeForOthersBtn.setVisibility(View.VISIBLE);
                    mBack2YourselfBtn.setVisibility(View.GONE);
                    mNoPermitRl.setVisibility(View.GONE);
                    chargeForOthersInvalidRl.setVisibility(View.GONE);
                    chargeForOthersInfoRl.setVisibility(View.GONE);
                    mBalanceInfoRl.setVisibility(View.VISIBLE);
                    mCardBalanceRl.setVisibility(View.VISIBLE);
                    mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                    mBalanceInfoTv.setVisibility(View.VISIBLE);    
                    mCardBalancePb.setVisibility(View.VISIBLE);
                    mUnReceivedBalancePb.setVisibility(View.VISIBLE);        
                    EcardManager.getInstance()
                            .startQueryRemainBalanceTask(MainActivity.this, mCallback);
                    EcardManager.getInstance()
                            .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
                }
                else
                {
                    msUserName = getResources().getString(R.string.main_charge_click_for_consumer_card);
                    mUserNameTv.setText(msUserName);
                    setUserNameTextColor();
                    chargeAmounts.get(0)
                            .setChecked(false);
                    mChooseAmountAdapter.notifyDataSetChanged();
                    mDisabledChargeRl.setVisibility(View.VISIBLE);
                    chargeForOthersInputRl.setVisibility(View.GONE);
                    mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers1));
                    mChargeForOthersBtn.setVisibility(View.VISIBLE);
                    mBack2YourselfBtn.setVisibility(View.GONE);
                    mNoPermitRl.setVisibility(View.GONE);
                    chargeForOthersInvalidRl.setVisibility(View.GONE);
                    chargeForOthersInfoRl.setVisibility(View.GONE);
                    mBalanceInfoRl.setVisibility(View.VISIBLE);
                    mBalanceInfoTv.setVisibility(View.VISIBLE);
                    mCardBalanceRl.setVisibility(View.VISIBLE);
                    mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                    mCardBalancePb.setVisibility(View.GONE);
                    mUnReceivedBalancePb.setVisibility(View.GONE);
                    mCardBalanceTv.setText("*.**");
                    mUnReceivedBalanceTv.setText("*.**");
                }
            }
        }
    }
    
    /**
     * Leaves charge-for-other mode, clears the wait flag and shows the default layout again,
     * reusing cached balances instead of querying. The no-own-card branch does not look at
     * mbHuaweiEmployee: it shows the stored card, or the prompt when none is stored.
     */
    private void refreshMainView()
    {
        LogUtil.i(TAG, "refreshMainView--->mbHasOneCard:" + mbHasOneCard);
        isChargeForOther = false;
        isWaitForCharge = false;
        setAmountsList();
        
        if (mbHasOneCard)
        {
            mUserNameTv.setText(msUserName);
            setUserNameTextColor();
            chargeAmounts.get(0)
                    .setChecked(true);
            mChooseAmountAdapter.notifyDataSetChanged();
            mDisabledChargeRl.setVisibility(View.GONE);
            chargeForOthersInputRl.setVisibility(View.GONE);
            mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers));
            mChargeForOthersBtn.setVisibility(View.VISIBLE);
            mBack2YourselfBtn.setVisibility(View.GONE);
            mNoPermitRl.setVisibility(View.GONE);
            chargeForOthersInvalidRl.setVisibility(View.GONE);
            chargeForOthersInfoRl.setVisibility(View.GONE);
            mBalanceInfoRl.setVisibility(View.VISIBLE);
            mCardBalanceRl.setVisibility(View.VISIBLE);
            mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
            mBalanceInfoTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(msCardBalance))
            {
                mCardBalanceTv.setText(msCardBalance);
            }
            if (!TextUtils.isEmpty(msUnReceivedBalance))
            {
                mUnReceivedBalanceTv.setText(msUnReceivedBalance);
            }
        }
        else
        {
            if (!TextUtils.isEmpty(msLastCardNumber))
            {
                msUserName = msLastCardNumber;
                mUserNameTv.setText(msUserName);
                setUserNameTextColor();
                chargeAmounts.get(0)
                        .setChecked(true);
                mChooseAmountAdapter.notifyDataSetChanged();
                mDisabledChargeRl.setVisibility(View.GONE);
                chargeForOthersInputRl.setVisibility(View.GONE);
                mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                mChargeForOthersBtn.setVisibility(View.VISIBLE);
                mBack2YourselfBtn.setVisibility(View.GONE);
                mNoPermitRl.setVisibility(View.GONE);
                chargeForOthersInvalidRl.setVisibility(View.GONE);
                chargeForOthersInfoRl.setVisibility(View.GONE);
                mBalanceInfoRl.setVisibility(View.VISIBLE);
                mCardBalanceRl.setVisibility(View.VISIBLE);
                mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                mBalanceInfoTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msCardBalance))
                {
                    mCardBalanceTv.setText(msCardBalance);
                }
                if (!TextUtils.isEmpty(msUnReceivedBalance))
                {
                    mUnReceivedBalanceTv.setText(msUnReceivedBalance);
                }
            }
            else
            {
                msUserName = getResources().getString(R.string.main_charge_click_for_consumer_card);
                mUserNameTv.setText(msUserName);
                setUserNameTextColor();
                // Unchecks every amount here instead of only the first one as in initMainView.
                cleanSelectedAmount();
                mDisabledChargeRl.setVisibility(View.VISIBLE);
                chargeForOthersInputRl.setVisibility(View.GONE);
                mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers1));
                mChargeForOthersBtn.setVisibility(View.VISIBLE);
                mBack2YourselfBtn.setVisibility(View.GONE);
                mNoPermitRl.setVisibility(View.GONE);
                chargeForOthersInvalidRl.setVisibility(View.GONE);
                chargeForOthersInfoRl.setVisibility(View.GONE);
                mBalanceInfoRl.setVisibility(View.VISIBLE);
                mBalanceInfoTv.setVisibility(View.VISIBLE);
                mCardBalanceRl.setVisibility(View.VISIBLE);
                mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                mCardBalancePb.setVisibility(View.GONE);
                mUnReceivedBalancePb.setVisibility(View.GONE);
                mCardBalanceTv.setText("*.**");
                mUnReceivedBalanceTv.setText("*.**");
            }
        }
        
    }
    
    /**
     * Asks whether a newly charged consumer card should replace the stored one. Yes stores it,
     * persists it and queries its balances. No keeps the stored card and shows the cached
     * balances. Both leave charge-for-other mode.
     */
    protected void saveLastCardNumberDialog()
    {
        W3Dialog w3Dialog = new W3Dialog(this);
        w3Dialog.setCancelable(false);
        w3Dialog.setCanceledOnTouchOutside(false);
        w3Dialog.setTitleText(getResources().getString(R.string.str_tip));
        w3Dialog.setBodyText(getResources().getString(R.string.charge_success_dialog_message));
        w3Dialog.setLeftButton(getResources().getString(R.string.charge_success_dialog_ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // The charged number becomes the stored card here and in preferences, so
                        // later launches log in with it through the type-0 key path.
                        msLastCardNumber = mChargeOtherNum;
                        SharePreUtil.saveString(MainActivity.this, "last_consumer_card_number"
                                + LoginUtil.getUserName(), msLastCardNumber);
                        isChargeForOther = false;
                        chargeForOthersInputRl.setVisibility(View.GONE);
                        mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                        mChargeForOthersBtn.setVisibility(View.VISIBLE);
                        mBack2YourselfBtn.setVisibility(View.GONE);
                        mCardBalancePb.setVisibility(View.VISIBLE);
                        mUnReceivedBalancePb.setVisibility(View.VISIBLE);
                        mCardBalanceTv.setText(getResources().getString(R.string.loading));
                        mUnReceivedBalanceTv.setText(getResources().getString(R.string.loading));
                        EcardManager.getInstance()
                                .startQueryRemainBalanceTask(MainActivity.this, mCallback);
                        EcardManager.getInstance()
                                .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
                    }
                });
        w3Dialog.setRightButton(getResources().getString(R.string.charge_success_dialog_no),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        isChargeForOther = false;
                        mUserNameTv.setText(msLastCardNumber);
                        chargeForOthersInputRl.setVisibility(View.GONE);
                        mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                        mChargeForOthersBtn.setVisibility(View.VISIBLE);
                        mBack2YourselfBtn.setVisibility(View.GONE);
                        mCardBalanceRl.setVisibility(View.VISIBLE);
                        mUnReceiveBalanceRl.setVisibility(View.VISIBLE);
                        mBalanceInfoTv.setVisibility(View.VISIBLE);
                        mCardBalanceTv.setText(msCardBalance);
                        mUnReceivedBalanceTv.setText(msUnReceivedBalance);
                    }
                });
        if (! isFinishing())
        {
            w3Dialog.show();
        }
    }
    
    /**
     * Lets other classes read the own-card flag.
     */
    public boolean isMbHasOneCard()
    {
        return mbHasOneCard;
    }
    
    /**
     * Lets other classes read the stored consumer card number, which may be empty.
     */
    public String getMsLastCardNumber()
    {
        return msLastCardNumber;
    }
    
    /**
     * Reads the text currently shown, so it must run after each setText. The prompt string is
     * shown grey at 14sp and any other text dark at 20sp.
     */
    private void setUserNameTextColor()
    {
        if (mUserNameTv.getText() != null)
        {
            String userName = mUserNameTv.getText()
                    .toString();
            if (getResources().getString(R.string.main_charge_click_for_consumer_card)
                    .equals(userName))
            {
                mUserNameTv.setTextColor(Color.parseColor("#999999"));
                mUserNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else
            {
                mUserNameTv.setTextColor(Color.parseColor("#3b4d61"));
                mUserNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        }
        
    }
    
    /**
     * Rewrites the six existing amounts in place without changing their checked flags. Example:
     * after case 100 an HWE/HT user's grid shows 100 to 1000, and this call restores 100, 300,
     * 500, 1000, 1500 and 3000.
     */
    private void setAmountsList()
    {
        if (mbHuaweiEmployee)
        {
            chargeAmounts.get(0)
                    .setAmounts(100);
            chargeAmounts.get(1)
                    .setAmounts(300);
            chargeAmounts.get(2)
                    .setAmounts(500);
            chargeAmounts.get(3)
                    .setAmounts(1000);
            chargeAmounts.get(4)
                    .setAmounts(1500);
            chargeAmounts.get(5)
                    .setAmounts(3000);
        }
        else
        {
            chargeAmounts.get(0)
                    .setAmounts(100);
            chargeAmounts.get(1)
                    .setAmounts(200);
            chargeAmounts.get(2)
                    .setAmounts(300);
            chargeAmounts.get(3)
                    .setAmounts(500);
            chargeAmounts.get(4)
                    .setAmounts(800);
            chargeAmounts.get(5)
                    .setAmounts(1000);
        }
    }
    
    /**
     * Handles the return from the success screen. With an own card, only a self charge refreshes
     * the balances. Without one, the charged number is adopted automatically when no card is
     * stored. The stored card is refreshed when it was the one charged or no number is set, and
     * for a different card the user is asked through saveLastCardNumberDialog.
     */
    private void dealSuccessBack()
    {
        LogUtil.i(TAG, "dealSuccessBack--->isChargeForOther:" + isChargeForOther);
        LogUtil.i(TAG, "dealSuccessBack--->msLastCardNumber:" + msLastCardNumber);
        LogUtil.i(TAG, "dealSuccessBack--->mChargeOtherNum:" + mChargeOtherNum);
        isWaitForCharge = false;
        if (mbHasOneCard)
        {
            if (!isChargeForOther)
            {
                mCardBalancePb.setVisibility(View.VISIBLE);
                mUnReceivedBalancePb.setVisibility(View.VISIBLE);
                mCardBalanceTv.setText(getResources().getString(R.string.loading));
                mUnReceivedBalanceTv.setText(getResources().getString(R.string.loading));
                EcardManager.getInstance()
                        .startQueryRemainBalanceTask(MainActivity.this, mCallback);
                EcardManager.getInstance()
                        .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
            }
        }
        else
        {
            if (TextUtils.isEmpty(msLastCardNumber))
            {
                // First consumer charge: the charged number becomes the stored card without
                // asking, matching the bFirst true passed to the success screen.
                msLastCardNumber = mChargeOtherNum;
                SharePreUtil.saveString(MainActivity.this, "last_consumer_card_number"
                        + LoginUtil.getUserName(), msLastCardNumber);
                isChargeForOther = false;
                chargeForOthersInputRl.setVisibility(View.GONE);
                mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                mChargeForOthersBtn.setVisibility(View.VISIBLE);
                mBack2YourselfBtn.setVisibility(View.GONE);
                mCardBalancePb.setVisibility(View.VISIBLE);
                mUnReceivedBalancePb.setVisibility(View.VISIBLE);
                mCardBalanceTv.setText(getResources().getString(R.string.loading));
                mUnReceivedBalanceTv.setText(getResources().getString(R.string.loading));
                EcardManager.getInstance()
                        .startQueryRemainBalanceTask(MainActivity.this, mCallback);
                EcardManager.getInstance()
                        .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
            }
            else
            {
                if (TextUtils.isEmpty(mChargeOtherNum) || mChargeOtherNum.equalsIgnoreCase(msLastCardNumber))
                {
                    isChargeForOther = false;
                    chargeForOthersInputRl.setVisibility(View.GONE);
                    mChargeForOthersBtn.setText(getResources().getString(R.string.main_charge_forothers2));
                    mChargeForOthersBtn.setVisibility(View.VISIBLE);
                    mBack2YourselfBtn.setVisibility(View.GONE);
                    mCardBalancePb.setVisibility(View.VISIBLE);
                    mUnReceivedBalancePb.setVisibility(View.VISIBLE);
                    mCardBalanceTv.setText(getResources().getString(R.string.loading));
                    mUnReceivedBalanceTv.setText(getResources().getString(R.string.loading));
                    EcardManager.getInstance()
                            .startQueryRemainBalanceTask(MainActivity.this, mCallback);
                    EcardManager.getInstance()
                            .startQueryUnReceivedBananceTask(MainActivity.this, mCallback);
                }
                else
                {
                    saveLastCardNumberDialog();
                }
            }
        }
    }
}
