/*
 * Shows the parking card only after the user's consent flag is set; otherwise it first opens the
 * terms screen and waits for its result. getCars fills mCars from the parking gateway with a
 * WSSE-signed request and chooses the first car. Taps on the car list and the amount grid set mCar
 * and mAmount, which recharge reads. recharge calls three parking services in order on a worker
 * thread, since each answer feeds the next, then pays through Alipay in place or through
 * WechatpayActivity in the host app. Alipay's result is shown back on the UI thread; WeChat's
 * arrives later in onNewIntent.
 */
package huawei.w3.ecard.parking.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.IAdminUtil;
import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.PayResult;
import huawei.w3.ecard.parking.entity.AllCarInfo;
import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.UserInfo;
import huawei.w3.ecard.parking.request.FuShiRequestManager;
import huawei.w3.ecard.parking.request.RequestManager;
import huawei.w3.ecard.parking.request.Services.GetCarInfoService;
import huawei.w3.ecard.parking.request.Services.GetChargeInfoService;
import huawei.w3.ecard.parking.request.Services.GetCollectionAccountInfoService;
import huawei.w3.ecard.parking.request.Services.GetPayURLService;
import huawei.w3.ecard.parking.request.Services.GetWeChatPayURLService;
import huawei.w3.ecard.parking.request.Services.GetWetchatChargeInfoService;
import huawei.w3.ecard.parking.request.UrlUtils;
import huawei.w3.ecard.parking.ui.adapter.CarNoAdapter;
import huawei.w3.ecard.parking.ui.adapter.PervalueAdapter;
import huawei.w3.ecard.parking.util.DialogUtil;
import huawei.w3.ecard.parking.util.GZIP;
import huawei.w3.ecard.parking.util.JsonParser;
import huawei.w3.ecard.parking.util.PreferencesWrapper;
import huawei.w3.ecard.parking.util.ResultCompress;
import huawei.w3.ecard.parking.util.Utils;
import huawei.w3.ecard.parking.util.WsseToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 停车卡首页: the parking terms until the user agrees to them, the employee's cars (parking
 * gateway), the chosen car's records, help, and top-up of the chosen car through the parking
 * services (the car park's collection account, the pay notify URL, then the recharge order),
 * paid with Alipay or WeChat Pay. WeChat's result comes back through the bundle route
 * "parkingActivity" in onNewIntent, read as ChargeDetailsActivity reads it.
 */
public class ParkingMainActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code of the terms screen; onActivityResult acts on no other code.
     */
    private static final int REQUEST_STATEMENT = 1;

    private final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName();

    private ListView mCarsLv;
    private TextView mCarTv;
    private GridView mAmountsGv;
    private CarNoAdapter mCarNoAdapter;
    private PervalueAdapter mPervalueAdapter;
    /**
     * Passed to CarNoAdapter in initView and filled in getCars, which then notifies that adapter;
     * final, so the adapter's reference and this field name the same list.
     */
    private final List<AllCarInfo> mCars = new ArrayList<AllCarInfo>();
    /** The chosen car, null while there is none. */
    private AllCarInfo mCar;
    /** The chosen amount's position, -1 while there is none. */
    private int mAmount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_main);
        initView();
        // The consent flag is keyed by user name, so each account on the device is checked
        // separately; with the flag unset (default false), cars load only after onActivityResult
        // reports agreement.
        if (PreferencesWrapper.getInstance(this).getPreferenceBooleanValue(
                "isAgreeParkingStatement" + LoginUtil.getUserName(), false)) {
            getCars();
        } else {
            startActivityForResult(new Intent(this, UseStatementActivity.class), REQUEST_STATEMENT);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mCarsLv = (ListView) findViewById(R.id.lv_parking_cars);
        mCarTv = (TextView) findViewById(R.id.tv_parking_car);
        mAmountsGv = (GridView) findViewById(R.id.gv_parking_amounts);
        mCarNoAdapter = new CarNoAdapter(this, mCars);
        mCarsLv.setAdapter(mCarNoAdapter);
        mCarsLv.setOnItemClickListener(this);
        // Fixed top-up amounts; recharge sends the chosen string as money, e.g. position 1 sends
        // "100".
        mPervalueAdapter = new PervalueAdapter(this, new ArrayList<String>(Arrays.asList("50", "100", "200", "500")));
        mAmountsGv.setAdapter(mPervalueAdapter);
        // The car list and the amount grid share this activity as listener, and onItemClick tells
        // them apart by the parent view.
        mAmountsGv.setOnItemClickListener(this);
        // The activity handles clicks on these four views, and onClick dispatches on their ids.
        findViewById(R.id.rl_parking_records).setOnClickListener(this);
        findViewById(R.id.rl_parking_help).setOnClickListener(this);
        findViewById(R.id.btn_parking_alipay).setOnClickListener(this);
        findViewById(R.id.btn_parking_wechat).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STATEMENT) {
            // only an agreement opens the card; a refusal leaves it
            if (resultCode == Activity.RESULT_OK) {
                getCars();
            } else {
                // Any result other than RESULT_OK, including the user backing out
                // (RESULT_CANCELED), closes the card.
                finish();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent from now on, not the one that first started
        // the activity.
        setIntent(intent);
        LogUtil.i(TAG, "onNewIntent--->intent:" + intent);
        // Only intents with this extra carry a pay result; a chargeResult of "success" counts as
        // paid, and any other value or a missing key counts as failed.
        if (intent.hasExtra("com.huawei.it.ecard")) {
            HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra("com.huawei.it.ecard");
            showPayResult("success".equals(data.get("chargeResult")));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mCarsLv) {
            chooseCar(mCars.get(position));
        } else {
            // read before the redraw: a second tap on the chosen amount clears it
            mPervalueAdapter.setItemSelected(position);
            mAmount = mPervalueAdapter.getItemSelected();
            mPervalueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_parking_records:
                // Records need a car; with none chosen, the tap does nothing.
                if (mCar != null) {
                    Intent intent = new Intent(this, ParkingRcordDetailActivity.class);
                    // The extras name the chosen car's plate, car park id and car park name.
                    intent.putExtra("carNo", mCar.getPlateNum());
                    intent.putExtra("parkID", mCar.getParkId());
                    intent.putExtra("parkName", mCar.getParkName());
                    startActivity(intent);
                }
                break;
            case R.id.rl_parking_help:
                startActivity(new Intent(this, QuestionAndHelpActivity.class));
                break;
            case R.id.btn_parking_alipay:
                // true selects Alipay, false WeChat Pay.
                recharge(true);
                break;
            case R.id.btn_parking_wechat:
                recharge(false);
                break;
        }
    }

    private void chooseCar(AllCarInfo car) {
        mCar = car;
        // A null car shows the no-car text; otherwise the park name and plate are joined by a
        // middle dot, e.g. park "A" and plate "B123" give "A·B123".
        mCarTv.setText(car == null ? getString(R.string.parking_main_no_car)
                : getString(R.string.parking_main_chosen_car, car.getParkName() + "\u00b7" + car.getPlateNum()));
    }

    /**
     * 获取用户下所有车牌信息; the first car is chosen.
     */
    private void getCars() {
        // Without a network the error view shows at once and no request is made.
        if (!NetworkUtils.isConnectivityAvailable()) {
            showNetErrorInfo(true);
            return;
        }
        // A new token per request gives each call its own nonce and creation time.
        WsseToken wsseToken = new WsseToken("YOUR_WSSE_USERNAME", "YOUR_WSSE_PASSWORD");
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
        headMap.put("X-WSSE", wsseToken.getWsseHeader());
        headMap.put("Content-Type", "application/json");
        // The gateway looks cars up by employee number, derived from the login user name.
        UserInfo userInfo = new UserInfo();
        userInfo.setEmployeeId(Utils.getEmployeeNumberByUserName(LoginUtil.getUserName()));
        // Both callbacks dismiss this dialog, whichever way the call ends.
        DialogUtil.showLoadDialog(this);
        FuShiRequestManager.getInstance().getRetrofit().create(GetCarInfoService.class).getCarInfo(headMap, userInfo)
                .enqueue(new Callback<CarRequestResult>() {
                    @Override
                    public void onResponse(Call<CarRequestResult> call, Response<CarRequestResult> response) {
                        DialogUtil.dismissLoadDialog();
                        LogUtil.i(TAG, "getCars--->result:" + response.body());
                        CarRequestResult result = response.body();
                        // A missing body, a nonzero errno, or data Gson can't read all become null
                        // and show the same failure text; an empty list is no failure and leaves
                        // no car chosen.
                        List<AllCarInfo> cars = result == null || result.getErrno() != 0 ? null
                                : new JsonParser<AllCarInfo>().parserFSList(result.getData(), AllCarInfo[].class);
                        if (cars == null) {
                            showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                            return;
                        }
                        // The cars are appended to the adapter's list, then the first becomes the
                        // chosen car, or none when the list is empty.
                        mCars.addAll(cars);
                        mCarNoAdapter.notifyDataSetChanged();
                        chooseCar(mCars.isEmpty() ? null : mCars.get(0));
                    }

                    @Override
                    public void onFailure(Call<CarRequestResult> call, Throwable throwable) {
                        DialogUtil.dismissLoadDialog();
                        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                    }
                });
    }

    /**
     * Tops the chosen car up by the chosen amount: the car park's collection account and the pay
     * channel's notify URL go into the recharge order, which Alipay pays here and WeChat Pay
     * through WechatpayActivity.
     */
    private void recharge(final boolean alipay) {
        // Both a car and an amount must be chosen; either one missing shows the same prompt.
        if (mCar == null || mAmount < 0) {
            toast(R.string.parking_main_choose_amount);
            return;
        }
        if (!NetworkUtils.isConnectivityAvailable()) {
            showNetErrorInfo(false);
            return;
        }
        // These copies are taken on the UI thread, so a tap during the request can't change what
        // the order is for.
        final AllCarInfo car = mCar;
        final String money = mPervalueAdapter.getItem(mAmount);
        final String employeeId = Utils.getEmployeeNumberByUserName(LoginUtil.getUserName());
        DialogUtil.showLoadDialog(this);
        // Each execute blocks until its answer arrives, and PayTask.pay blocks until Alipay
        // returns, so the whole chain runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // At most one of these is set when the chain succeeds; both stay null if any step
                // throws, and the UI step reports that as failure.
                String alipayResult = null;
                String wechat = null;
                try {
                    Retrofit retrofit = RequestManager.getInstance().getRetrofit();
                    // The same param object first queries the collection account, then gains the
                    // order fields below, so the park id goes into both requests.
                    JSONObject param = new JSONObject().put("parkId", car.getParkId());
                    JSONObject account = data(retrofit.create(GetCollectionAccountInfoService.class)
                            .getAccountInfo(params(param)).execute());
                    // Each pay channel has its own notify URL service.
                    JSONObject notify = data(alipay ? retrofit.create(GetPayURLService.class).getPayUrl().execute()
                            : retrofit.create(GetWeChatPayURLService.class).getPayUrl().execute());
                    // The order is the account query plus plate, employee, amount, channel,
                    // account id and notify URL; a missing accountId or notifyUrl makes getString
                    // throw and ends the top-up.
                    param.put("plateNum", car.getPlateNum()).put("employeeId", employeeId).put("money", money)
                            .put("payType", alipay ? "alipay" : "wechat").put("accountId", account.getString("accountId"))
                            .put("notifyUrl", notify.getString("notifyUrl"));
                    JSONObject order = data(alipay ? retrofit.create(GetChargeInfoService.class).getChargeInfo(params(param)).execute()
                            : retrofit.create(GetWetchatChargeInfoService.class).getChargeInfo(params(param)).execute());
                    LogUtil.i(TAG, "recharge--->order:" + order);
                    if (alipay) {
                        // PayTask needs the activity to show Alipay's screen; true asks it to show
                        // its loading view.
                        alipayResult = new PayTask(ParkingMainActivity.this).pay(order.getString("payInfo"), true);
                    } else {
                        // The six order fields are joined with "#" in this fixed order: appid,
                        // partnerid, prepayid, noncestr, timestamp, sign.
                        wechat = order.getString("appid") + "#" + order.getString("partnerid") + "#"
                                + order.getString("prepayid") + "#" + order.getString("noncestr") + "#"
                                + order.getString("timestamp") + "#" + order.getString("sign");
                    }
                } catch (Exception e) {
                    // A network error, a service code other than "0", or a missing field all end
                    // here, leaving both results null.
                    LogUtil.e(TAG, "recharge--->e:" + e);
                }
                // Final copies, so the UI runnable can read the outcome.
                final String payResult = alipayResult;
                final String wechatInfo = wechat;
                // The dialog and toasts must be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissLoadDialog();
                        if (payResult != null) {
                            // A status of "8000" gets a toast asking the user to confirm rather
                            // than a result; "9000" counts as paid and any other status as failed.
                            String status = new PayResult(payResult).getResultStatus();
                            if (TextUtils.equals(status, "8000")) {
                                toast(R.string.parking_main_payment_result_confirmation);
                            } else {
                                showPayResult(TextUtils.equals(status, "9000"));
                            }
                        } else if (wechatInfo != null) {
                            payByWeChat(wechatInfo);
                        } else {
                            toast(R.string.obtain_data_failed);
                        }
                    }
                });
            }
        }, "EcardBundle #ParkingMainActivity#recharge").start();
    }

    /** The service's answer, unpacked; an error answer throws. */
    private static JSONObject data(RetrofitResponse<ResultCompress> response) throws Exception {
        // getBody is null when the call itself failed, and the message is then the call's
        // exception; otherwise any code but "0" throws with the service's msg.
        ResultCompress result = response.getBody();
        if (result == null || !"0".equals(result.getCode())) {
            throw new IOException(result == null ? String.valueOf(response.getException()) : result.getMsg());
        }
        // The data is gzip in Base64 and must unpack to a JSON object, or the JSONException goes
        // to the caller.
        return new JSONObject(GZIP.uncompress(result.getData()));
    }

    /** The query of a parking service: "param", the packed JSON. */
    private static Map<String, String> params(JSONObject param) {
        // The whole JSON travels as the single "param" value, which UrlUtils.getEncryptedParamMap
        // turns into the query map that is sent.
        HashMap<String, String> query = new HashMap<String, String>();
        query.put("param", param.toString());
        return UrlUtils.getEncryptedParamMap(query);
    }

    private void payByWeChat(String wechat) {
        Intent intent = new Intent();
        // WechatpayActivity is in the host app, so it is named by a class string against the host
        // context; FLAG_ACTIVITY_NEW_TASK lets a context other than an activity start it.
        intent.setClassName(IAdminUtil.getHostApplicationContext(this), "huawei.w3.wxapi.WechatpayActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wechat", wechat);
        intent.putExtra("activity_type", 3);
        IAdminUtil.getHostApplicationContext(this).startActivity(intent);
        LogUtil.i(TAG, "payByWeChat--->wechat:" + wechat);
    }

    private void showPayResult(boolean paid) {
        toast(paid ? R.string.parking_main_recharge_paid : R.string.charge_record_failed);
    }
}
