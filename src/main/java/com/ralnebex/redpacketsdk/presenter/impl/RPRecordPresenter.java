/*
 * Fetches a page of the user's records and hands it to the attached view. getRecordList sends a
 * GET to the list URL through RequestHelper, unwraps "data", then parses "page" and "list" with
 * Gson. requestType decides between replacing the list along with a head of totals and appending
 * to it. attach and detach set and clear the view, and the callbacks do nothing while it is null.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RPRecordContract;
import com.ralnebex.redpacketsdk.network.request.RequestHelper;
import com.ralnebex.redpacketsdk.utils.ApiUrlBuilder;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the user's records (the packets sent and the shares received, newest first) with a head
 * of totals.
 */
public class RPRecordPresenter implements RPRecordContract.Presenter<RPRecordContract.View> {

    private RPRecordContract.View view;

    /** recordType: the record list the page shows; 0, the one list (sent and received) the server keeps. */
    public RPRecordPresenter(int recordType) {
    }

    @Override
    public void attach(RPRecordContract.View view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void getRecordList(final int requestType, int offset, int pageSize) {
        RequestHelper<JSONObject> request = new RequestHelper<JSONObject>() {
            @Override
            protected void handleSuccess(JSONObject jsonObject) {
                notifySuccess(jsonObject.optJSONObject("data"));
            }
        };
        request.setCallback(new RPValueCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (view == null) {
                    return;
                }
                Gson gson = new Gson();
                PageInfo page = gson.fromJson(data.optString("page"), PageInfo.class);
                ArrayList<RedPacketInfo> list = gson.fromJson(data.optString("list"), new TypeToken<ArrayList<RedPacketInfo>>() {
                }.getType());
                // Only 20 parses the "head" totals and refreshes the whole list. Any other
                // requestType, such as 30, appends the page without a head.
                if (requestType == 20) {
                    view.refreshListData(list, gson.fromJson(data.optString("head"), RedPacketInfo.class), page);
                } else {
                    view.addMoreListData(list, page);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (view != null) {
                    // The view receives requestType as the error code, for example "30", not the
                    // server's code, so it can tell which load failed. The server's code is not
                    // passed on.
                    view.onLoadError(String.valueOf(requestType), message);
                }
            }
        });
        // First and later pages use the same list URL; only offset and pageSize change between
        // them.
        request.get(ApiUrlBuilder.getInstance().buildListUrl(offset, pageSize));
    }
}
