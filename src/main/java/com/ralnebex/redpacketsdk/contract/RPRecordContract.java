package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter.IBasePresenter;

import java.util.ArrayList;

/**
 * The user's red packet records, page by page.
 */
public interface RPRecordContract {

    interface View {
        void refreshListData(ArrayList<RedPacketInfo> infoList, RedPacketInfo header, PageInfo pageInfo);

        void addMoreListData(ArrayList<RedPacketInfo> infoList, PageInfo pageInfo);

        void showAliUserInfo(String aliInfo);

        void onLoadError(String errorCode, String message);

        void unBindAliError(int code, String message);

        void unBindAliSuccess();

        void onAuthInfoSuccess(String authInfo);

        void onAuthInfoError(int code, String message);

        void onUploadAuthInfoSuccess();

        void onUploadAuthInfoError(int code, String message);

        void onAliUserInfoError(int code, String message);
    }

    interface Presenter<V> extends IBasePresenter<V> {
        /**
         * requestType tells a first page (20) from a further one (30); a failure is reported with
         * it as the error code.
         */
        void getRecordList(int requestType, int offset, int pageSize);
    }
}
