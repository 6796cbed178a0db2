/*
 * Shows a paged list of spending records grouped by order, loaded through EcardManager, with every
 * answer and error code delivered to mCallback. onRefresh requests page 1, and that answer
 * replaces all rows. onLoadMore requests the following page, and that answer is appended. The
 * callback and the list listener methods share the page index, the loaded and total counts, and a
 * load-more flag. The counts switch loading more on or off, and the flag decides whether a failure
 * rolls the page back or shows the empty view. With nothing to show, the list is replaced by an
 * empty view that retries through initData when tapped.
 */
package huawei.w3.ecard.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.we.WeEmptyView;
import com.huawei.it.w3m.widget.xlistview.XListView;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.spend.SpendOrderDetailList;
import huawei.w3.ecard.bean.spend.SpendOrderResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.onlinewallet.model.utils;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.ui.adapter.SpendRecordAdapter;
import huawei.w3.ecard.util.SharePreUtil;

import java.util.List;

public class SpendRecordsFragment extends Fragment implements XListView.IXListViewListener {
    protected final String TAG = "huawei.w3.ecard  " + this.getClass().getSimpleName().toString();

    protected XListView mXListView; // 列表

    protected RelativeLayout mRlEmpty; // 缺省布局

    protected WeEmptyView mWeEmptyView; // 缺省布局

    /**
     * Holds the number of detail rows loaded so far, summed across groups, not the number of
     * groups.
     */
    private int miCurrentCount = 0; // 当前的总条数

    private int miTotalCount = 0; // 总条数

    private int miPagSize = 20; // 页容量

    /**
     * Starts at 1; onLoadMore increments it, and a failed load-more undoes the increment.
     */
    private int miPagIndex = 1; // 页码

    /**
     * Stays true after a load-more until onRefresh clears it, and the error branches rely on it.
     */
    private boolean mbLoadMore = false; // 是否加载更多

    private SpendRecordAdapter mSpendRecordAdapter; // 列表适配器

