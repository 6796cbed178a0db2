/*
 * Shows a wallet account's spend and charge records and, per car, its parking spend and charge
 * records, in a two-page pager driven by a tab bar. onCreate runs initView, initData and initEvent
 * in that order; initData fills the pager with the wallet fragments and starts an async fetch of
 * the user's cars. The fetched cars, led by a made-up account entry at index 0, feed the title
 * dropdown. Picking an entry goes through dealCarsSelect into onNewIntent, which either rebuilds
 * the wallet pages (index 0) or queries three months of parking records and rebuilds the pages
 * through showSpendAndChargeData. miCarsPosition and mAllCarInfoList are the shared state every
 * step reads.
 */
package huawei.w3.ecard.onlinewallet.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.MPOptionsNavigationBar;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.onlinewallet.adapter.DetailsCarNoAdapter;
import huawei.w3.ecard.onlinewallet.model.utils;
import huawei.w3.ecard.parking.entity.AllCarInfo;
import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.parking.entity.ParkingConsumeBaseComparator;
import huawei.w3.ecard.parking.entity.ParkingQueryConsumeParams;
import huawei.w3.ecard.parking.entity.UserInfo;
import huawei.w3.ecard.parking.request.FuShiRequestManager;
import huawei.w3.ecard.parking.request.Services.ConsumerDetailsService;
import huawei.w3.ecard.parking.request.Services.GetCarInfoService;
import huawei.w3.ecard.parking.ui.fragment.ParkingChargeRecordsFragment;
import huawei.w3.ecard.parking.ui.fragment.ParkingSpendRecordsFragment;
import huawei.w3.ecard.parking.util.JsonParser;
import huawei.w3.ecard.parking.util.Utils;
import huawei.w3.ecard.parking.util.WsseToken;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.ui.activity.IAdminBaseFragmentActivity;
import huawei.w3.ecard.ui.adapter.RecordPagerAdapter;
import huawei.w3.ecard.util.SharePreUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 充值消费页面
 */
