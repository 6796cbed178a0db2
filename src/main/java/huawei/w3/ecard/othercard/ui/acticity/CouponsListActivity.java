/*
 * Lists coupon activities passed in by the caller and opens the chosen one in CouponWebActivity.
 * onCreate builds the views, then initData reads a list of string maps from the intent. It either
 * binds the list to the list view through CouponsListAdapter or shows the empty view. A tap passes
 * that row's "title" and "activity_url" values on as the web page's title and URL.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.huawei.it.w3m.widget.we.WeEmptyView;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.othercard.adapter.CouponsListAdapter;
import huawei.w3.ecard.parking.ui.activity.MyBaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 卡券列表界面，所配置的现在活动
 */
public class CouponsListActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * 列表数据的参数键
     */
    public static final String PARAM_LIST_DATA = "PARAM_LIST_DATA";
    
    protected final String TAG = "huawei.w3.ecard.onlinewallet  " + this.getClass().getSimpleName().toString();

    private ListView mListView;
    
    /**
     * 页面中提示没有列表数据的的一个布局，条目为空的时候展示。
     */
    private RelativeLayout rlEmptyView;
    
    private WeEmptyView mEmptyView;
    
    /**
     * 列表数据集合， 通过 map的集合设置。
     */
    private List<Map<String, String>> mList;
    
    private CouponsListAdapter mAdapter;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_lsit);
        initView();
        initData();
    }
    
    @Override
    protected void initView() {
        super.initView();
        // backBtn is not declared here, so it comes from MyBaseActivity. The null check lets a
        // layout without this button still load.
        backBtn = (ImageButton) findViewById(R.id.btn_back);
        if (null != backBtn) {
            backBtn.setOnClickListener(this);
        }
        mListView = (ListView) findViewById(R.id.listview);
        rlEmptyView = (RelativeLayout) findViewById(R.id.rl_nodata);
        mEmptyView = (WeEmptyView) findViewById(R.id.emptyView);
    }

    private void initData() {
        
        if (null != getIntent().getExtras()) {
            // This is an unchecked cast; the sender must put a serializable list of maps. With no
            // extras, or no list under this key, mList stays null and the empty view is shown. An
            // empty list also shows the empty view.
            mList = (List<Map<String, String>>) getIntent().getSerializableExtra(PARAM_LIST_DATA);
        }
        
        if (null == mList || mList.isEmpty()) {
            showNoData();
        } else {
            // The adapter and the click listener read the same mList, so a tapped position indexes
            // the list the rows were built from.
            mAdapter = new CouponsListAdapter(this, mList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    LogUtil.i(TAG, "onItemClick--->position:" + position);
                    // A map without a "title" or "activity_url" key passes a null extra to
                    // CouponWebActivity.
                    if (null != mList && mList.size() > position) {
                        Map<String, String> map = mList.get(position);

                        Intent intent = new Intent(CouponsListActivity.this, CouponWebActivity.class);
                        intent.putExtra(CouponWebActivity.PARAM_TITLE, map.get("title"));
                        intent.putExtra(CouponWebActivity.PARAM_URL, map.get("activity_url"));
                        CouponsListActivity.this.startActivity(intent);
                    }
                }
                
            });
        }
    }

    /**
     * Only the header back button is registered with this listener; any other id falls to default
     * and does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:

                finish();
                break;

            default:
                break;
        }
    }
    
    /**
     * Unlike CouponWebActivity, the system back key here closes the screen.
     */
    @Override
    public void onBackPressed() {

        // 返回上一个页面
        finish();
    }
    
    /**
     * 无数据展示。
     */
    private void showNoData() {
        
        // Reached only when there is nothing to list, so in that case no adapter or item listener
        // is ever set.
        mListView.setVisibility(View.GONE);
        rlEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.showView(0, getResources().getString(R.string.othercards_coupon_list_nodata), "");
    }

}
