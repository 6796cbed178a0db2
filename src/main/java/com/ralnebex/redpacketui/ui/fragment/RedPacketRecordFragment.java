/*
 * Shows a paged list of red packet records for one user, with a header and rows held by a
 * RecordAdapter. initViews sets up a RecyclerView and at once asks the record presenter for the
 * first page. The presenter answers through refreshListData for the first page, addMoreListData
 * for later pages, or onLoadError. Scrolling to the last row asks for the next page and appends a
 * placeholder footer row while loadingMore is set. The scroll listener and these callbacks share
 * pageNumber, offset, pageSize and totalPages, and each server PageInfo overwrites offset and
 * pageSize.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RPRecordContract;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;
import com.ralnebex.redpacketsdk.presenter.impl.RPRecordPresenter;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.adapter.RecordAdapter;
import com.ralnebex.redpacketui.recyclerview.widget.LinearLayoutManager;
import com.ralnebex.redpacketui.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.base.BaseFragment;
import com.ralnebex.redpacketui.utils.NetworkUtils2;
import com.ralnebex.redpacketui.utils.PageCalculator;

import java.util.ArrayList;

public class RedPacketRecordFragment extends BaseFragment implements RPRecordContract.View {
    /**
     * One-based number of the last page asked for; compared with totalPages to decide whether
     * scrolling may load more.
     */
    private int pageNumber = 1;

    private int offset = 0;

    private int pageSize = 12;

    /**
     * Stays 0 until refreshListData computes it, so no load-more request can start before the
     * first page arrives.
     */
    private int totalPages = 0;

    private String userName;

    private String userAvatar;

    private RecordAdapter adapter;

    /**
     * True while a load-more request is pending, which means a footer row with itemType 2 is the
     * adapter's last item; it blocks duplicate requests.
     */
    private boolean loadingMore;

    private LinearLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.rp_record_fragment;
    }

    /**
     * The bundle keys must match the ones onCreate reads.
     */
    public static RedPacketRecordFragment newInstance(String userName, String avatarUrl) {
        RedPacketRecordFragment fragment = new RedPacketRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("user_avatar", avatarUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString("user_name");
            userAvatar = getArguments().getString("user_avatar");
        }
    }

    @Override
    protected View getTargetView() {
        // Uses getView(), so it only works after the fragment's view has been created.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(final View parent, Bundle savedInstanceState) {
        RecyclerView recordList = (RecyclerView) parent.findViewById(R.id.record_list);
        recordList.setVisibility(View.VISIBLE);
        recordList.setHasFixedSize(true);// 设置固定大小
        layoutManager = new LinearLayoutManager(context);
        adapter = new RecordAdapter(context, userName, userAvatar);// 创建适配器
        recordList.setLayoutManager(layoutManager);// 设置布局管理器
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            // Fires only when the last adapter item is visible and the movement is mostly
            // vertical: dx=3, dy=-5 gives 25 > 9 and triggers, while dx=5, dy=3 does not.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //loadingMore 为true则表示已经在加载更多了，不需要重复调用API
                if (!loadingMore && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && dy * dy > dx * dx) {
                    // With totalPages 3, pages 2 and 3 are asked for, then scrolling stops
                    // loading.
                    if (pageNumber < totalPages) {
                        pageNumber++;
                        // 每次滚动 offset 都需要增加 12 去请求
                        offset += 12;
                        // Footer placeholder row; addMoreListData or onLoadError removes it as the
                        // last item.
                        RedPacketInfo redPacketInfo = new RedPacketInfo();
                        redPacketInfo.itemType = 2;
                        adapter.addItem(redPacketInfo);
                        loadingMore = true;
                        if (NetworkUtils2.isNetworkConnected(context)) {
                            ((RPRecordContract.Presenter) presenter).getRecordList(30, offset, pageSize);
                        } else {
                            showToast(getString(R.string.error_not_net_connect));
                            // Offline: the footer is dropped at once and the flag is cleared, so a
                            // later scroll can try again.
                            adapter.removeItem(adapter.getItemCount() - 1);
                            loadingMore = false;
                        }
                    }
                }
            }
        });
        recordList.setAdapter(adapter);

        // 第一次进入界面时，先刷新页面
        ((RPRecordContract.Presenter) presenter).getRecordList(20, offset, pageSize);
        // The loading state is hidden again in refreshListData or onLoadError.
        showLoading();
    }

    @Override
    public IBasePresenter createPresenter() {
        return createRecordPresenter();
    }

    public RPRecordContract.Presenter<RPRecordContract.View> createRecordPresenter() {
        return new RPRecordPresenter(0);
    }

    @Override
    public void refreshListData(ArrayList<RedPacketInfo> infoList, RedPacketInfo hb, PageInfo pageInfo) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity) getActivity()).hideLoading();
        }
        // The header object also supplies totalCount, from which PageCalculator derives the page
        // count.
        adapter.setHeader(hb);
        adapter.addAll(infoList);

        pageSize = pageInfo.length;// 一页大小
        offset = pageInfo.offset;// 为服务器下次分页加载提供对应的字段
        totalPages = PageCalculator.getInstance().calculate(hb.totalCount);
    }

    @Override
    public void addMoreListData(ArrayList<RedPacketInfo> infoList, PageInfo pageInfo) {
        // 更新 offset
        pageSize = pageInfo.length;// 一页大小
        offset = pageInfo.offset;// 为服务器下次分页加载提供对应的字段
        // When a load-more is pending, the footer is removed first so the new rows follow the real
        // data rather than the placeholder.
        if (!loadingMore) {
            adapter.addAll(infoList);
        } else {
            adapter.removeItem(adapter.getItemCount() - 1);
            adapter.addAll(infoList);
        }
        loadingMore = false;
    }

    /**
     * Left empty, as are the unbinding and authorization callbacks below; this screen reacts only
     * to list loading and errors.
     */
    @Override
    public void showAliUserInfo(String aliInfo) {

    }

    @Override
    public void onLoadError(String errorCode, String msg) {
        hideLoading();
        // A failed load-more undoes the page and offset step taken in onScrolled and removes its
        // footer.
        if (loadingMore) {
            adapter.removeItem(adapter.getItemCount() - 1);
            pageNumber--;
            offset -= 12;
            loadingMore = false;
        }
        if (getActivity() != null) {
            ((RPRecordActivity) getActivity()).hideLoading();
        }
        // The retry view appears only for error code "20"; its retry asks again with the current
        // offset and pageSize.
        if (errorCode.equals(String.valueOf(20))) {
            showErrorView(true, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RPRecordActivity) getActivity()).showLoading();// 重试，展示加载中
                    ((RPRecordContract.Presenter) presenter).getRecordList(20, offset, pageSize);
                }
            });
        }
        // The message is shown as a toast for every error, with or without the retry view.
        showToast(msg);
    }

    @Override
    public void unBindAliError(int errCode, String message) {

    }

    @Override
    public void unBindAliSuccess() {

    }

    @Override
    public void onAuthInfoSuccess(String authInfo) {

    }

    @Override
    public void onAuthInfoError(int code, String message) {

    }

    @Override
    public void onUploadAuthInfoSuccess() {

    }

    @Override
    public void onUploadAuthInfoError(int code, String message) {

    }

    @Override
    public void onAliUserInfoError(int code, String message) {

    }
}
