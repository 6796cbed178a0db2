/*
 * Shows the detail rows for one vehicle, looked up by the plate number and park ID passed in the
 * launching intent. onCreate reads those extras, finds the views, wires the clicks and then calls
 * getData. getData checks connectivity, builds WSSE-signed headers and a
 * DelayConsumerDetailsRequest, and enqueues a Retrofit call. The callback parses the body into
 * mList and either shows it through a fresh adapter or shows the empty view with a failure text.
 * Tapping the empty view calls getData again, so a failed load can be retried.
 */
package huawei.w3.ecard.onlinewallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.widget.we.WeEmptyView;
import com.huawei.it.w3m.widget.xlistview.XListView;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.onlinewallet.adapter.OnlineWalletMonthyCardDetailsAdapter;
import huawei.w3.ecard.onlinewallet.model.utils;
import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.DelayConsumerDetailsRequest;
import huawei.w3.ecard.parking.entity.DelayConsumerDetailsResponse;
import huawei.w3.ecard.parking.request.FuShiRequestManager;
import huawei.w3.ecard.parking.request.Services.DelayConsumerDetails;
import huawei.w3.ecard.parking.util.JsonParser;
import huawei.w3.ecard.parking.util.WsseToken;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.ui.activity.IAdminBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineWalletMonthyCardDetails extends IAdminBaseActivity implements View.OnClickListener {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    protected Context mContext;
    protected ImageButton mBtnBack;
    protected TextView mTvTitle;
    private XListView mXListView;
    private WeEmptyView mWeEmptyView;
    /**
     * The rows from the latest parse. Each non-null response body clears and refills this same
     * list object, and the new adapter is built over it.
     */
    private List<DelayConsumerDetailsResponse> mList = new ArrayList<>();
    /**
     * Taken from the "carNo" extra and sent unchanged as the plate number. It stays null if the
     * extra is missing.
     */
    private String msPlateNum;
    /**
     * Taken from the "parkID" extra and sent unchanged as the park ID.
     */
    private String msParkId;
    private OnlineWalletMonthyCardDetailsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinewallet_monthycard_details);

        mContext = this;
        LogUtil.i(TAG, "onCreate--->savedInstanceState:" + savedInstanceState);
        if (getIntent() != null) {
            msPlateNum = getIntent().getStringExtra("carNo");
            msParkId = getIntent().getStringExtra("parkID");
        }
        // Views must be found before initEvent attaches listeners to them, and both must be done
        // before initData, whose response handling writes to those views.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick--->v:" + v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // A tap on the empty view reruns the same request as a retry.
            case R.id.we_empty_view:
                getData();
                break;

            default:
                break;
        }
    }

    protected void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mXListView = (XListView) findViewById(R.id.xlv);
        mWeEmptyView = (WeEmptyView) findViewById(R.id.we_empty_view);
    }

    protected void initEvent() {
        mBtnBack.setOnClickListener(this);
        // Both pull gestures are turned off, so the list changes only when getData completes.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(false);
        mWeEmptyView.setOnClickListener(this);
    }

    protected void initData() {
        getData();
    }

    private void getData() {
        LogUtil.i(TAG, "getData--->:");

        // When offline, only a message is shown; no request is sent and the visible views keep
        // their state.
        if (!NetworkUtils.isConnectivityAvailable()) {
            utils.showQuiteInfo(OnlineWalletMonthyCardDetails.this, getResources().getString(R.string.network_alert));
        } else {
            // The token built from these credentials yields the X-WSSE value, and the
            // Authorization header below declares the UsernameToken profile that goes with it.
            WsseToken wsseToken = new WsseToken("YOUR_WSSE_USERNAME", "YOUR_WSSE_PASSWORD");

            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
            headMap.put("X-WSSE", wsseToken.getWsseHeader());
            headMap.put("Content-Type", "application/json");

            DelayConsumerDetailsRequest request = new DelayConsumerDetailsRequest();
            request.setPlateNum(msPlateNum);
            request.setParkId(msParkId);

            LogUtil.i(TAG, "getData--->request:" + request.toString());

            // The dialog opens before the call is enqueued, and both onResponse and onFailure
            // close it.
            RequestDialogUtil.showLoadDialog(OnlineWalletMonthyCardDetails.this);

            FuShiRequestManager.getInstance().getRetrofit().create(DelayConsumerDetails.class).delayConsumerDetails(headMap, request).enqueue(new Callback<CarRequestResult>() {
                @Override
                public void onResponse(Call<CarRequestResult> call, Response<CarRequestResult> response) {
                    RequestDialogUtil.dismissLoadDialog();
                    LogUtil.i(TAG, "getData--->result:" + response.body());
                    CarRequestResult carRequestResult = response.body();
                    // Retrofit gives a null body for unsuccessful HTTP responses. In that case
                    // mList is not cleared, so the size check below sees whatever an earlier load
                    // left in it.
                    if (carRequestResult != null) {
                        mList.clear();

                        // The data payload is parsed as an array of detail objects. A null or
                        // empty result leaves mList empty after the clear, which leads to the
                        // empty view below.
                        List<DelayConsumerDetailsResponse> cars = new JsonParser<DelayConsumerDetailsResponse>().parserFSList(carRequestResult.getData(), DelayConsumerDetailsResponse[].class);
                        if (cars != null && cars.size() > 0) {
                            for (int i = 0; i < cars.size(); i++) {
                                mList.add(cars.get(i));
                            }
                        }
                    }

                    // A new adapter is created on every non-empty result rather than reusing
                    // mAdapter.
                    if (mList.size() > 0) {
                        mAdapter = new OnlineWalletMonthyCardDetailsAdapter(mContext, mList);
                        mXListView.setAdapter(mAdapter);
                        mXListView.setVisibility(View.VISIBLE);
                        mWeEmptyView.setVisibility(View.GONE);
                    } else {
                        mXListView.setVisibility(View.GONE);
                        mWeEmptyView.setVisibility(View.INVISIBLE);
                        mWeEmptyView.showView(0, getResources().getString(R.string.obtain_data_failed), "");
                    }
                }

                @Override
                public void onFailure(Call<CarRequestResult> call, Throwable throwable) {
                    RequestDialogUtil.dismissLoadDialog();
                    LogUtil.i(TAG, "getData--->onFailure:" + throwable);
                    mXListView.setVisibility(View.GONE);
                    mWeEmptyView.setVisibility(View.INVISIBLE);
                    mWeEmptyView.showView(0, getResources().getString(R.string.obtain_data_failed), "");
                }
            });
        }

    }
}