public class OnlineWalletDetailsActivity extends IAdminBaseFragmentActivity implements View.OnClickListener,
    ViewPager.OnPageChangeListener {

    /**
     * Built from the runtime class's simple name, so a subclass logs under its own name.
     */
    protected final String TAG = "huawei.w3.ecard.onlinewallet  " + getClass().getSimpleName().toString();

    private Context mContext;

    private Button mBtnBack;

    private TextView mTvTitle;

    private RelativeLayout mRlMiddle, mRlSelect;

    private Button mBtnSelect;

    private ListView mListViewCars;

    private MPOptionsNavigationBar mMPOptionsNavigationBar;

    private ViewPager mViewPager;

    private RecordPagerAdapter mRecordPagerAdapter;

    private FragmentManager mFragmentManager;

    private ArrayList<Fragment> mFragmentArrayList;

    private OnlineWalletSpendRecordsFragment mOnlineWalletSpendRecordsFragment;

    private OnlineWalletChargeRecordsFragment mOnlineWalletChargeRecordsFragment;

    private ParkingSpendRecordsFragment mParkingSpendRecordsFragment;

    private ParkingChargeRecordsFragment mParkingChargeRecordsFragment;

    private ImageView mIvHint;

    private RelativeLayout mRlHint;

    /**
     * True while the car dropdown is visible; the title click toggles it and dealCarsSelect resets
     * it to false.
     */
    private boolean mbShowingList;

    /**
     * Index into mAllCarInfoList of the entry shown now. Index 0 is the account entry that
     * getAllCarNo puts at the head of the list.
     */
    private int miCarsPosition;

    /**
     * Set to the size of mAllCarInfoList once the car list response has been applied.
     */
    private int miCars;

    private DetailsCarNoAdapter mCarNoAdapter;

    /**
     * Entry 0 holds only a plate number, set to the account title string; later entries are cars
     * whose payment mode is "0". Every lookup by miCarsPosition reads this list.
     */
    private List<AllCarInfo> mAllCarInfoList = new ArrayList<>();

    /**
     * Last list parsed from the consumption response; getCustomData splits it into the two lists
     * below.
     */
    public List<ParkingConsumeBase> maParkingDatas = new ArrayList<>();

    /**
     * Records of type 0 for the selected car, sorted. getCustomData sets it to null when there is
     * nothing to show, and it is passed to the spend fragment as is.
     */
    public ArrayList<ParkingConsumeBase> maSpendDatas = new ArrayList<>();

    /**
     * Records of type 1 for the selected car, sorted; like maSpendDatas it may be null and is
     * handed on unchanged.
     */
    public ArrayList<ParkingConsumeBase> maChargeDatas = new ArrayList<>();

    /**
     * The order matters: initData dereferences the views that initView looks up, and initEvent
     * attaches listeners only after the pager adapter exists.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_wallet_details);
        LogUtil.i(TAG, "onCreate--->savedInstanceState:" + savedInstanceState);
        mContext = this;
        initView();
        initData();
        initEvent();
    }

    /**
     * Called directly by dealCarsSelect with a fresh intent, as well as on the normal relaunch
     * path; the intent is stored so getIntent reflects the latest choice.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtil.i(TAG, "onNewIntent--->intent:" + intent);
        // A missing extra defaults to 0, which means the wallet account pages.
        miCarsPosition = intent.getIntExtra("position", 0);

        mViewPager.removeAllViews();
        // Index 0 builds new wallet fragment instances instead of reusing the old ones, and then
        // returns the pager and tab colours to the first (spend) page.
        if (miCarsPosition == 0) {
            mTvTitle.setText(getResources().getString(R.string.str_online_wallet_parking_parking_account));
            mFragmentArrayList.clear();
            mOnlineWalletSpendRecordsFragment = new OnlineWalletSpendRecordsFragment();
            mOnlineWalletChargeRecordsFragment = new OnlineWalletChargeRecordsFragment();
            mFragmentArrayList.add(mOnlineWalletSpendRecordsFragment);
            mFragmentArrayList.add(mOnlineWalletChargeRecordsFragment);
            mRecordPagerAdapter.setFragments(mFragmentArrayList);
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setCurrentItem(0);
            setNavigationBarTitleText(0);
        } else {
            // For a car entry, the title shows its plate number at once, but the pages change only
            // when getCustomData finishes, or at once when the entry has no plate or park id.
            if (mAllCarInfoList != null) {
                mTvTitle.setText(mAllCarInfoList.get(miCarsPosition).getPlateNum());
            }
            getCustomData(miCarsPosition);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * getCustomData shows the shared load dialog before its request, and that request can still be
     * pending when the activity is torn down, so the dialog helper is reset before destruction.
     */
    @Override protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy--->:");
        RequestDialogUtil.resetLoadDialog();
        super.onDestroy();
    }

    /**
     * Handles the back button and taps on the middle of the title, which toggle the car dropdown.
     */
    @Override public void onClick(View view) {
        LogUtil.i(TAG, "onClick--->view:" + view);
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_title_middle:
                // Any tap on the title hides the first-entry hint overlay for the rest of this
                // screen's life.
                mIvHint.setVisibility(View.GONE);
                mRlHint.setVisibility(View.GONE);
                if (mbShowingList) {
                    mbShowingList = false;
                    mListViewCars.setVisibility(View.GONE);
                    mBtnSelect.setBackgroundResource(R.drawable.wallet_details_down);
                } else {
                    mbShowingList = true;
                    mListViewCars.setVisibility(View.VISIBLE);
                    mBtnSelect.setBackgroundResource(R.drawable.wallet_details_up);
                }
                // The adapter is rebuilt on every toggle so the row marked as current matches the
                // latest miCarsPosition.
                mCarNoAdapter = new DetailsCarNoAdapter(mContext, mAllCarInfoList, miCarsPosition);
                mListViewCars.setAdapter(mCarNoAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up each view; the casts assume the layout declares these ids with these widget types.
     */
    private void initView() {
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlMiddle = (RelativeLayout) findViewById(R.id.rl_title_middle);
        mRlSelect = (RelativeLayout) findViewById(R.id.rl_select);
        mBtnSelect = (Button) findViewById(R.id.btn_select);
        mIvHint = (ImageView) findViewById(R.id.iv_hint);
        mRlHint = (RelativeLayout) findViewById(R.id.rl_hint);
        mListViewCars = (ListView) findViewById(R.id.lv_cars);
        mMPOptionsNavigationBar = (MPOptionsNavigationBar) findViewById(R.id.nav_bar);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initData() {
        // The key joins a fixed prefix with the login user name, so the hint appears once per
        // user. First visit: the flag reads false, is saved as true, and the hint stays visible.
        // Later visits: the flag reads true and the hint is hidden at once.
        boolean bEntered = SharePreUtil.getBoolean(this,
            "com.huawei.works.ecardsp_wallet_details_entered" + LoginUtil.getUserName());
        if (!bEntered) {
            bEntered = true;
            SharePreUtil.saveBoolean(mContext, "com.huawei.works.ecardsp_wallet_details_entered" + LoginUtil
                .getUserName(), bEntered);
        } else {
            mIvHint.setVisibility(View.GONE);
            mRlHint.setVisibility(View.GONE);
        }

        // Option 0 is spend and option 1 is charge. Every fragment list built in this class uses
        // the same order, so tab index and page index match.
        mMPOptionsNavigationBar.setOptionNames(new String[] {
            getResources().getString(R.string.record_spend), getResources().getString(R.string.record_charge)
        });
        mMPOptionsNavigationBar.setBackgroundColor(Color.parseColor("#f9f9f9"));

        mMPOptionsNavigationBar.setCurrentOption(0);
        setNavigationBarTitleText(0);

        mFragmentManager = getSupportFragmentManager();
        mFragmentArrayList = new ArrayList<>();
        mOnlineWalletSpendRecordsFragment = new OnlineWalletSpendRecordsFragment();
        mOnlineWalletChargeRecordsFragment = new OnlineWalletChargeRecordsFragment();
        mFragmentArrayList.add(mOnlineWalletSpendRecordsFragment);
        mFragmentArrayList.add(mOnlineWalletChargeRecordsFragment);

        // Registered before the adapter is set so swipes can keep the tab bar in step through
        // onPageSelected.
        mViewPager.setOnPageChangeListener(this);
        mRecordPagerAdapter = new RecordPagerAdapter(mFragmentManager, mFragmentArrayList);

        mViewPager.setAdapter(mRecordPagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate a fragment.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);

        // The screen always starts on the account entry; the car list arrives later and only fills
        // the dropdown.
        miCarsPosition = 0;

        getAllCarNo();
    }

    private void initEvent() {
        mBtnBack.setOnClickListener(this);
        mRlMiddle.setOnClickListener(this);

        // Tab taps drive the pager and recolour the labels directly. Swipes take the other path,
        // through onPageSelected.
        mMPOptionsNavigationBar.setOptionChangedLisenter(new MPOptionsNavigationBar.OnSelectedOptionChangedLisenter() {
            @Override public void onOptionSelected(int i) {
                LogUtil.i(TAG, "onOptionSelected--->i:" + i);
                mViewPager.setCurrentItem(i);
                setNavigationBarTitleText(i);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the selected tab in step when the user swipes between pages.
     */
    @Override public void onPageSelected(int position) {
        mMPOptionsNavigationBar.setCurrentOption(position);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows a modal message that back presses and outside taps cannot cancel; only the OK button
     * closes it. The dialog is skipped while the activity is finishing, because showing a window
     * on a closing activity would fail.
     */
    public void showErrorInfo(String infoStr) {
        W3Dialog mNoNetWorkDialog = new W3Dialog(this);
        mNoNetWorkDialog.setCancelable(false);
        mNoNetWorkDialog.setCanceledOnTouchOutside(false);
        mNoNetWorkDialog.setTitleText(getResources().getString(R.string.network_tips));
        mNoNetWorkDialog.setBodyText(infoStr);
        mNoNetWorkDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            mNoNetWorkDialog.show();
        }
    }

    /**
     * 获取用户下所有车牌信息。
     */
    private void getAllCarNo() {
        LogUtil.i(TAG, "getAllCarNo--->:");
        // With no connectivity only a message is shown, and no request is made. mAllCarInfoList
        // stays empty, so the dropdown has nothing to list.
        if (!NetworkUtils.isConnectivityAvailable()) {
            utils.showQuiteInfo(this, getResources().getString(R.string.network_alert));
        } else {
            // Requests carry WSSE authentication: a fixed Authorization scheme line plus an X-WSSE
            // header that the token builds from its credentials. getCustomData sends the same
            // headers.
            WsseToken wsseToken = new WsseToken("YOUR_WSSE_USERNAME", "YOUR_WSSE_PASSWORD");
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
            headMap.put("X-WSSE", wsseToken.getWsseHeader());
            headMap.put("Content-Type", "application/json");

            UserInfo userInfo = new UserInfo();
            // The employee id is derived from the login user name rather than read from stored
            // profile data.
            userInfo.setEmployeeId(Utils.getEmployeeNumberByUserName(LoginUtil.getUserName()));
            LogUtil.i(TAG, "getAllCarNo--->userInfo:" + userInfo.toString());
            FuShiRequestManager.getInstance()
                .getRetrofit()
                .create(GetCarInfoService.class)
                .getCarInfo(headMap, userInfo)
                .enqueue(new Callback<CarRequestResult>() {
                    @Override
                    public void onResponse(Call<CarRequestResult> call, Response<CarRequestResult> response) {
                        LogUtil.i(TAG, "getAllCarNo--->result:" + response.body());
                        // A null body, for example on an error status, leaves the list and
                        // dropdown unchanged.
                        CarRequestResult carRequestResult = response.body();
                        if (carRequestResult != null) {
                            List<AllCarInfo> cars = new ArrayList<>();
                            if (carRequestResult.getData() != null) {
                                // The data string is parsed only when it contains the text
                                // plateNum; otherwise it counts as having no cars.
                                if (carRequestResult.getData().contains("plateNum")) {
                                    cars = new JsonParser<AllCarInfo>().parserFSList(
                                        carRequestResult.getData(), AllCarInfo[].class);
                                }
                            }
                            // The account entry is prepended whenever at least one car was parsed,
                            // even if none then passes the filter. Example: three cars with modes
                            // "0", "1", "0" give a list of account, first car, third car, with
                            // size 3.
                            if (cars != null && cars.size() > 0) {
                                AllCarInfo car = new AllCarInfo();
                                car.setPlateNum(getResources().getString(R.string.str_online_wallet_parking_parking_account));
                                mAllCarInfoList.add(car);
                                for (int i = 0; i < cars.size(); i++) {
                                    if (cars.get(i).getPaymentMode().equalsIgnoreCase("0")) {
                                        mAllCarInfoList.add(cars.get(i));
                                    }
                                }
                            }

                            // The adapter gets the current position so the active entry is marked
                            // in the dropdown.
                            if (mAllCarInfoList != null && mAllCarInfoList.size() > 0) {
                                miCars = mAllCarInfoList.size();
                                // 车牌列表
                                mCarNoAdapter = new DetailsCarNoAdapter(mContext, mAllCarInfoList, miCarsPosition);
                                mListViewCars.setAdapter(mCarNoAdapter);
                            }
                        }
                    }

                    // A failure is only logged, and the dropdown stays empty.
                    @Override public void onFailure(Call<CarRequestResult> call, Throwable throwable) {
                        LogUtil.i(TAG, "getAllCarNo--->onFailure:");
                    }
                });
        }
    }

    /**
     * 处理当前所选车牌
     *
     * @param position 位置
     */
    public void dealCarsSelect(int position) {
        // Always collapses the dropdown and resets its arrow, whether or not the selection
        // changes.
        LogUtil.i(TAG, "dealCarsSelect--->position:" + position);
        mbShowingList = false;
        mListViewCars.setVisibility(View.GONE);
        mBtnSelect.setBackgroundResource(R.drawable.wallet_details_down);

        // 所点即为当前选择时不需要任何操作
        if (position != miCarsPosition) {
            // Choosing a different entry hands the index in the "position" extra to onNewIntent,
            // which swaps the pages of this screen. Tapping the current entry only collapses the list.
            miCarsPosition = position;
            Intent intent = new Intent(this, OnlineWalletDetailsActivity.class);
            intent.putExtra("position", miCarsPosition);
            onNewIntent(intent);
        }
    }

    /**
     * 加载数据
     */
    private void getCustomData(int i) {
        // The parameter is only logged; the entry is always chosen by miCarsPosition.
        LogUtil.i(TAG, "getCustomData--->i:" + i);
        if (mAllCarInfoList != null) {
            // An entry that lacks a plate number or a park id cannot be queried, so both pages are
            // rebuilt at once with null lists.
            if (TextUtils.isEmpty(mAllCarInfoList.get(miCarsPosition).getPlateNum())
                || TextUtils.isEmpty(mAllCarInfoList.get(miCarsPosition).getParkId())) {
                maChargeDatas = null;
                maSpendDatas = null;
                showSpendAndChargeData(maChargeDatas, maSpendDatas);
            } else {
                // The loading dialog stays up until onResponse or onFailure dismisses it.
                RequestDialogUtil.showLoadDialog(mContext);
                ParkingQueryConsumeParams mParkingQueryConsumeParams = new ParkingQueryConsumeParams();

                // Both timestamps come from the device's clock and are formatted in the UTC+8 zone,
                // matching the fixed "+08" literal text in the pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                // The window ends now and starts three calendar months earlier. Calendar.add
                // clamps the day, so an end of 31 May gives a start of 28 or 29 February.
                Calendar calender = Calendar.getInstance();
                String endTime = sdf.format(calender.getTime());
                calender.add(Calendar.MONTH, -3);
                String startTime = sdf.format(calender.getTime());

                mParkingQueryConsumeParams.setEndTime(endTime);
                mParkingQueryConsumeParams.setStartTime(startTime);
                mParkingQueryConsumeParams.setPlateNum(mAllCarInfoList.get(miCarsPosition).getPlateNum());
                mParkingQueryConsumeParams.setParkId(mAllCarInfoList.get(miCarsPosition).getParkId());

                WsseToken wsseToken = new WsseToken("YOUR_WSSE_USERNAME", "YOUR_WSSE_PASSWORD");
                Map<String, String> headMap = new HashMap<>();
                headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
                headMap.put("X-WSSE", wsseToken.getWsseHeader());
                headMap.put("Content-Type", "application/json");
                LogUtil.i(TAG, "getCustomData params: " + mParkingQueryConsumeParams.toString());
                FuShiRequestManager.getInstance()
                    .getRetrofit()
                    .create(ConsumerDetailsService.class)
                    .getConsumerDetails(headMap, mParkingQueryConsumeParams)
                    .enqueue(new Callback<CarRequestResult>() {
                        @Override
                        public void onResponse(Call<CarRequestResult> call,
                            Response<CarRequestResult> response) {
                            // A null body is routed into onFailure with a null throwable, so the
                            // error dialog and the null-list rebuild happen in one place.
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            LogUtil.i(TAG, "getCustomData result: " + response.body().toString());
                            List<ParkingConsumeBase> parkingBalanceList = new JsonParser<ParkingConsumeBase>(
                               )
                                .parserFSList(response.body().getData(), ParkingConsumeBase[].class);
                            // The lists may be null from an earlier empty or failed load, hence
                            // the checks before clearing.
                            if (maChargeDatas != null) {
                                maChargeDatas.clear();
                            }
                            if (maSpendDatas != null) {
                                maSpendDatas.clear();
                            }
                            if (parkingBalanceList != null) {
                                maParkingDatas = parkingBalanceList;
                                if (maChargeDatas == null) {
                                    maChargeDatas = new ArrayList<>();
                                }
                                if (maSpendDatas == null) {
                                    maSpendDatas = new ArrayList<>();
                                }
                                // Type 1 goes to charge and type 0 to spend; any other type is
                                // dropped. Example: types 0, 1, 2, 0 give two spend records and
                                // one charge record.
                                for (int i = 0; i < maParkingDatas.size(); i++) {
                                    if (maParkingDatas.get(i).getType() == 1) {
                                        maChargeDatas.add(maParkingDatas.get(i));
                                    } else if (maParkingDatas.get(i).getType() == 0) {
                                        maSpendDatas.add(maParkingDatas.get(i));
                                    }
                                }
                                // Each list is ordered by ParkingConsumeBaseComparator before it
                                // reaches its fragment.
                                Collections.sort(maChargeDatas, new ParkingConsumeBaseComparator());
                                Collections.sort(maSpendDatas, new ParkingConsumeBaseComparator());
                            } else {
                                // If the data could not be parsed into a list, both lists become
                                // null and the fragments receive null.
                                maChargeDatas = null;
                                maSpendDatas = null;
                            }

                            // The dialog is dismissed before the pages are swapped.
                            RequestDialogUtil.dismissLoadDialog();
                            showSpendAndChargeData(maChargeDatas, maSpendDatas);
                        }

                        @Override public void onFailure(Call<CarRequestResult> call, Throwable throwable) {
                            RequestDialogUtil.dismissLoadDialog();
                            showErrorInfo(getResources()
                                .getString(R.string.obtain_data_failed));
                            // The lists are nulled so the previous car's records are not shown
                            // under the newly selected plate.
                            maChargeDatas = null;
                            maSpendDatas = null;
                            showSpendAndChargeData(maChargeDatas, maSpendDatas);
                        }
                    });
            }
        }
    }

    /**
     * 显示充值和消费页面
     */
    private void showSpendAndChargeData(ArrayList<ParkingConsumeBase> chargeData,
                                        ArrayList<ParkingConsumeBase> spendData) {
        // Each fragment gets its records under "charge" or "spend", plus plate, park id and park
        // name from the current entry under shared keys. New fragment instances are created on
        // every call.
        LogUtil.i(TAG, "showSpendAndChargeData--->:");
        Bundle chargeBundle = new Bundle();
        Bundle spendBundle = new Bundle();
        chargeBundle.putSerializable("charge", chargeData);
        chargeBundle.putString("carNo", mAllCarInfoList.get(miCarsPosition).getPlateNum());
        chargeBundle.putString("parkID", mAllCarInfoList.get(miCarsPosition).getParkId());
        chargeBundle.putString("parkName", mAllCarInfoList.get(miCarsPosition).getParkName());

        spendBundle.putSerializable("spend", spendData);
        spendBundle.putString("carNo", mAllCarInfoList.get(miCarsPosition).getPlateNum());
        spendBundle.putString("parkID", mAllCarInfoList.get(miCarsPosition).getParkId());
        spendBundle.putString("parkName", mAllCarInfoList.get(miCarsPosition).getParkName());

        mParkingChargeRecordsFragment = new ParkingChargeRecordsFragment();
        mParkingSpendRecordsFragment = new ParkingSpendRecordsFragment();

        mParkingChargeRecordsFragment.setArguments(chargeBundle);
        mParkingSpendRecordsFragment.setArguments(spendBundle);

        // The shared list is refilled in place, spend first and charge second, to match the tab
        // order; then the pager is returned to the spend page and the tab colours are reset.
        mFragmentArrayList.clear();
        mFragmentArrayList.add(mParkingSpendRecordsFragment);
        mFragmentArrayList.add(mParkingChargeRecordsFragment);
        mRecordPagerAdapter.setFragments(mFragmentArrayList);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        setNavigationBarTitleText(0);
    }

    private void setNavigationBarTitleText(int select) {
        // Recolours every tab label: the selected index gets the accent colour and the rest get
        // the normal text colour. Each option container is assumed to be a RelativeLayout child of
        // the middle nav layout, with the label TextView as its first child. A select value
        // outside the option range leaves every label in the normal colour.
        for (int i = 0; i < mMPOptionsNavigationBar.getOptionNames().length; i++) {
            if (i == select) {
                RelativeLayout optionContainer = (RelativeLayout) mMPOptionsNavigationBar.getMiddleNaviLayout()
                    .getChildAt(i);
                TextView optionTextView = (TextView) optionContainer.getChildAt(0);
                optionTextView.setTextColor(
                    Color.parseColor("#f04b3d"));
            } else {
                RelativeLayout optionContainer = (RelativeLayout) mMPOptionsNavigationBar.getMiddleNaviLayout()
                    .getChildAt(i);
                TextView optionTextView = (TextView) optionContainer.getChildAt(0);
                optionTextView.setTextColor(
                    Color.parseColor("#333333"));
            }
        }
    }
}
