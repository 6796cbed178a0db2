/*
 * Fetches a packet's detail and hands it to the attached view. getPacketDetail builds a
 * RequestHelper whose handleSuccess unwraps the response's "data" object, and a callback that
 * parses "head", "page" and "list" with Gson and then picks the single or the group screen. The
 * view field is the only state: attach sets it, detach clears it, and both callback branches check
 * it, so replies that arrive late go nowhere.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RPDetailContract;
import com.ralnebex.redpacketsdk.network.request.RequestHelper;
import com.ralnebex.redpacketsdk.utils.ApiUrlBuilder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a packet's head and a page of its takers: the first page from the detail URL, later ones
 * from the record URL.
 */
public class PacketDetailPresenter implements RPDetailContract.Presenter<RPDetailContract.View> {

    private RPDetailContract.View view;

    @Override
    public void attach(RPDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void getPacketDetail(final RedPacketInfo packetInfo, int offset, int pageSize) {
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
                RedPacketInfo head = gson.fromJson(data.optString("head"), RedPacketInfo.class);
                PageInfo page = gson.fromJson(data.optString("page"), PageInfo.class);
                ArrayList<RedPacketInfo> list = gson.fromJson(data.optString("list"), new TypeToken<ArrayList<RedPacketInfo>>() {
                }.getType());
                // Every taker gets itemType 1, whatever the server sent, so the list adapters lay
                // them out as plain rows.
                for (RedPacketInfo taker : list) {
                    taker.itemType = 1;
                }
                // A head with totalCount 0 or 1 gets the single packet screen, and the page and
                // list are dropped. For example, a totalCount of 5 goes on to the group screen
                // with all three parts.
                if (head.totalCount <= 1) {
                    view.showSinglePacketDetail(head);
                    return;
                }
                HashMap<String, Object> result = new HashMap<>();
                result.put("head", head);
                result.put("page", page);
                result.put("list", list);
                view.showGroupPacketDetail(result, packetInfo.messageDirect, head.toNickName, head.toAvatarUrl);
            }

            @Override
            public void onError(String code, String message) {
                if (view != null) {
                    view.showDetailError(code, message);
                }
            }
        });
        ApiUrlBuilder urls = ApiUrlBuilder.getInstance();
        // Offset 0 asks the detail URL, which takes only the packet id. Any other offset asks the
        // record URL with the receiver's id and the page size; for example, offset 20 with
        // pageSize 20 gives the second page of takers.
        request.get(offset == 0 ? urls.buildDetailUrl(packetInfo.redPacketId)
                : urls.buildRecordUrl(packetInfo.redPacketId, packetInfo.toUserId, offset, pageSize));
    }
}