    private RequestCallback mCallback = new RequestCallback() {
        @Override
        public void callBack(int what, Object object) {
            LogUtil.i(TAG, "callBack--->what:" + what);
            // Skips answers that arrive after the fragment is no longer added, since the views and
            // getActivity() would then be unusable.
            if (!isAdded()) {
                return; // the screen was left before the answer came
            }
            switch (what) {
                // First-page answer: the rows are cleared and refilled. A null result, missing
                // data or no groups sends the screen to the empty view instead.
                case 26: // 业务成功，处理响应体
                    mXListView.stopRefresh();
                    SpendOrderResult result = (SpendOrderResult) object;
                    if (result != null && result.getData() != null && result.getData().getResult().size() != 0) {

                        mXListView.setVisibility(View.VISIBLE);
                        mRlEmpty.setVisibility(View.GONE);

                        miTotalCount = result.getData().getRecordCount();
                        // This answer starts the list over, so the count is assigned rather than
                        // added to. Example: a total of 30 and groups with 12 and 8 details give
                        // 20, which is below 30, so loading more is enabled.
                        miCurrentCount = getCurrentSize(result.getData().getResult());
                        LogUtil.i(TAG, "callBack--->miTotalCount:" + miTotalCount);
                        LogUtil.i(TAG, "callBack--->miCurrentCount:" + miCurrentCount);

                        mSpendRecordAdapter.clearData();
                        mSpendRecordAdapter.addData(result);
                        if (miTotalCount <= miCurrentCount) {
                            mXListView.setPullLoadEnable(false);// 因为是瀑布流加载方式，每一次加载的页面数量不统一，所以当界面数量小于总共的条数，都还是继续拉取；只有在大于等于的时候认为后面已经没有页面；
                        } else {
                            mXListView.setPullLoadEnable(true);
                        }
                        mSpendRecordAdapter.notifyDataSetChanged();
                    } else {
                        showGetDataError();
                    }
                    break;
                // Next-page answer: its rows are appended and its details are added to the count.
                // In the example, 10 more details reach 30, which equals the total and disables
                // loading more.
                case 32: // 业务成功，处理响应体
                    SpendOrderResult moreResult = (SpendOrderResult) object;
                    miCurrentCount = miCurrentCount + getCurrentSize(moreResult.getData().getResult());
                    mSpendRecordAdapter.addData(moreResult);
                    mXListView.stopLoadMore();
                    if (miTotalCount <= miCurrentCount) {
                        mXListView.setPullLoadEnable(false);// 因为是瀑布流加载方式，每一次加载的页面数量不统一，所以当界面数量小于总共的条数，都还是继续拉取；只有在大于等于的时候认为后面已经没有页面；
                    } else {
                        mXListView.setPullLoadEnable(true);
                    }
                    mSpendRecordAdapter.notifyDataSetChanged();
                    break;
                // On a refresh, the empty view is shown. On a load-more, earlier rows stay and the
                // page index goes back one, for example from 2 to 1, so the next pull repeats page
                // 2.
                case 41: // 网络访问错误
                    LogUtil.i(TAG, "callBack--->mbLoadMore:" + mbLoadMore);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    if (!mbLoadMore) {
                        showGetDataError();
                    } else {
                        miPagIndex--;
                    }
                    break;
                // After the network message, the empty view appears only when the adapter has no
                // rows; existing rows stay visible.
                case 42: // 网络不可用
                    utils.showErrorInfo(getActivity(), getActivity().getResources().getString(R.string.network_alert));
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    if (mbLoadMore) {
                        miPagIndex--;
                    }
                    if (null == mSpendRecordAdapter.getAdapterData() || 0 == mSpendRecordAdapter.getAdapterData().size()) {
                        showGetDataError();
                    }
                    break;
                default:
                    break;
            }
        }
    };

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
        super.onActivityCreated(savedInstanceState);
        // The views were found in onCreateView. The listener is set by initEvent before initData
        // triggers a refresh.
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
     * ====== ListView刷新、加载 Start ======
     */
    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh--->:");
        // 请求刷新数据
        mbLoadMore = false;
        // Restarts paging; the first-page answer replaces every row.
        miPagIndex = 1;
        EcardManager.getInstance().startGetSpendRecordsTask(getActivity(), mCallback, miPagIndex, miPagSize, false);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore--->:");
        // Once every record counted by the total is loaded, no request is sent and the page index
        // stays put.
        if (miCurrentCount < miTotalCount) {
            mbLoadMore = true;
            miPagIndex++;
            EcardManager.getInstance().startGetSpendRecordsTask(getActivity(), mCallback, miPagIndex, miPagSize, false);
        }
    }

    /**
     * ====== ListView刷新、加载 End ======
     */
    private void initView(View view) {
        LogUtil.i(TAG, "initView--->:");
        mXListView = (XListView) view.findViewById(R.id.xlistview);
        mRlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        mWeEmptyView = (WeEmptyView) view.findViewById(R.id.we_empty_view);
    }

    private void initEvent() {
        mXListView.setPullRefreshEnable(true); // 下拉刷新对象
        mXListView.setPullLoadEnable(false); // 不启用加载显示
        mXListView.setXListViewListener(this); // 加载监听

        // 获取数据异常提示界面点击事件
        mRlEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        LogUtil.i(TAG, "initData--->:");
        // Loading starts only when a string is stored under "dkey" plus the login user name;
        // otherwise the empty view is shown.
        if (null != SharePreUtil.getString(getActivity(), "dkey" + LoginUtil.getUserName()) && null != SharePreUtil.getString(getActivity(), "dkey" + LoginUtil.getUserName())) {
            // Each call builds a new adapter, so a retry begins with an empty list until the
            // refresh answer comes back.
            mSpendRecordAdapter = new SpendRecordAdapter(getActivity());
            mXListView.setAdapter(mSpendRecordAdapter);//添加适配器
            mXListView.autoRefresh();
        } else {
            showGetDataError();
        }
    }

    /**
     * Adds up the detail-list sizes of every group, and a null group list gives 0. Example: groups
     * of 4, 1 and 6 details give 11.
     */
    private int getCurrentSize(List<SpendOrderDetailList> result) {
        int size = 0;
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                size = size + result.get(i).getOrderDetailList().size();
            }
        }
        return size;
    }

    /**
     * 获取数据异常的提示
     */
    private void showGetDataError() {
        // Loading more is also disabled while the list is hidden. The message says there are no
        // spending records.
        mXListView.setVisibility(View.GONE);
        mXListView.setPullLoadEnable(false);// 不启用加载显示
        mRlEmpty.setVisibility(View.VISIBLE);
        mWeEmptyView.showView(0, getResources().getString(R.string.str_online_wallet_parking_no_expenses_record), "");
    }

}
