/*
 * Shows the signed-in user's wallet charge records for the last three months in a list that
 * supports pull-to-refresh and paging. Once the activity exists, initData reads a key and a
 * session id stored for the user's employee number. If both are present, it attaches an adapter
 * and starts a refresh; otherwise it shows the empty view, and tapping that view retries.
 * onRefresh and onLoadMore build page parameters, and searchRechargeDetail encrypts them with the
 * stored key and sends them. The reply is decrypted by dealWalletBaseResponse and passed to
 * mCallback by code, which replaces or appends adapter data. The paging fields are state shared
 * between the request and the callback.
 */
package huawei.w3.ecard.onlinewallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.we.WeEmptyView;
import com.huawei.it.w3m.widget.xlistview.XListView;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.ChargeOrderDetailList;
import huawei.w3.ecard.bean.charge.ChargeOrderResult;
import huawei.w3.ecard.bean.charge.ChargeRecordsParams;
import huawei.w3.ecard.onlinewallet.adapter.WalletChargeRecordAdapter;
import huawei.w3.ecard.onlinewallet.model.OnlineWalletRequestManager;
import huawei.w3.ecard.onlinewallet.model.utils;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.request.services.GetChargeRecordService;
import huawei.w3.ecard.util.ANSI99MacUtils;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.SharePreUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONObject;

public class OnlineWalletChargeRecordsFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Built per instance from the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    protected XListView mXListView;

    protected RelativeLayout mRlEmpty;

    protected WeEmptyView mWeEmptyView;

    private WalletChargeRecordAdapter mChargeRecordAdapter;
    /**
     * Number of detail rows loaded so far, summed over all groups rather than counting groups;
     * compared with miTotalCount to decide whether load-more stays enabled.
     */
    private int miCurrentCount = 0;
    /**
     * Total record count taken from the most recent first-page response.
     */
    private int miTotalCount = 0;
    private int miPagSize = 20;
    /**
     * Page index starting at 1; it is raised before a load-more request and lowered back when that
     * request fails, so the next attempt asks for the same page.
     */
    private int miPagIndex = 1;
    /**
     * Set by onRefresh or onLoadMore and read when the reply arrives; it decides between replacing
     * and appending, and whether a failure rolls back the page index or shows the empty view.
     */
    private boolean mbLoadMore = false;
    /**
     * Set by dealWalletBaseResponse when the reply's msg equals one of its two listed values; it
     * forces the failure path.
     */
    private boolean mbNeedStop = false;
    private String msUserECardNO;
    /**
     * Key and session id stay empty strings until initData loads them from preferences.
     */
    private String msWalletDKey = "";
    private String msWalletSessionId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecard_fragment_history, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up in onCreateView, so both calls run after initView; initEvent
        // registers this fragment as the list listener before initData can start a refresh.
        initEvent();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh--->:");

        // A refresh resets paging, so its reply arrives as code 25 and replaces the list with page
        // 1.
        mbLoadMore = false;
        miPagIndex = 1;

        searchRechargeDetail(setSearchRechargeDetail(miPagIndex, miPagSize), false);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore--->:");
        // Another page is requested only while fewer rows are loaded than the total; for example,
        // a total of 45 with 40 rows loaded moves the page index from 2 to 3.
        if (miCurrentCount < miTotalCount) {
            mbLoadMore = true;
            miPagIndex++;

            searchRechargeDetail(setSearchRechargeDetail(miPagIndex, miPagSize), false);
        }
    }

    private void initView(View view) {
        LogUtil.i(TAG, "initView--->:");
        mXListView = view.findViewById(R.id.xlistview);
        mRlEmpty = view.findViewById(R.id.rl_empty);
        mWeEmptyView = view.findViewById(R.id.we_empty_view);
    }

    private void initData() {
        msUserECardNO = EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName());
        // Both values are stored under names suffixed with the employee number, so each user on
        // the device has separate entries.
        msWalletDKey = SharePreUtil.getString(getActivity(), "com.huawei.works.ecardsp_keyfactor_dkey" + msUserECardNO);
        msWalletSessionId = SharePreUtil.getString(getActivity(), "com.huawei.works.ecardsp_keyfactor_sessionid" + msUserECardNO);
        LogUtil.i(TAG, "initData--->msUserECardNO:" + msUserECardNO);
        // Only whether each value exists is logged, not its content.
        LogUtil.i(TAG, "initData--->msWalletDKey:" + (TextUtils.isEmpty(msWalletDKey) ? "empty" : "***"));
        LogUtil.i(TAG, "initData--->msWalletSessionId:" + (TextUtils.isEmpty(msWalletSessionId) ? "empty" : "***"));
        // Both values are needed, because the request encrypts with the key and sends the session
        // id; without them no request is made.
        if (!TextUtils.isEmpty(msWalletDKey) && !TextUtils.isEmpty(msWalletSessionId)) {
            // A new adapter is created on each call, so a retry from the empty view starts with an
            // empty list.
            mChargeRecordAdapter = new WalletChargeRecordAdapter(getActivity());
            mXListView.setAdapter(mChargeRecordAdapter);
            mXListView.autoRefresh();
        } else {
            showGetDataError();
        }
    }

    private void initEvent() {
        mXListView.setPullRefreshEnable(true);
        // Load-more stays off until a first page shows that more rows remain.
        mXListView.setPullLoadEnable(false);

        mXListView.setXListViewListener(this);
        // A tap reruns initData, which rereads preferences, so values saved after the screen
        // opened are picked up.
        mRlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void showGetDataError() {
        // Disabling load-more as well as hiding the list stops paging requests from a hidden list.
        mXListView.setVisibility(View.GONE);
        mXListView.setPullLoadEnable(false);
        mRlEmpty.setVisibility(View.VISIBLE);
        mWeEmptyView.showView(0, getResources().getString(R.string.str_online_wallet_parking_no_recharge_record), "");
    }

    /**
     * Handles replies by code: 25 is a first page, 31 an appended page and 40 a failure, and 42
     * shows a network alert. It is called from the response listener, which is set to run on the
     * main thread.
     */
    private RequestCallback mCallback = new RequestCallback() {
        @Override
        public void callBack(int what, Object object) {
            LogUtil.i(TAG, "callBack--->what:" + what);
            switch (what) {
                case 25:
                    mXListView.stopRefresh();
                    ChargeOrderResult result = (ChargeOrderResult) object;
                    // A first page with an empty result list counts as no data and shows the empty
                    // view.
                    if (result != null && result.getData() != null && result.getData().getResult().size() != 0) {
                        mXListView.setVisibility(View.VISIBLE);
                        mRlEmpty.setVisibility(View.GONE);
                        miTotalCount = result.getData().getRecordCount();
                        miCurrentCount = getCurrentSize(result.getData().getResult());
                        LogUtil.i(TAG, "callBack--->miTotalCount:" + miTotalCount);
                        LogUtil.i(TAG, "callBack--->miCurrentCount:" + miCurrentCount);
                        mChargeRecordAdapter.clearData();
                        mChargeRecordAdapter.addData(result);
                        // For example, a total of 45 with 20 rows loaded keeps load-more on, while
                        // 45 of 45 turns it off.
                        if (miTotalCount <= miCurrentCount) {
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                        mChargeRecordAdapter.notifyDataSetChanged();
                    } else {
                        showGetDataError();
                    }
                    break;
                case 31:
                    ChargeOrderResult moreResult = (ChargeOrderResult) object;
                    // Appended rows add to the running count instead of replacing it.
                    miCurrentCount += getCurrentSize(moreResult.getData().getResult());
                    LogUtil.i(TAG, "callBack--->miCurrentCount:" + miCurrentCount);
                    mChargeRecordAdapter.addData(moreResult);
                    mXListView.stopLoadMore();
                    if (miTotalCount <= miCurrentCount) {
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                    mChargeRecordAdapter.notifyDataSetChanged();
                    break;
                case 40:
                    LogUtil.i(TAG, "callBack--->mbLoadMore:" + mbLoadMore);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    // A failed refresh shows the empty view. A failed load-more keeps the loaded
                    // rows and steps the page index back.
                    if (!mbLoadMore) {
                        showGetDataError();
                    } else {
                        miPagIndex--;
                    }
                    break;
                case 42:
                    utils.showErrorInfo(getActivity(), getActivity().getResources().getString(R.string.network_alert));
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    if (mbLoadMore) {
                        miPagIndex--;
                    }
                    // After a network error, the empty view appears only if nothing has been
                    // loaded; rows already shown stay.
                    if (mChargeRecordAdapter.getAdapterData() == null || mChargeRecordAdapter.getAdapterData().size() == 0) {
                        showGetDataError();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 计算当前已加载的记录条数
     */
    private int getCurrentSize(List<ChargeOrderDetailList> result) {
        int size = 0;
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                size += result.get(i).getOrderDetailList().size();
            }
        }
        return size;
    }


    /**
     * The dates are recomputed on every call, so the window runs from three months before today to
     * today, both in yyyy-MM-dd. If the day changes between pages, later pages use a shifted
     * window.
     */
    private ChargeRecordsParams setSearchRechargeDetail(int pagIndex, int pagSize) {
        ChargeRecordsParams request = new ChargeRecordsParams();
        String userECardNO = EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        String start_date = sdf.format(calendar.getTime());
        String end_date = sdf.format(new Date());

        request.setUserECardNO(userECardNO);
        request.setStart_date(start_date);
        request.setEnd_date(end_date);
        request.setPage_index(pagIndex);
        request.setPage_size(pagSize);

        return request;
    }

    /**
     * 查询充值记录
     */
    private void searchRechargeDetail(final Object object, final boolean isShowLoading) {
        // The parameters' toString text is encrypted with the stored key, Base64-encoded and sent
        // as securityStr together with the session id. If encryption throws, securityStr stays
        // empty and the request is still sent.
        Map<String, String> params = new HashMap<>();
        String dataStr = object.toString();
        LogUtil.i(TAG, "searchRechargeDetail--->dataStr:" + dataStr);

        String securityStr = "";
        String sessionId = msWalletSessionId;

        try {
            byte[] bDkey = msWalletDKey.getBytes("UTF-8");
            byte[] bData = ANSI99MacUtils.tEncryptDES(bDkey, dataStr.getBytes("UTF-8"));
            securityStr = org.apachecl.commons.codec.binary.Base64.encodeBase64String(bData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("securityStr", securityStr);
        params.put("sessionId", sessionId);
        if (isShowLoading) {
            RequestDialogUtil.showLoadDialog(getActivity());
        }
        // submit is asynchronous, and the reply is handled in the listener below.
        RetrofitRequest<String> retrofitRequest = OnlineWalletRequestManager.getInstance().create_onlinewallet(GetChargeRecordService.class)
                .getChargeRecord(params);
        retrofitRequest.setResponseListener(new RetrofitResponseListener<String>() {
            @Override
            public void onResponse(RetrofitResponse<String> retrofitResponse) {
                String body = retrofitResponse.getBody();
                LogUtil.i(TAG, "searchRechargeDetail--->body:" + body);
                RequestDialogUtil.dismissLoadDialog();
                // The dialog is dismissed before this check so it never stays open. Returning
                // while the fragment is not added avoids touching views or getActivity after it
                // has left its activity.
                if (!isAdded()) {
                    return; // the screen was left before the answer came
                }
                // This must run before mbNeedStop is read, because it resets and sets that flag.
                String decryptedStr = dealWalletBaseResponse(getActivity(), body);
                if (!mbNeedStop) {
                    // Only a reply that contains encrypt_data, decrypts to non-empty text and
                    // parses to a result with data reaches code 25 or 31; anything else is
                    // reported as 40.
                    if (body.contains("encrypt_data")) {    //正常情况
                        if (!TextUtils.isEmpty(decryptedStr)) {
                            Gson gson = new Gson();
                            ChargeOrderResult result = gson.fromJson(decryptedStr, ChargeOrderResult.class);
                            if (result != null && result.getData() != null) {
                                if (mbLoadMore) {
                                    mCallback.callBack(31, result);
                                } else {
                                    mCallback.callBack(25, result);
                                }
                            } else {
                                mCallback.callBack(40, null);
                            }
                        } else {
                            mCallback.callBack(40, null);
                        }
                    } else {
                        mCallback.callBack(40, null);
                    }
                } else {
                    mCallback.callBack(40, null);
                }
            }

            @Override
            public void onFailure(BaseException e) {
                // A transport failure follows the same code 40 path as a bad reply, so paging
                // rollback or the empty view applies here too.
                LogUtil.e(TAG, "searchRechargeDetail--->e:" + e);
                RequestDialogUtil.dismissLoadDialog();
                if (!isAdded()) {
                    return; // the screen was left before the answer came
                }
                mCallback.callBack(40, null);
            }
        }).setResponseOnMainThread(true).submit();
    }

    /**
     * If the reply JSON has encrypt_data, it Base64-decodes and decrypts that with the stored key
     * and returns the plain text; otherwise it returns the reply unchanged. In both cases a
     * matching msg shows a toast and sets mbNeedStop. An exception returns whatever was assigned
     * so far, which is empty if the failure came before decryption.
     */
    private String dealWalletBaseResponse(Context context, String response) {
        String decryptedStr = "";
        // The flag is reset on every reply, so a stop from an earlier reply does not block later
        // ones.
        mbNeedStop = false;
        try {
            JSONObject jsonResult = new JSONObject(response);
            if (jsonResult != null && jsonResult.toString().contains("encrypt_data")) {  //正常情况
                String encrypt_data = jsonResult.getString("encrypt_data");
                if (encrypt_data != null) {
                    byte[] encrypt_datas = Base64.decodeBase64(encrypt_data);
                    byte[] dkey = msWalletDKey.getBytes("UTF-8");
                    // The key bytes come from UTF-8, while the decrypted bytes are turned into
                    // text with the platform default charset.
                    decryptedStr = new String(ANSI99MacUtils.tDecryptDES(dkey, encrypt_datas));

                    // opt returns an Object; a non-string msg makes this cast throw, which is
                    // caught below, and the decrypted text already assigned is still returned.
                    String message = (String) (new JSONObject(decryptedStr).opt("msg"));
                    if (message != null && (message.equals("获取对称秘钥失败") || message.equals("非法登录"))) {
                        mbNeedStop = true;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A reply without encrypt_data is returned as it is; searchRechargeDetail still
                // treats it as a failure because its body lacks that field.
                decryptedStr = response;

                String message = (String) (new JSONObject(decryptedStr).opt("msg"));
                if (message != null && (message.equals("获取对称秘钥失败") || message.equals("非法登录"))) {
                    mbNeedStop = true;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "dealWalletBaseResponse--->decryptedStr:" + decryptedStr);

        return decryptedStr;
    }
}
