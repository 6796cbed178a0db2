/*
 * Shows the details of one parking account record: plate, park, amount, payment channel, time and
 * balance. onCreate reads the plate, park ID and a serialized ParkingConsumeBase from the
 * launching Intent. initView then binds the views and shows the plate. If a connection is
 * available, getRechargeDetailData sends one asynchronous Retrofit request with WSSE headers;
 * otherwise the network error view is shown. The callback closes the loading dialog and fills the
 * remaining views, so initView must have run before the request is made.
 */
package huawei.w3.ecard.parking.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.w3m.appmanager.utility.NetworkUtils;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.parking.entity.ParkingConsumeDetailVO;
import huawei.w3.ecard.parking.entity.SingleConsumerDetailsParams;
import huawei.w3.ecard.parking.request.FuShiRequestManager;
import huawei.w3.ecard.parking.request.Services.SingleConsumerDetailsServices;
import huawei.w3.ecard.parking.util.DialogUtil;
import huawei.w3.ecard.parking.util.JsonParser;
import huawei.w3.ecard.parking.util.Utils;
import huawei.w3.ecard.parking.util.WsseToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParkingRechargeDetailActivity extends MyBaseActivity {
    /**
     * The log tag carries the runtime simple class name, so subclasses log under their own name.
     */
    private final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();

    private TextView rechargeDetailCarNoTv;
    private TextView rechargeDetailParkTv;
    private TextView rechargeDetailMoneyTv;
    private TextView rechargeDetailHint;
    private TextView rechargeDetailBalanceHint;
    private TextView rechargeDetailTypeTv;
    private TextView rechargeDetailTimeTv;
    private TextView rechargeDetailBalanceTv;

    private String carNo;
    private String parkID;
    private ParkingConsumeBase mParkingConsumeBase;
    private SimpleDateFormat sdf;
    /**
     * sdfT is the single display pattern, created in initView; sdf is rebuilt for each response to
     * match how the server wrote the out time.
     */
    private SimpleDateFormat sdfT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_parking_recharge_detail);

        // The extras are read before initView because initView writes carNo into its view; an
        // extra that is missing comes back null.
        carNo = getIntent().getStringExtra("carNo");
        parkID = getIntent().getStringExtra("parkID");
        mParkingConsumeBase = (ParkingConsumeBase) getIntent().getSerializableExtra("ParkingConsumeBase");

        // initView must come first, because the network callback writes into these views and
        // formats with sdfT.
        initView();
        if (!NetworkUtils.isConnectivityAvailable()) {
            showNetErrorInfo(true);
        } else {
            getRechargeDetailData();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        rechargeDetailCarNoTv = (TextView) findViewById(R.id.rechargeDetailCarNoTv);
        rechargeDetailParkTv = (TextView) findViewById(R.id.rechargeDetailParkTv);
        rechargeDetailMoneyTv = (TextView) findViewById(R.id.rechargeDetailMoneyTv);
        rechargeDetailHint = (TextView) findViewById(R.id.rechargeDetailHint);
        rechargeDetailBalanceHint = (TextView) findViewById(R.id.rechargeDetailBalanceHint);
        // Appends a colon to the label text already set by the layout.
        rechargeDetailHint.append(":");
        rechargeDetailBalanceHint.append(":");
        rechargeDetailTypeTv = (TextView) findViewById(R.id.rechargeDetailTypeTv);
        rechargeDetailTimeTv = (TextView) findViewById(R.id.rechargeDetailTimeTv);
        rechargeDetailBalanceTv = (TextView) findViewById(R.id.rechargeDetailBalanceTv);

        rechargeDetailCarNoTv.setText(carNo);
        sdfT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void getRechargeDetailData() {
        // No request is sent when the plate is empty or no record was passed in, so only the plate
        // is shown; parkID is not checked here.
        if (!TextUtils.isEmpty(carNo) && mParkingConsumeBase != null) {
            final WsseToken wsseToken = new WsseToken("YOUR_USERNAME", "YOUR_PASSWORD");
            Map<String, String> headMap = new HashMap<>();
            // The Authorization value announces the WSSE UsernameToken profile, and X-WSSE carries
            // the header built by the token object.
            headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
            headMap.put("X-WSSE", wsseToken.getWsseHeader());
            headMap.put("Content-Type", "application/json");

            SingleConsumerDetailsParams params = new SingleConsumerDetailsParams();
            params.setPlateNum(carNo);
            params.setParkId(parkID);
            // The record's id and type, taken from the list entry, select which single record the
            // server returns.
            params.setId(mParkingConsumeBase.getId());
            params.setType(mParkingConsumeBase.getType());
            LogUtil.i(TAG, "getRechargeDetailData params: " + params.toString());
            // The loading dialog opens before enqueue, and each of the two callback paths
            // dismisses it.
            DialogUtil.showLoadDialog(this);
            Call<CarRequestResult> call = FuShiRequestManager.getInstance().getRetrofit().create(SingleConsumerDetailsServices.class)
                    .getSingleConsumerDetails(headMap, params);
            call.enqueue(new Callback<CarRequestResult>() {
                @Override
                public void onResponse(Call<CarRequestResult> call, Response<CarRequestResult> response) {
                    DialogUtil.dismissLoadDialog();
                    LogUtil.i(TAG, "getRechargeDetailData result: " + response.body());
                    CarRequestResult result = response.body();
                    // A null body, which Retrofit gives for non-2xx replies, or a non-zero errno
                    // leaves the views unchanged and shows no message; onFailure covers only
                    // transport errors.
                    if (result != null && result.getErrno() == 0) {
                        ParkingConsumeDetailVO mParkingConsumeDetailVO = new JsonParser<ParkingConsumeDetailVO>().
                                parserFSEntity(result.getData(), ParkingConsumeDetailVO.class);
                        if (mParkingConsumeDetailVO != null) {
                            // The park name replaces the layout's text only when it is non-empty.
                            if (!TextUtils.isEmpty(mParkingConsumeDetailVO.getParkName())) {
                                rechargeDetailParkTv.setText(mParkingConsumeDetailVO.getParkName());
                            }
                            rechargeDetailMoneyTv.setText(Utils.formatNumber(mParkingConsumeDetailVO.getExpenditure())
                                    + getResources().getString(R.string.money_unit_yuan));
                            rechargeDetailTypeTv.setText(mParkingConsumeDetailVO.getPayChannel());
                            if (!TextUtils.isEmpty(mParkingConsumeDetailVO.getOutTime())) {
                                // An out time with a fractional second, such as one ending in
                                // ":30.250", needs the .SSS pattern; without a dot the plain
                                // pattern is used, and sdfT then shows both forms without the
                                // fraction.
                                if (mParkingConsumeDetailVO.getOutTime().contains(".")) {
                                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                } else {
                                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                }
                                try {
                                    Date date = sdf.parse(mParkingConsumeDetailVO.getOutTime());
                                    rechargeDetailTimeTv.setText(sdfT.format(date));
                                } catch (ParseException e) {
                                    if (!TextUtils.isEmpty(e.getMessage())) {
                                        LogUtil.i("Exception", e.getMessage());
                                    }
                                }
                            }
                            // The balance is set whether or not the time parsed.
                            rechargeDetailBalanceTv.setText(Utils.formatNumber(mParkingConsumeDetailVO.getBalance())
                                    + getResources().getString(R.string.money_unit_yuan));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CarRequestResult> call, Throwable throwable) {
                    DialogUtil.dismissLoadDialog();
                    // Network or conversion failures show a generic "failed to obtain data"
                    // message.
                    showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                }
            });
        }
    }
}
