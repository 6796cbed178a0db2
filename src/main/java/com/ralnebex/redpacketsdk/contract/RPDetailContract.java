package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;

import java.util.HashMap;

/**
 * A packet's detail: its head and its takers, page by page.
 */
public interface RPDetailContract {

    interface View {
        void showDetailError(String code, String message);

        void showSinglePacketDetail(RedPacketInfo redPacketInfo);

        /** data holds "head" (RedPacketInfo), "page" (PageInfo) and "list" (the takers). */
        void showGroupPacketDetail(HashMap<String, Object> data, String msgDirect, String toNickname, String toAvatarUrl);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        void getPacketDetail(RedPacketInfo packetInfo, int offset, int pageSize);
    }
}
