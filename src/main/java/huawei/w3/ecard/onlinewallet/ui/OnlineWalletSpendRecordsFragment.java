/*
 * Lists the signed-in user's wallet spend records for the last three months, 20 records per page,
 * with pull-to-refresh and load-more. initData loads a DES key and a session id saved per employee
 * number; searchSales encrypts the query with that key and sends it with the session id.
 * dealWalletBaseResponse decrypts the answer and may set mbNeedStop. searchSales then passes a
 * result code to mCallback: 26 for a first page, 32 for a further page, 41 for a failure. The
 * callback updates the adapter, the paging counters and the empty view, using mbLoadMore to tell a
 * refresh from a load-more.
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
import huawei.w3.ecard.bean.spend.SpendRecordsParams;
import huawei.w3.ecard.onlinewallet.adapter.WalletSpendRecordAdapter;
import huawei.w3.ecard.onlinewallet.model.OnlineWalletRequestManager;
import huawei.w3.ecard.onlinewallet.model.WalletSpendOrderDetailList;
import huawei.w3.ecard.onlinewallet.model.WalletSpendOrderResult;
import huawei.w3.ecard.onlinewallet.model.utils;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.request.services.GetSpendRecordService;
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

public class OnlineWalletSpendRecordsFragment extends Fragment implements XListView.IXListViewListener {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    protected XListView mXListView;
    protected RelativeLayout mRlEmpty;
    protected WeEmptyView mWeEmptyView;
    private WalletSpendRecordAdapter mSpendRecordAdapter;
    private String msUserECardNO;
    /**
     * Sums the order-detail entries received so far, not the number of groups. It is compared
     * against miTotalCount to decide whether more pages exist.
     */
    private int miCurrentCount = 0;
    /**
     * The server's recordCount from the latest first page.
     */
    private int miTotalCount = 0;
    private int miPagSize = 20;
    /**
     * A 1-based page number. Refresh resets it to 1, load-more increments it first, and a failed
     * load-more decrements it again.
     */
    private int miPagIndex = 1;
    /**
     * True while the latest request is a load-more. It decides between codes 32 and 26 and whether
     * a failure rolls back miPagIndex.
     */
    private boolean mbLoadMore = false;
    /**
     * Reset and possibly set by every dealWalletBaseResponse call. When set, searchSales reports
     * failure whatever the body holds.
     */
    private boolean mbNeedStop = false;
    /**
     * The DES key text whose UTF-8 bytes encrypt requests and decrypt replies. It is loaded from
     * shared preferences in initData.
     */
    private String msWalletDKey = "";
    private String msWalletSessionId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ecard_fragment_history, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs here rather than in onCreateView because initData needs getActivity for shared
        // preferences.
        super.onActivityCreated(savedInstanceState);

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

    /**
     * Dispatches results on the main thread, since searchSales asks for main-thread responses.
     * Code 26 replaces the list, 32 appends to it, 41 handles a failed or refused answer, and 42
     * shows a network alert.
     */
    private RequestCallback mCallback = new RequestCallback() {
        @Override
        public void callBack(int what, Object object) {
            LogUtil.i(TAG, "callBack--->what:" + what);
            switch (what) {
                case 26: {
                    mXListView.stopRefresh();

                    WalletSpendOrderResult result = (WalletSpendOrderResult) object;

                    // A first page with no groups counts as no records and shows the error view
                    // rather than an empty list.
                    if (result != null && result.getData() != null && result.getData().getResult().size() != 0) {
                        mXListView.setVisibility(View.VISIBLE);
                        mRlEmpty.setVisibility(View.GONE);

                        miTotalCount = result.getData().getRecordCount();
                        miCurrentCount = getCurrentSize(result.getData().getResult());

                        LogUtil.i(TAG, "callBack--->miTotalCount:" + miTotalCount);
                        LogUtil.i(TAG, "callBack--->miCurrentCount:" + miCurrentCount);

                        // A refresh discards earlier pages before adding the new one.
                        mSpendRecordAdapter.clearData();
                        mSpendRecordAdapter.addData(result);

                        // For example, recordCount 45 and a first page whose groups hold 8 and 12
                        // details gives 20 < 45, so load-more is enabled. Pages 2 and 3 then bring
                        // the count to 40 and 45, and load-more turns off.
                        if (miTotalCount <= miCurrentCount) {
                            mXListView.setPullLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                        mSpendRecordAdapter.notifyDataSetChanged();
                    } else {
                        showGetDataError();
                    }
                }
                break;
                case 32: {
                    WalletSpendOrderResult moreResult = (WalletSpendOrderResult) object;
                    // searchSales sends code 32 only when getData() is non-null, so
                    // moreResult.getData() can be read without a check.
                    miCurrentCount = miCurrentCount + getCurrentSize(moreResult.getData().getResult());

                    LogUtil.i(TAG, "callBack--->miCurrentCount:" + miCurrentCount);

                    mSpendRecordAdapter.addData(moreResult);
                    mXListView.stopLoadMore();
                    if (miTotalCount <= miCurrentCount) {
                        mXListView.setPullLoadEnable(false);
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                    mSpendRecordAdapter.notifyDataSetChanged();
                }
                break;
                case 41: {
                    LogUtil.i(TAG, "callBack--->mbLoadMore:" + mbLoadMore);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    // A failed refresh replaces the list with the error view. A failed load-more
                    // keeps the rows already shown and steps the page back so the next pull asks
                    // for the same page again.
                    if (!mbLoadMore) {
                        showGetDataError();
                    } else {
                        miPagIndex--;
                    }
                }
                break;
                case 42: {
                    utils.showErrorInfo(getActivity(), getActivity().getResources().getString(R.string.network_alert));
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    if (mbLoadMore) {
                        miPagIndex--;
                    }

                    // The error view appears only when nothing has been loaded yet, so rows
                    // already shown stay visible after a network alert.
                    if (mSpendRecordAdapter.getAdapterData() == null || mSpendRecordAdapter.getAdapterData().size() == 0) {
                        showGetDataError();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh--->:");
        mbLoadMore = false;
        // Restarts paging from page 1, and mbLoadMore false makes a success arrive as code 26.
        miPagIndex = 1;
        searchSales(setSearchSales(miPagIndex, miPagSize), false);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore--->:");
        // Ignores the pull once every reported record has arrived, so miPagIndex cannot run past
        // the last page.
        if (miCurrentCount < miTotalCount) {
            mbLoadMore = true;
            miPagIndex++;
            searchSales(setSearchSales(miPagIndex, miPagSize), false);
        }

    }

    private void initView(View view) {
        LogUtil.i(TAG, "initView--->:");
        mXListView = (XListView) view.findViewById(R.id.xlistview);
        mRlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        mWeEmptyView = (WeEmptyView) view.findViewById(R.id.we_empty_view);
    }

    private void initData() {
        msUserECardNO = EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName());
        // The key and session id are stored per user, under a fixed prefix followed by the
        // employee number.
        msWalletDKey = SharePreUtil.getString(getActivity(), "com.huawei.works.ecardsp_keyfactor_dkey" + msUserECardNO);
        msWalletSessionId = SharePreUtil.getString(getActivity(), "com.huawei.works.ecardsp_keyfactor_sessionid" + msUserECardNO);
        LogUtil.i(TAG, "initData--->msUserECardNO:" + msUserECardNO);

        // Both values are needed to encrypt the request and sign it with a session. If either is
        // empty, no request is made and the error view shows instead. Loading is started through
        // the list's autoRefresh.
        if (!TextUtils.isEmpty(msWalletDKey) && !TextUtils.isEmpty(msWalletSessionId)) {
            mSpendRecordAdapter = new WalletSpendRecordAdapter(getActivity());
            mXListView.setAdapter(mSpendRecordAdapter);
            mXListView.autoRefresh();
        } else {
            showGetDataError();
        }
    }

    private void initEvent() {
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        // Tapping the empty area reruns initData, which reloads the key and session id before
        // trying again.
        mRlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void showGetDataError() {
        mXListView.setVisibility(View.GONE);
        // Stops load-more pulls while the list is hidden.
        mXListView.setPullLoadEnable(false);
        mRlEmpty.setVisibility(View.VISIBLE);
        mWeEmptyView.showView(0, getResources().getString(R.string.str_online_wallet_parking_no_expenses_record), "");
    }

    /**
     * Counts the detail entries inside every group. For example, groups holding 3, 0 and 5 details
     * give 8. A null list gives 0.
     */
    private int getCurrentSize(List<WalletSpendOrderDetailList> result) {
        int size = 0;
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                size = size + result.get(i).getOrderDetailList().size();
            }
        }
        return size;
    }

    //设置查询条件
    private SpendRecordsParams setSearchSales(int pagIndex, int pagSize) {
        SpendRecordsParams request = new SpendRecordsParams();

        String userECardNO = EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName());

        //先默认查询最近的3个月的数据
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Calendar.add keeps the day of month where it can and clamps it otherwise. From the 31st,
        // going back into a 30-day month gives the 30th.
        Calendar calendar = Calendar.getInstance();
        //默认取3个月的数据
        int iMonth = 3;
        calendar.add(Calendar.MONTH, -iMonth);
        String start_date = sdf.format(calendar.getTime());
        // The end date is today, so the window covers three calendar months up to and including
        // today.
        String end_date = sdf.format(new Date());

        request.setUserECardNO(userECardNO);
        request.setStart_date(start_date);
        request.setEnd_date(end_date);
        request.setPage_index(pagIndex);
        request.setPage_size(pagSize);

        return request;
    }

    //请求数据
    private void searchSales(Object object, boolean isShowLoading) {
        Map<String, String> params = new HashMap<>();

        // The params' toString output is what gets encrypted, so the server depends on that exact
        // text format.
        String dataStr = object.toString();

        LogUtil.i(TAG, "searchSales--->dataStr:" + dataStr);

        String securityStr = "";
        String sessionId = msWalletSessionId;
        byte[] bDkey = null;
        byte[] bData = null;
        // If encryption fails, the exception is only printed, securityStr stays empty, and the
        // request is still sent with it.
        try {
            bDkey = msWalletDKey.getBytes("UTF-8");
            bData = ANSI99MacUtils.tEncryptDES(bDkey, dataStr.getBytes("UTF-8"));

            securityStr = Base64.encodeBase64String(bData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("securityStr", securityStr);
        params.put("sessionId", sessionId);

        // Both callers pass false, so no dialog opens here, though both response paths still call
        // dismiss.
        if (isShowLoading) {
            RequestDialogUtil.showLoadDialog(getActivity());
        }

        RetrofitRequest<String> retrofitRequest = OnlineWalletRequestManager.getInstance().create_onlinewallet(GetSpendRecordService.class).getWalletSpendRecord(params);
        retrofitRequest.setResponseListener(new RetrofitResponseListener<String>() {
            @Override
            public void onResponse(RetrofitResponse<String> retrofitResponse) {
                String body = retrofitResponse.getBody();
                LogUtil.i(TAG, "searchSales--->body:" + body);
                RequestDialogUtil.dismissLoadDialog();
                // Returns early if the fragment is no longer attached, so getActivity and the
                // views are not used after it has been removed.
                if (!isAdded()) {
                    return; // the screen was left before the answer came
                }

                //处理钱包统一的返回数据格式
                String decryptedStr = dealWalletBaseResponse(getActivity(), body);

                // The check has to follow dealWalletBaseResponse, because that call resets
                // mbNeedStop and may set it for this response.
                if (mbNeedStop) {
                    mCallback.callBack(41, null);
                } else {
                    // Only an answer carrying encrypt_data and decrypting to non-empty text can
                    // succeed. Any other reply is reported as code 41.
                    if (body.contains("encrypt_data")) {
                        if (TextUtils.isEmpty(decryptedStr)) {
                            mCallback.callBack(41, null);
                        } else {
                            Gson gson = new Gson();
                            WalletSpendOrderResult result = gson.fromJson(decryptedStr, WalletSpendOrderResult.class);
                            // A JSON answer without a data object is treated as a failure. With
                            // data present, mbLoadMore picks between appending and replacing.
                            if (result != null && result.getData() != null) {
                                if (mbLoadMore) {
                                    mCallback.callBack(32, result);
                                } else {
                                    mCallback.callBack(26, result);
                                }
                            } else {
                                mCallback.callBack(41, null);
                            }
                        }
                    } else {
                        mCallback.callBack(41, null);
                    }
                }
            }

            @Override
            public void onFailure(BaseException e) {
                LogUtil.e(TAG, "searchSales--->e:" + e);
                RequestDialogUtil.dismissLoadDialog();
                if (!isAdded()) {
                    return; // the screen was left before the answer came
                }
                mCallback.callBack(41, null);
            }
        }).setResponseOnMainThread(true).submit();
    }

    //处理钱包统一的返回数据格式
    private String dealWalletBaseResponse(Context context, String response) {
        // Returns the decrypted text, or the raw response when it has no encrypt_data field.
        // Whenever a reply carries one of the two listed messages, it also sets mbNeedStop and
        // shows that message.
        String decryptedStr = "";
        // Cleared first so that a refusal seen in an earlier response does not block this one.
        mbNeedStop = false;
        try {
            JSONObject jsonResult = new JSONObject(response);

            if (jsonResult != null && jsonResult.toString().contains("encrypt_data")) {
                String encrypt_data = jsonResult.getString("encrypt_data");

                if (encrypt_data != null) {
                    byte[] encrypt_datas = Base64.decodeBase64(encrypt_data);
                    byte[] dkey = msWalletDKey.getBytes("UTF-8");
                    // The decrypted bytes are turned into a String with the platform default
                    // charset, not an explicit UTF-8.
                    decryptedStr = new String(ANSI99MacUtils.tDecryptDES(dkey, encrypt_datas));

                    JSONObject decrypteJson = new JSONObject(decryptedStr);
                    String message = (String) decrypteJson.opt("msg");
                    // Only an exact match with one of these two messages stops processing. Any
                    // other msg value passes through unchanged.
                    if (message != null && (message.equals("获取对称秘钥失败") || message.equals("非法登录"))) {
                        mbNeedStop = true;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Unencrypted replies are checked for the same stop messages. searchSales still
                // reports them as code 41, because the body lacks encrypt_data.
                decryptedStr = response;

                JSONObject decrypteJson = new JSONObject(decryptedStr);
                String message = (String) decrypteJson.opt("msg");
                if (message != null && (message.equals("获取对称秘钥失败") || message.equals("非法登录"))) {
                    mbNeedStop = true;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any parse or decryption error is swallowed. The method then returns whatever
            // decryptedStr held at that point: empty if decryption never finished, or the
            // decrypted text if only its JSON parse failed.
            e.printStackTrace();
        }
        LogUtil.i(TAG, "dealWalletBaseResponse--->decryptedStr:" + decryptedStr);
        return decryptedStr;
    }
}
