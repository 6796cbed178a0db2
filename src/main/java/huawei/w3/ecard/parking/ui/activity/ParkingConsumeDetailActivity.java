/*
 * Shows the detail of one vehicle parking charge. It reads the plate number, park id and a
 * serialized consume record from the launching intent and binds the views. If the network is up,
 * it posts one detail request through Retrofit with WSSE headers. The asynchronous callback fills
 * in the park name, entry time, fare, parking duration, and entry and exit plate pictures decoded
 * from base64. initView must run before the request because the callback uses its views and date
 * format. Tapping a thumbnail or its enlarged frame toggles that frame's visibility.
 */
package huawei.w3.ecard.parking.ui.activity;

import Decoder.BASE64Decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 园区车辆消费详情
 */
public class ParkingConsumeDetailActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * 日志TAG
     */
    private final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    /**
     * 进场车牌号
     */
    private TextView consumeDetailCarNoTv;
    /**
     * 园区名称
     */
    private TextView consumeDetailParkTv;
    /**
     * 进场时间
     */
    private TextView consumeDetailEntranceTimeTv;
    /**
     * 停车时长
     */
    private TextView consumeDetailDurationTv;
    /**
     * 费用
     */
    private TextView consumeDetailFareTv;
    /**
     * 进场车牌图标
     */
    private ImageView consumeDetailIv;
    /**
     * 出场车牌图标
     */
    private ImageView go_out_consumeDetailIv;
    /**
     * 车牌放大图片 装进场图片
     */
    private FrameLayout consumeDetailBigIvFl;
    /**
     * Enlarged frame for the exit picture, toggled the same way as the entry frame.
     */
    private FrameLayout go_out_consumeDetailBigIvFl;
    /**
     * 车牌大图标
     */
    private ImageView consumeDetailBigIv;
    private ImageView go_out_consumeDetailBigIv;

    private String carNo;

    /**
     * Park id from the intent, sent in the request as is, even when null.
     */
    private String parkID;
    /**
     *  单条消费记录
     */
    private ParkingConsumeBase mParkingConsumeBase;

    /**
     * Parses entry and exit times as yyyy-MM-dd HH:mm:ss. It is created in initView, so it exists
     * before any response can arrive.
     */
    private SimpleDateFormat sdf;
    /**
     * base64 解码类
     */
    private BASE64Decoder base64De = new BASE64Decoder();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, which looks up every view by id.
        super.setContentView(R.layout.activity_parking_consume_detail);

        //获取车牌号
        carNo = getIntent().getStringExtra("carNo");
        parkID = getIntent().getStringExtra("parkID");
        // Any of these extras may be null. getConsumeDetailData then skips the request when the
        // plate number or the record is missing.
        mParkingConsumeBase = (ParkingConsumeBase) getIntent().getSerializableExtra("ParkingConsumeBase");
        initView();
        //加载网络数据信息
        if(!NetworkUtils.isConnectivityAvailable()) {// 判断网络是否可用
            // With no connection, no request is made and the dialog's OK closes this screen.
            showNetErrorInfo(true);
        }else{
            getConsumeDetailData();
        }
    }
    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        // Registers the base class's back-button listener.
        super.initView();

        consumeDetailCarNoTv = (TextView) findViewById(R.id.consumeDetailCarNoTv);
        consumeDetailParkTv = (TextView) findViewById(R.id.consumeDetailParkTv);
        consumeDetailEntranceTimeTv = (TextView) findViewById(R.id.consumeDetailEntranceTimeTv);
        consumeDetailDurationTv = (TextView) findViewById(R.id.consumeDetailDurationTv);
        consumeDetailFareTv = (TextView) findViewById(R.id.consumeDetailFareTv);
        consumeDetailIv = (ImageView) findViewById(R.id.consumeDetailIv);
        go_out_consumeDetailIv = (ImageView) findViewById(R.id.go_out_consumeDetailIv);
        consumeDetailBigIvFl = (FrameLayout) findViewById(R.id.consumeDetailBigIvFl);
        go_out_consumeDetailBigIvFl = (FrameLayout) findViewById(R.id.go_out_consumeDetailBigIvFl);
        consumeDetailBigIv = (ImageView) findViewById(R.id.consumeDetailBigIv);
        go_out_consumeDetailBigIv = (ImageView) findViewById(R.id.go_out_consumeDetailBigIv);

        consumeDetailIv.setOnClickListener(this);
        go_out_consumeDetailIv.setOnClickListener(this);
        consumeDetailBigIvFl.setOnClickListener(this);
        go_out_consumeDetailBigIvFl.setOnClickListener(this);
        // 设置车牌号
        consumeDetailCarNoTv.setText(carNo);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @desc 请求消费详情数据类
     */
    private void getConsumeDetailData() {
        // Without a plate number or a record, nothing is sent and no loading dialog appears. The
        // screen then keeps only the plate text.
        if(!TextUtils.isEmpty(carNo) && mParkingConsumeBase != null) {
            WsseToken wt = new WsseToken("WSSE_USERNAME_PLACEHOLDER", "WSSE_PASSWORD_PLACEHOLDER");
            // Map 请求参数
            Map<String, String> headMap = new HashMap<String, String>();
            // Every detail request carries these three headers. X-WSSE holds the header value that
            // WsseToken builds.
            headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
            headMap.put("X-WSSE", wt.getWsseHeader());
            headMap.put("Content-Type", "application/json");

            // 此接口参数在 SingleConsumerDetailsParams 中
            SingleConsumerDetailsParams sCDA = new SingleConsumerDetailsParams();
            sCDA.setPlateNum(carNo);
            sCDA.setParkId(parkID);
            sCDA.setId(mParkingConsumeBase.getId());
            sCDA.setType(mParkingConsumeBase.getType());
            LogUtil.i(TAG, "getConsumeDetailData params: "+sCDA.toString());

            // The loading dialog is dismissed first thing in both callbacks, so it never stays up
            // after an answer or a failure.
            DialogUtil.showLoadDialog(ParkingConsumeDetailActivity.this);
            // Retrofit网络请求
            FuShiRequestManager.getInstance().getRetrofit().create(SingleConsumerDetailsServices.class)
                    .getSingleConsumerDetails(headMap, sCDA).enqueue(new Callback<CarRequestResult>() {

                @Override
                public void onResponse(Call<CarRequestResult> call, Response<CarRequestResult> response) {
                    DialogUtil.dismissLoadDialog();
                    LogUtil.i(TAG, "getConsumeDetailData result: "+response.body());
                    CarRequestResult result = response.body();

                    // A null body or a nonzero errno ends here silently: no views change and no
                    // error dialog appears, unlike a transport failure, which goes to onFailure.
                    if(result != null ) { //请求成功
                        // 服务调用成功
                        if(result.getErrno() == 0) {
                            // 解析 根据data()里面字符串， 生成 ParkingConsumeDetailVO 实体
                            ParkingConsumeDetailVO mParkingConsumeDetailVO = (ParkingConsumeDetailVO) new JsonParser<ParkingConsumeDetailVO>().parserFSEntity(result.getData(), ParkingConsumeDetailVO.class);
                            // 初始化显示
                            if(mParkingConsumeDetailVO != null) {
                                // Each field is written only when present, so a missing value
                                // leaves the layout's default text in place.
                                if(!TextUtils.isEmpty(mParkingConsumeDetailVO.getParkName())) {
                                    consumeDetailParkTv.setText(mParkingConsumeDetailVO.getParkName());
                                }
                                Date date1 = null;
                                Date date2 = null;
                                String enterTime = mParkingConsumeDetailVO.getEnterTime();
                                String outTime = mParkingConsumeDetailVO.getOutTime();
                                if(!TextUtils.isEmpty(enterTime)) {
                                    consumeDetailEntranceTimeTv.setText(enterTime);
                                    // An unparsable entry time still shows as text but leaves
                                    // date1 null, which later skips the duration.
                                    try {
                                        date1 = sdf.parse(enterTime);
                                    } catch (ParseException e) {
                                        if (!TextUtils.isEmpty(e.getMessage())) {
                                            LogUtil.i("Exception", e.getMessage());
                                        }
                                    }
                                }
                                String consume = getResources().getString(R.string.money_unit_yuan);
                                // The fare text is the formatted expenditure followed by the
                                // currency unit string.
                                String consumeM = Utils.formatNumber(mParkingConsumeDetailVO.getExpenditure()) + consume;
                                consumeDetailFareTv.setText(consumeM);
                                if(!TextUtils.isEmpty(outTime)) {
                                    try {
                                        date2 = sdf.parse(outTime);
                                    } catch (ParseException e) {
                                        if (!TextUtils.isEmpty(e.getMessage())) {
                                            LogUtil.i("Exception", e.getMessage());
                                        }
                                    }
                                }
                                // Duration needs both times. Example: entry at 08:00:00 and exit
                                // the next day at 10:05:30 give l = 93,930,000 ms. Then day = 1,
                                // hour = 26 - 24 = 2, min = 1565 - 1440 - 120 = 5. Leftover
                                // seconds are dropped by integer division.
                                if(date1 != null && date2 != null) {
                                    long l = date2.getTime() - date1.getTime();
                                    long day = l / (24 * 60 * 60 * 1000);
                                    long hour = (l / (60 * 60 * 1000) - day * 24);
                                    long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
                                    // Days are folded back into hours (1*24 + 2 = 26 in the
                                    // example), so the text shows total hours and minutes and
                                    // never days.
                                    String time = (day * 24 + hour) + getResources().getString(R.string.parking_time_hour_hint) + min + getResources().getString(R.string.parking_time_min_hint);
                                    consumeDetailDurationTv.setText(time);
                                }
                                //将base64的图片格式转换为bitmap
                                if(!TextUtils.isEmpty(mParkingConsumeDetailVO.getEnterImageContent())) {
                                    try {
                                        byte[] b = base64De.decodeBuffer(mParkingConsumeDetailVO.getEnterImageContent());
                                        if (b != null) {
                                            Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
                                            if (bm != null) {
                                                //载入图片
                                                consumeDetailIv.setImageBitmap(bm);
                                                consumeDetailBigIv.setImageBitmap(bm);
                                            }
                                        }
                                    } catch (IOException e) {
                                        if (!TextUtils.isEmpty(e.getMessage())) {
                                            LogUtil.i("Exception", e.getMessage());
                                        }
                                    }
                                }
                                // The exit picture is handled exactly like the entry picture, into
                                // the exit thumbnail and its enlarged view.
                                if(!TextUtils.isEmpty(mParkingConsumeDetailVO.getOutImageContent())) {
                                    try {
                                        byte[] bb1 = base64De.decodeBuffer(mParkingConsumeDetailVO.getOutImageContent());
                                        if (bb1 != null) {
                                            Bitmap bm1 = BitmapFactory.decodeByteArray(bb1, 0, bb1.length);
                                            if (bm1 != null) {
                                                //载入图片
                                                go_out_consumeDetailIv.setImageBitmap(bm1);
                                                go_out_consumeDetailBigIv.setImageBitmap(bm1);
                                            }
                                        }
                                    }catch (IOException e) {
                                        if(! TextUtils.isEmpty(e.getMessage())) {
                                            LogUtil.i("Exception", e.getMessage());
                                        }
                                    }
                                }

                            }

                        }

                    }
                }

                @Override
                public void onFailure(Call<CarRequestResult> call, Throwable t) {
                    DialogUtil.dismissLoadDialog();
                    // 给用户提示框
                    showErrorInfo(getResources().getString(R.string.obtain_data_failed));
                }
            });
        }
    }


    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v) {
        // Lets the base class handle the back button before the ids below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.consumeDetailIv:
                // Tapping a thumbnail shows its enlarged frame, or hides the frame if it is
                // already shown.
                if(consumeDetailBigIvFl.getVisibility() == View.GONE) {
                    consumeDetailBigIvFl.setVisibility(View.VISIBLE);
                }else{
                    consumeDetailBigIvFl.setVisibility(View.GONE);
                }
                break;
            case R.id.go_out_consumeDetailIv:
                if(go_out_consumeDetailBigIvFl.getVisibility() == View.GONE) {
                    go_out_consumeDetailBigIvFl.setVisibility(View.VISIBLE);
                }else{
                    go_out_consumeDetailBigIvFl.setVisibility(View.GONE);
                }
                break;
            case R.id.consumeDetailBigIvFl:
                // Tapping an enlarged frame hides it. The two frames toggle independently, so both
                // can be open at once.
                if(consumeDetailBigIvFl.getVisibility() == View.VISIBLE) {
                    consumeDetailBigIvFl.setVisibility(View.GONE);
                }else{
                    consumeDetailBigIvFl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.go_out_consumeDetailBigIvFl:
                if(go_out_consumeDetailBigIvFl.getVisibility() == View.VISIBLE) {
                    go_out_consumeDetailBigIvFl.setVisibility(View.GONE);
                }else{
                    go_out_consumeDetailBigIvFl.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
