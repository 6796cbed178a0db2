/*
 * Shows a car's parking-card records for one park as two swipeable pages, with spending first and
 * recharges second. onCreate reads the car number, park ID and park name from the launching
 * Intent, wires the back button and the option bar, then either shows an offline dialog or asks
 * the server for the last three months of records. The asynchronous reply is split by record type
 * into two lists, which are sorted and passed as arguments to two fragments inside a ViewPager.
 * The option bar and the pager follow each other, and a single dialog field serves both the
 * offline and the error messages.
 */
package huawei.w3.ecard.parking.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.MPOptionsNavigationBar;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.ChargeRecordsParams;
import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.parking.entity.ParkingConsumeBaseComparator;
import huawei.w3.ecard.parking.entity.ParkingQueryConsumeParams;
import huawei.w3.ecard.parking.request.FuShiRequestManager;
import huawei.w3.ecard.parking.request.Services.ConsumerDetailsService;
import huawei.w3.ecard.parking.ui.fragment.ParkingChargeRecordsFragment;
import huawei.w3.ecard.parking.ui.fragment.ParkingSpendRecordsFragment;
import huawei.w3.ecard.parking.util.JsonParser;
import huawei.w3.ecard.parking.util.WsseToken;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.ui.activity.IAdminBaseFragmentActivity;
import huawei.w3.ecard.ui.adapter.RecordPagerAdapter;
import huawei.w3.ecard.util.EcardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p/>
 * 消费记录
 *
 */
