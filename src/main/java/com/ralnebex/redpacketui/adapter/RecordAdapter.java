/*
 * Feeds the record screen's RecyclerView from an optional head RedPacketInfo and a list of
 * records. When the head is set it takes position 0, so every index into records subtracts
 * headerCount(). getItemViewType maps a position to the head, a plain row or the loading row;
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the head or a plain
 * row. addItem and removeItem change single rows with item animations, while addAll and setHeader
 * redraw everything.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.utils.CircleCropTransform;
import com.ralnebex.redpacketui.utils.DateUtils;

import java.util.ArrayList;

/**
 * The record list: a head with the user and the totals, then one row per record; a record of
 * itemType 2 is the loading row at the end.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Row types. TYPE_LOADING is also the itemType value that marks a record as the loading row.
     */
    private static final int TYPE_LOADING = 2;

    private final Context context;
    private final String userName;
    private final String userAvatar;
    private RedPacketInfo header;
    private final ArrayList<RedPacketInfo> records = new ArrayList<>();

    public RecordAdapter(Context context, String userName, String userAvatar) {
        this.context = context;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public void setHeader(RedPacketInfo header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<RedPacketInfo> infos) {
        records.addAll(infos);
        notifyDataSetChanged();
    }

    public void addItem(RedPacketInfo info) {
        records.add(info);
        // getItemCount() - 1 is the new last position, counting the head. With a head and three
        // records before the add, the new row sits at position 4.
        notifyItemInserted(getItemCount() - 1);
    }

    /** position counts the head row. */
    public void removeItem(int position) {
        // position is an adapter position, so with a head set, position 1 removes records[0].
        records.remove(position - headerCount());
        notifyItemRemoved(position);
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return records.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Any itemType other than 2 is drawn as a plain row.
        return records.get(position - headerCount()).itemType == TYPE_LOADING ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.rp_received_record_list_header
                : viewType == TYPE_LOADING ? R.layout.rp_record_list_footer : R.layout.rp_received_record_list_item;
        // The holder is an empty anonymous subclass, so binding looks each view up on itemView
        // every time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        // The head row takes the amount and totalCount from header, but the user's name and avatar
        // from the constructor. The loading row gets nothing bound.
        if (type == TYPE_HEADER) {
            ((TextView) view.findViewById(R.id.tv_username)).setText(userName);
            ((TextView) view.findViewById(R.id.tv_received_money_amount)).setText(String.format("￥%s", header.redPacketAmount));
            ((TextView) view.findViewById(R.id.tv_received_count)).setText(header.totalCount + context.getString(R.string.count_unit));
            Drawable placeholder = context.getResources().getDrawable(R.drawable.rp_avatar);
            // Glide shows the rp_avatar drawable while loading and on error, and passes the image
            // through CircleCropTransform.
            Glide.with(context).load(userAvatar)
                    .apply(RequestOptions.placeholderOf(placeholder).error(placeholder)
                            .transform(new CircleCropTransform(context)))
                    .into((ImageView) view.findViewById(R.id.iv_record_avatar_icon));
        } else if (type == TYPE_ITEM) {
            RedPacketInfo info = records.get(position - headerCount());
            // messageDirect "send" shows the receiver's nickname. Anything else, null included,
            // shows the sender's.
            boolean sent = "send".equals(info.messageDirect);
            ((TextView) view.findViewById(R.id.tv_money_to_user)).setText(sent ? info.toNickName : info.fromNickName);
            ((TextView) view.findViewById(R.id.tv_money_type)).setText(sent ? R.string.money_send_text : R.string.money_received_text);
            ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils.format(info.date));
            ((TextView) view.findViewById(R.id.tv_item_money_amount)).setText(String.format(context.getString(R.string.money_detail_money_unit), info.redPacketAmount));
        }
    }
}
