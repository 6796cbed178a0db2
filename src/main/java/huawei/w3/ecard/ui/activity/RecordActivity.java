/*
 * Shows two record lists, spend and charge, as pages of a ViewPager under a two-option navigation
 * bar, and keeps the bar and the pager in step in both directions. Tapping an option moves the
 * pager, recolours the option labels and logs a StatService event. Swiping the pager calls
 * onPageSelected, which moves the bar's current option. The card number from the launching intent
 * is exposed through getMsLastCardNumber. onCreate runs initView before initEvent and initData,
 * because both use the views that initView finds.
 */
package huawei.w3.ecard.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.widget.MPOptionsNavigationBar;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.ui.adapter.RecordPagerAdapter;
import huawei.w3.ecard.ui.fragment.ChargeRecordsFragment;
import huawei.w3.ecard.ui.fragment.SpendRecordsFragment;

import java.util.ArrayList;

public class RecordActivity extends IAdminBaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    
    /**
     * Log tag for this class's LogUtil calls: a fixed prefix followed by the class's simple name.
     */
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    
    // 控件
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private MPOptionsNavigationBar mMPOptionsNavigationBar;
    private ViewPager mViewPager;
    // 数据
    private String msLastCardNumber;
    private String msTitle;
    private SpendRecordsFragment mSpendRecordsFragment;
    private ChargeRecordsFragment mChargeRecordsFragment;
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mArrayListFragments;
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mContext = this;
        
        Intent intent = getIntent();
        // The extra is read only when an intent exists; otherwise msLastCardNumber stays null, and
        // so does getMsLastCardNumber's result.
        if (intent != null) {
            msLastCardNumber = intent.getStringExtra("last_consumer_card_number");
        }
        
        LogUtil.i(TAG, "onCreate--->intent:" + intent);
        LogUtil.i(TAG, "onCreate--->msLastCardNumber:" + msLastCardNumber);
        
        initView();
        initEvent();
        initData();
    }
    
    private void initView() {
        mRlBack = (RelativeLayout)findViewById(R.id.rl_back);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mMPOptionsNavigationBar = (MPOptionsNavigationBar)findViewById(R.id.nav_bar);
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
    }
    
    private void initEvent() {
        mRlBack.setOnClickListener(this);
        // The option index can be used as the pager position because the option names and the
        // fragment list are both built in the order spend, charge.
        mMPOptionsNavigationBar.setOptionChangedLisenter(new MPOptionsNavigationBar.OnSelectedOptionChangedLisenter() {
            
            @Override
            public void onOptionSelected(int i) {
                LogUtil.i(TAG, "onOptionSelected--->i:" + i);
                
                mViewPager.setCurrentItem(i);
                setNavigationBarTitleText(i);
                
                // Index 0 logs the spend-record event and index 1 the charge-record event; any
                // other index logs nothing.
                switch (i) {
                    case 0:
                        
                        StatService.onEvent(mContext, "me_Wallet_onebadge_conslog", "一卡通消费记录", 1, true);
                        break;
                    case 1:
                        StatService.onEvent(mContext,
                                "me_Wallet_onebadge_recharge_log",
                                "一卡通充值记录",
                                1,
                                true);
                    default:
                        break;
                }
            }
        });
    }
    
    private void initData() {
        // Two labels give the bar exactly two options, indices 0 and 1, matching the two fragments
        // added below.
        mMPOptionsNavigationBar.setOptionNames(new String[] {
                getResources().getString(R.string.record_spend),
                getResources().getString(R.string.record_charge)});
        mMPOptionsNavigationBar.setBackgroundColor(Color.parseColor("#f9f9f9"));
        mMPOptionsNavigationBar.setCurrentOption(0);// 设置一开始显示“消费列表”
        
        // Colouring the labels here gives the first label the selected colour before any tap.
        setNavigationBarTitleText(0); // 一开始显示“消费列表”
        
        mFragmentManager = getSupportFragmentManager();
        mArrayListFragments = new ArrayList<Fragment>();
        
        mSpendRecordsFragment = new SpendRecordsFragment();
        mChargeRecordsFragment = new ChargeRecordsFragment();
        
        mArrayListFragments.add(mSpendRecordsFragment);
        mArrayListFragments.add(mChargeRecordsFragment);
        
        // The page listener is set before the adapter and the start page, so the bar follows every
        // page change from the first one.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(new RecordPagerAdapter(mFragmentManager, mArrayListFragments));
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        
        // Logs the spend-record view for the page shown at start, the same event a tap on option 0
        // logs.
        StatService.onEvent(mContext, "me_Wallet_onebadge_conslog", "一卡通消费记录", 1, true);
    }
    
    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick--->v:" + v);
        
        int id = v.getId();
        // Only the back bar uses this listener; any other id falls to the default case and does
        // nothing.
        switch (id) {
            case R.id.rl_back:
                this.finish();
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }
    
    @Override
    public void onPageSelected(int i) {
        // The pager already shows page i, so only the bar's current option needs to move.
        mMPOptionsNavigationBar.setCurrentOption(i); //当前翻到第i页，则标题指向第i个标题
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }
    
    /**
     * Null when the launching intent had no last_consumer_card_number extra, or when there was no
     * intent.
     */
    public String getMsLastCardNumber() {
        return msLastCardNumber;
    }
    
    /**
     * <p>
     * 设置MPOptionsNavigationBar的顶部选项文字颜色
     * </p>
     */
    private void setNavigationBarTitleText(int select) {
        // Each child of the bar's middle layout is cast to a RelativeLayout whose first child is
        // the label TextView. The label at index select gets one colour and every other label gets
        // the other. For example, select 1 with two options leaves label 0 plain and colours label
        // 1 as selected; a select outside the range leaves every label plain.
        for (int i = 0; i < mMPOptionsNavigationBar.getOptionNames().length; i++) {
            if (i == select) {
                RelativeLayout optionContainer = (RelativeLayout)mMPOptionsNavigationBar.getMiddleNaviLayout()
                        .getChildAt(i);
                TextView tv = ((TextView)optionContainer.getChildAt(0));
                tv.setTextColor(Color.parseColor("#f04b3d"));
            } else {
                RelativeLayout optionContainer = (RelativeLayout)mMPOptionsNavigationBar.getMiddleNaviLayout()
                        .getChildAt(i);
                TextView tv = ((TextView)optionContainer.getChildAt(0));
                tv.setTextColor(Color.parseColor("#333333"));
            }
        }
    }
}