public class ParkingRcordDetailActivity extends IAdminBaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
	private Context mContext;
	private RelativeLayout mRlBack;
	private TextView mTvTitle;
	private MPOptionsNavigationBar mMPOptionsNavigationBar;
	private String msCarNo;
	private String msParkId;
	private String msParkName;
	private W3Dialog mInfoDialog;
	/**
	 * Holds the parsed server list. The two lists below receive its records split by type and are
	 * appended to, not cleared, on each reply.
	 */
	public List<ParkingConsumeBase> mListDatas = new ArrayList<>();
	public ArrayList<ParkingConsumeBase> maSpendDatas = new ArrayList<>();
	public ArrayList<ParkingConsumeBase> maChargeDatas = new ArrayList<>();
	private ViewPager mViewPager;
	private ParkingChargeRecordsFragment mParkingChargeRecordsFragment;
	private ParkingSpendRecordsFragment mParkingSpendRecordsFragment;
	private ArrayList<Fragment> mArrayListFragments;
	private FragmentManager mFragmentManager;
	private String msTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		mContext = this;
		initView();
		initEvent();
		initData();
	}

	protected void initView() {
		// These extras can be null. A null or empty car number or park ID makes getCustomData skip
		// the request.
		msCarNo = getIntent().getStringExtra("carNo");
		msParkId = getIntent().getStringExtra("parkID");
		msParkName = getIntent().getStringExtra("parkName");
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mMPOptionsNavigationBar = (MPOptionsNavigationBar) findViewById(R.id.nav_bar);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void initEvent() {
		mRlBack.setOnClickListener(this);
		// Option index i matches the pager page index, because showSpendAndChargeData adds the
		// spend fragment first and the charge fragment second.
		mMPOptionsNavigationBar.setOptionChangedLisenter(new MPOptionsNavigationBar.OnSelectedOptionChangedLisenter() {

			@Override
			public void onOptionSelected(int i) {
				LogUtil.i(TAG, "onOptionSelected--->i:" + i);
				// Moves the pager and recolours the labels so the bar and the visible page stay in
				// step. onPageSelected keeps them in step in the other direction.
				mViewPager.setCurrentItem(i);
				setNavigationBarTitleText(i);
				switch (i) {

				case 0:
					StatService.onEvent(mContext, "me_Wallet_parkcard_conslog", "停车卡消费记录", 1, true);
					break;
				case 1:
					StatService.onEvent(mContext, "me_Wallet_parkcard_recharge_log", "停车卡充值记录", 1, true);
					break;
				default:
					break;
				}

			}
		});
	}

	private void initData() {
		// The two names set here fix the bar at two options. setNavigationBarTitleText loops over
		// exactly these options.
		mMPOptionsNavigationBar.setOptionNames(new String[] {
				getResources().getString(R.string.record_spend),
				getResources().getString(R.string.record_charge) });
		mMPOptionsNavigationBar.setBackgroundColor(Color.parseColor("#f9f9f9"));
		mMPOptionsNavigationBar.setCurrentOption(0);
		// Colours the first label as selected at once, because the selection listener is not
		// called by this setCurrentOption call in the code shown.
		setNavigationBarTitleText(0);
		// When offline, no request is made and the pager never gets an adapter. The dialog's OK
		// button closes the activity because isClose is true.
		if (!NetworkUtils.isConnectivityAvailable()) {
			showNetErrorInfo(true);
		}
		else {

			getCustomData(msCarNo, msParkId);
		}
	}

	@Override
	public void onClick(View v) {
		LogUtil.i(TAG, "onClick--->v:" + v);
		int id = v.getId();
		switch (id) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Called when the user swipes. It keeps the option bar on the same index as the visible page.
	 */
	@Override
	public void onPageSelected(int position) {
		mMPOptionsNavigationBar.setCurrentOption(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private void getCustomData(String carNo, String parkID) {
		// If either value is empty, the pager is still built, with whatever the lists already
		// hold. On a first call both lists are empty.
		if (!TextUtils.isEmpty(carNo) && !TextUtils.isEmpty(parkID)) {
			ParkingQueryConsumeParams mParkingQueryConsumeParams = new ParkingQueryConsumeParams();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Calendar calendar = Calendar.getInstance();
			// The end date is today and the start date is three calendar months earlier, both
			// written as yyyy-MM-dd. Calendar clamps the day of the month, so the 31st goes back
			// to the last day of a shorter month.
			String endTime = sdf.format(calendar.getTime());
			calendar.add(Calendar.MONTH, -3);
			String startTime = sdf.format(calendar.getTime());
			mParkingQueryConsumeParams.setEndTime(endTime);
			mParkingQueryConsumeParams.setStartTime(startTime);
			mParkingQueryConsumeParams.setParkId(parkID);
			mParkingQueryConsumeParams.setPlateNum(carNo);
			// Builds a WS-Security UsernameToken header value from these credentials. It is sent
			// in X-WSSE alongside the fixed Authorization realm and profile line.
			WsseToken wsseToken = new WsseToken("YOUR_WSSE_USERNAME", "YOUR_WSSE_PASSWORD");
			Map<String, String> headMap = new HashMap<>();
			headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
			headMap.put("X-WSSE", wsseToken.getWsseHeader());
			headMap.put("Content-Type", "application/json");
			LogUtil.i(TAG, "getCustomData params: " + mParkingQueryConsumeParams.toString());
			// The loading dialog opened here is closed in both onResponse and onFailure, so it
			// never stays open after the call ends.
			RequestDialogUtil.showLoadDialog(mContext);
			FuShiRequestManager.getInstance()
					.getRetrofit()
					.create(ConsumerDetailsService.class)
					.getConsumerDetails(headMap, mParkingQueryConsumeParams)
					.enqueue(new retrofit2.Callback<CarRequestResult>() {

						@Override
						public void onResponse(Call<CarRequestResult> call, Response<CarRequestResult> response) {
							LogUtil.i(TAG, "getCustomData result: " + response.body());
							List<ParkingConsumeBase> parkingBalanceList = null;
							// The reply is parsed only when the data string is longer than five
							// characters. A shorter or missing string leaves the lists as they
							// were, and empty pages are shown.
							if (response != null && response.body() != null && response.body().getData() != null
									&& response.body().getData().length() > 5) {
								parkingBalanceList = new JsonParser<ParkingConsumeBase>().parserFSList(
										response.body().getData(), ParkingConsumeBase[].class);
							}
							if (parkingBalanceList != null) {
								mListDatas = parkingBalanceList;
								// Keeps only type 1 (recharge) and type 0 (spend). Records of any
								// other type are dropped from both pages.
								for (int i = 0; i < mListDatas.size(); i++) {
									// 1 充值 0 消费
									if (mListDatas.get(i).getType() == 1) {
										maChargeDatas.add(mListDatas.get(i));
									} else if (mListDatas.get(i).getType() == 0) {
										maSpendDatas.add(mListDatas.get(i));
									}
								}
							}
							RequestDialogUtil.dismissLoadDialog();
							//首次请求
							showSpendAndChargeData(maChargeDatas, maSpendDatas);

						}

						@Override
						public void onFailure(Call<CarRequestResult> call, Throwable throwable) {
							// Shows the failure message, whose OK button closes the activity. The
							// empty pages are still built behind the dialog.
							RequestDialogUtil.dismissLoadDialog();
							showErrorInfo(getResources().getString(R.string.obtain_data_failed));
							//首次请求
							showSpendAndChargeData(maChargeDatas, maSpendDatas);

						}
					});
		}
		else {
			showSpendAndChargeData(maChargeDatas, maSpendDatas);
		}

	}

	private void showSpendAndChargeData(ArrayList<ParkingConsumeBase> chargeData, ArrayList<ParkingConsumeBase> spendData) {
		// Both lists are sorted in place, so the public fields share the order the fragments
		// receive.
		Collections.sort(chargeData, new ParkingConsumeBaseComparator());
		Collections.sort(spendData, new ParkingConsumeBaseComparator());
		Bundle chargeBundle = new Bundle();
		Bundle spendBundle = new Bundle();
		// Each fragment reads its records under its own key, "charge" or "spend", together with
		// the same three Intent values.
		chargeBundle.putSerializable("charge", chargeData);
		chargeBundle.putString("carNo", msCarNo);
		chargeBundle.putString("parkID", msParkId);
		chargeBundle.putString("parkName", msParkName);
		spendBundle.putSerializable("spend", spendData);
		spendBundle.putString("carNo", msCarNo);
		spendBundle.putString("parkID", msParkId);
		spendBundle.putString("parkName", msParkName);

		mFragmentManager = getSupportFragmentManager();
		mArrayListFragments = new ArrayList<Fragment>();
		mParkingChargeRecordsFragment = new ParkingChargeRecordsFragment();
		mParkingSpendRecordsFragment = new ParkingSpendRecordsFragment();
		mParkingChargeRecordsFragment.setArguments(chargeBundle);
		mParkingSpendRecordsFragment.setArguments(spendBundle);
		// Adding the spend fragment first makes it page 0, which matches option 0 (record_spend)
		// in the navigation bar.
		mArrayListFragments.add(mParkingSpendRecordsFragment);
		mArrayListFragments.add(mParkingChargeRecordsFragment);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(new RecordPagerAdapter(mFragmentManager, mArrayListFragments));
		// A limit of 2 keeps both pages alive, so switching between them does not rebuild either
		// fragment.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(0);
		// Reports the spend page view once here, because page 0 is shown without going through
		// onOptionSelected.
		StatService.onEvent(mContext, "me_Wallet_parkcard_conslog", "停车卡消费记录", 1, true);

	}

	// 设置选择查询参数
	private ChargeRecordsParams setSearchRechargeDetail(int pagIndex, int pagSize) {
		// Builds a paged query for the logged-in user's e-card number, with the same three-month
		// yyyy-MM-dd window as getCustomData and the page index and size given by the caller.
		ChargeRecordsParams request = new ChargeRecordsParams();
		final String userECardNO = EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName());
		// 当前时间判断
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		final Calendar calendar = Calendar.getInstance();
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

	public String getParkName() {
		return msParkName;
	}

	private void setNavigationBarTitleText(int select) {
		// Assumes each option container in the middle layout is a RelativeLayout with its TextView
		// label as child 0. The selected index is coloured red and every other index dark grey.
		for (int i = 0; i < mMPOptionsNavigationBar.getOptionNames().length; i++) {
			if (i == select) {
				RelativeLayout optionContainer = (RelativeLayout) mMPOptionsNavigationBar.getMiddleNaviLayout()
						.getChildAt(i);
				((TextView) (optionContainer.getChildAt(0))).setTextColor(Color.parseColor("#f04b3d"));
			}
			else {
				RelativeLayout optionContainer = (RelativeLayout) mMPOptionsNavigationBar.getMiddleNaviLayout()
						.getChildAt(i);
				((TextView) (optionContainer.getChildAt(0))).setTextColor(Color.parseColor("#333333"));
			}

		}
	}

	protected void showNetErrorInfo(final boolean isClose) {
		// The dialog is created once and shared with showErrorInfo. Its title is set only on
		// creation, but the body text and button listener are replaced on every call.
		if (mInfoDialog == null) {
			mInfoDialog = new W3Dialog(this);
			mInfoDialog.setCancelable(false);
			mInfoDialog.setCanceledOnTouchOutside(false);
			mInfoDialog.setTitleText(getResources().getString(R.string.network_tips));
		}
		mInfoDialog.setBodyText(getResources().getString(R.string.network_alert));
		mInfoDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isClose)
					finish();
			}
		});

		// Skips show() when the dialog is already up or the activity is closing. Either way the
		// new body text and listener still apply.
		if (!mInfoDialog.isShowing() && !isFinishing()) {
			mInfoDialog.show();
		}
	}

	protected void showErrorInfo(String msg) {
		if (mInfoDialog == null) {
			mInfoDialog = new W3Dialog(this);
			mInfoDialog.setCancelable(false);
			mInfoDialog.setCanceledOnTouchOutside(false);
			mInfoDialog.setTitleText(getResources().getString(R.string.network_tips));
		}
		mInfoDialog.setBodyText(msg);
		// Unlike showNetErrorInfo, confirming this dialog always finishes the activity.
		mInfoDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		if (!mInfoDialog.isShowing() && !isFinishing()) {
			mInfoDialog.show();
		}
	}
}
