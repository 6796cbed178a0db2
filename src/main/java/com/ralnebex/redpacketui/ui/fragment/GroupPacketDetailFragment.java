/*
 * Shows a red packet's group detail as one list: a header row for the packet, then the claim
 * entries, loaded page by page as the user scrolls. The first page comes through the fragment
 * arguments; later pages are requested from the presenter when the last row scrolls into view.
 * While a request runs, a type-2 loading row sits at the end of the list. The presenter's
 * callbacks either replace that row with the new entries or remove it and roll the paging counters
 * back. A type-3 row that opens the record screen is added once the last page is shown.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RPDetailContract;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;
import com.ralnebex.redpacketsdk.presenter.impl.PacketDetailPresenter;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.adapter.RedPacketDetailsAdapter;
import com.ralnebex.redpacketui.listener.RecyclerItemClickListener;
import com.ralnebex.redpacketui.recyclerview.widget.LinearLayoutManager;
import com.ralnebex.redpacketui.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.base.BaseFragment;
import com.ralnebex.redpacketui.utils.NetworkUtils2;
import com.ralnebex.redpacketui.utils.PageCalculator;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupPacketDetailFragment extends BaseFragment implements RPDetailContract.View {

    private LinearLayoutManager layoutManager;
    private RedPacketDetailsAdapter adapter;

    private RedPacketInfo packetInfo;
    private ArrayList<RedPacketInfo> detailList;
    /**
     * Starts at 1 because the first page is already in the arguments; each scroll-triggered
     * request moves it up by one.
     */
    private int currentPage = 1;
    private int offset = 0;
    private int pageSize = 12;
    private int totalPages = 0;
    /**
     * True while a page request is outstanding, and then the last adapter item is the loading row;
     * it also stops overlapping requests.
     */
    private boolean loading;
    private String msgDirect;
    /**
     * Taken from the first claim entry and set on packetInfo before each later page request.
     */
    private String toUserId = "";

    /**
     * Reads the "head", "page" and "list" entries of the map and stores them under the bundle keys
     * that initView reads back.
     */
    public static GroupPacketDetailFragment newInstance(HashMap<String, Object> data, String msgDirect) {
        GroupPacketDetailFragment fragment = new GroupPacketDetailFragment();
        Bundle bundle = new Bundle();
        RedPacketInfo packetInfo = (RedPacketInfo) data.get("head");
        PageInfo paginatedData = (PageInfo) data.get("page");
        ArrayList list = (ArrayList) data.get("list");

        bundle.putParcelable("money_detail", packetInfo);
        bundle.putParcelable("page_info", paginatedData);
        bundle.putParcelableArrayList("detail_list", list);
        bundle.putString("msg_direct", msgDirect);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            packetInfo = getArguments().getParcelable("money_detail");
            detailList = getArguments().getParcelableArrayList("detail_list");
            msgDirect = getArguments().getString("msg_direct");
            PageInfo pageInfo = getArguments().getParcelable("page_info");
            // Without page info, paging starts at offset 0 with a page length of 12.
            offset = pageInfo != null ? pageInfo.offset : 0;
            pageSize = pageInfo != null ? pageInfo.length : 12;
            if (detailList.size() != 0) {
                toUserId = detailList.get(0).toUserId;
            }
        }

        // Compared with currentPage to decide when the last page is on screen and the record row
        // may be added.
        totalPages = PageCalculator.getInstance().getPageCount(packetInfo.takenCount);

        RecyclerView moneyList = (RecyclerView) view.findViewById(R.id.money_detail_list);
        moneyList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        moneyList.setLayoutManager(layoutManager);

        adapter = new RedPacketDetailsAdapter(context, msgDirect);
        // The header goes first, so claim entries follow it and any loading or record row lands
        // after them at the end.
        adapter.addItemAtTop(packetInfo);
        adapter.addItems(detailList);

        // If the packet's taken count gives a single page, currentPage 1 equals totalPages 1 and
        // the record row is added at once; otherwise showGroupPacketDetail adds it when the last
        // page arrives.
        if (!TextUtils.isEmpty(packetInfo.myAmount) && currentPage == totalPages && packetInfo.redPacketType.equals("rand")) {
            // item type 3 is the entry that opens the record page
            RedPacketInfo packetDetail = new RedPacketInfo();
            packetDetail.itemType = 3;
            adapter.addItem(packetDetail);
        }

        moneyList.setAdapter(adapter);
        moneyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only when idle, when the last item is visible and when the scroll is
                // mostly vertical: dx=3, dy=5 gives 25 > 9 and passes, while dx=5, dy=3 does not.
                if (!loading && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && (dy * dy > dx * dx)) {
                    if (currentPage < totalPages) {
                        currentPage++;
                        // Offsets step by 12, so starting from 0 the second page is requested at
                        // offset 12 and the third at 24.
                        offset = offset + 12;

                        RedPacketInfo loadingBar = new RedPacketInfo();
                        loadingBar.itemType = 2;
                        adapter.addItem(loadingBar);
                        loading = true;
                        if (NetworkUtils2.isNetworkAvailable(context)) {
                            packetInfo.toUserId = toUserId;
                            ((RPDetailContract.Presenter) presenter).getPacketDetail(packetInfo, offset, pageSize);
                        } else {
                            showMessage(getString(R.string.no_network_connected));
                            adapter.removeItem(adapter.getItemCount() - 1);
                            loading = false;
                        }
                    }
                }
            }
        });

        moneyList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the type-3 record row reacts to a tap; it opens the record screen with
                // "switch_record" set to true.
                if (adapter.getItemViewType(position) == 3) {
                    Intent intent = new Intent(getActivity(), RPRecordActivity.class);
                    intent.putExtra("switch_record", true);
                    startActivity(intent);
                }
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_group_packet_detail;
    }

    @Override
    public IBasePresenter createPresenter() {
        return createPacketDetailPresenter();
    }

    public RPDetailContract.Presenter<RPDetailContract.View> createPacketDetailPresenter() {
        return new PacketDetailPresenter();
    }

    @Override
    public void showDetailError(String code, String message) {
        showMessage(message);
        // The rollback runs only when a page request was in flight, because only then is the last
        // item the loading row.
        if (loading) {
            // The page did not arrive: drop the loading row and step back so a later scroll retries it.
            adapter.removeItem(adapter.getItemCount() - 1);
            currentPage--;
            offset = offset - 12;
            loading = false;
        }
    }

    @Override
    public void showSinglePacketDetail(RedPacketInfo redPacketInfo) {
    }

    @Override
    public void showGroupPacketDetail(HashMap<String, Object> data, String msgDirect, String toNickname, String toAvatarUrl) {
        ArrayList list = (ArrayList) data.get("list");
        PageInfo pageInfo = (PageInfo) data.get("page");

        // The page info returned by the server replaces the local offset and page size used for
        // the next request.
        offset = pageInfo.offset;
        pageSize = pageInfo.length;


        // When no request is pending, there is no loading row, so the entries are appended as they
        // are.
        if (!loading) {
            adapter.addItems(list);
        } else {
            // drop the loading item before appending the next page
            adapter.removeItem(adapter.getItemCount() - 1);
            adapter.addItems(list);
        }
        loading = false;

        // Runs after every page is added, so the record row appears only once currentPage has
        // reached totalPages.
        if (!TextUtils.isEmpty(packetInfo.myAmount) && currentPage == totalPages && packetInfo.redPacketType.equals("rand")) {
            RedPacketInfo packetDetail = new RedPacketInfo();
            packetDetail.itemType = 3;
            adapter.addItem(packetDetail);
        }
    }
}
