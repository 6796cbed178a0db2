/*
 * Shows a red packet's details in a RecyclerView: a header with the sender, greeting and the
 * current user's amount, then receipt rows, then optionally a footer row. Each RedPacketInfo
 * carries its own itemType. getItemViewType returns that value, and onCreateViewHolder uses it to
 * inflate the matching layout and holder. Callers fill the list through addItem, addItems,
 * addItemAtTop and removeItem, each of which sends the matching change notification. Avatars are
 * loaded with Glide and cropped to a circle, with one shared drawable used while loading and on
 * error.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.utils.CircleCropTransform;
import com.ralnebex.redpacketui.utils.DateUtils;

import java.util.ArrayList;

public class RedPacketDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RedPacketInfo> infos;
    private Context context;
    private String userId;
    /**
     * Loaded once in the constructor and reused by every Glide request as both the placeholder and
     * the error image.
     */
    private Drawable placeholder;

    public RedPacketDetailsAdapter(Context context, String uerId) {
        this.context = context;
        this.infos = new ArrayList<>();
        this.userId = uerId;
        this.placeholder = context.getResources().getDrawable(R.drawable.rp_avatar);
    }

    @Override
    public int getItemViewType(int position) {

        // The view type comes from the stored data rather than from the position, so whether a row
        // is a header, record or footer depends only on what was added.
        return infos.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // 0: 头部, 1: 领取记录, 2: 记录列表底部, 3: 详情列表底部
        switch (getItemViewType(position)) {
            case 0:
                bindHeader((HeaderHolder) holder, position);
                break;
            case 1:
                bindItem((ItemHolder) holder, position);
                break;
            case 2:
                // Footer rows have no data-dependent views, so binding them stops at the cast.
                RecordFooterHolder recordFooterHolder = (RecordFooterHolder) holder;
                break;
            case 3:
                FooterHolder footerHolder = (FooterHolder) holder;
                break;
        }
    }

    private void bindHeader(final HeaderHolder holder, final int position) {

        RedPacketInfo info = infos.get(position);
        holder.senderNameText.setText(info.fromNickName);
        holder.greetingText.setText(info.redPacketGreeting);

        // When myAmount is null or empty, both the amount and the use text are hidden. Otherwise
        // "￥" is prefixed, so "1.50" is shown as ￥1.50.
        if (TextUtils.isEmpty(info.myAmount)) {
            holder.amountText.setVisibility(View.GONE);
            holder.useText.setVisibility(View.GONE);
        } else {
            holder.amountText.setVisibility(View.VISIBLE);
            holder.amountText.setText(String.format("￥%s", info.myAmount));

            holder.useText.setVisibility(View.VISIBLE);
        }

        // Only the "rand" and "member" types show the corner icon, each with its own drawable.
        // Every other type hides it. redPacketType must be non-null for equals to be called.
        if(info.redPacketType.equals("rand")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
            holder.randomIcon.setBackgroundResource(R.drawable.rp_random_icon);
        }else if(info.redPacketType.equals("member")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
            holder.randomIcon.setBackgroundResource(R.drawable.rp_exclusive_icon);
        }else {
            holder.randomIcon.setVisibility(View.GONE);
        }

        // The status layout is hidden on every bind of the header.
        holder.statusLayout.setVisibility(View.GONE);

        // The divider under the header appears only when the list holds more than this one row.
        if (infos.size() <= 1) {
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A Glide request is issued only when the sender avatar URL is non-empty.
        if (!TextUtils.isEmpty(info.fromAvatarUrl)) {
            Glide.with(context).load(info.fromAvatarUrl)
                    .apply(RequestOptions.placeholderOf(placeholder)
                            .error(placeholder)
                            .transform(new CircleCropTransform(context)))
                    .into(holder.senderAvatar);
        }

    }

    private void bindItem(final ItemHolder holder, final int position) {

        RedPacketInfo info = infos.get(position);
        holder.toNameText.setText(info.toNickName);
        // The money_detail_money_unit string resource serves as a format pattern, with
        // redPacketAmount as its single argument.
        holder.amountText.setText(String.format(context.getString(R.string.money_detail_money_unit), info.redPacketAmount));

        holder.timeText.setText(DateUtils.format(info.date));

        // An empty receiver avatar URL is replaced with "none" in the stored RedPacketInfo itself.
        // Because of that, a Glide request is still made for this row instead of being skipped.
        if(TextUtils.isEmpty(info.toAvatarUrl)){
            info.toAvatarUrl = "none";
        }

        Glide.with(context).load(info.toAvatarUrl)
                .apply(RequestOptions.placeholderOf(placeholder)
                        .error(placeholder)
                        .transform(new CircleCropTransform(context)))
                .into(holder.avatarImage);

        // The best-luck mark is set visible or gone only for "rand" packets. For other types this
        // method leaves its visibility unchanged.
        if(info.redPacketType.equals("rand")) {
            if (info.isBest) {
                holder.bestIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bestIcon.setVisibility(View.GONE);
            }
        }

    }

    public void removeItem(int position) {
        // notifyItemRemoved refreshes just that row, and every later position shifts down by one.
        infos.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(RedPacketInfo info) {
        infos.add(info);
        // The new item's index is size - 1 after the add; with 3 rows present, the added item
        // lands at position 3.
        notifyItemInserted(infos.size() - 1);
    }

    public void addItems(ArrayList<RedPacketInfo> infos) {

        // A bulk append triggers a full refresh rather than a range insertion notice.
        this.infos.addAll(infos);
        notifyDataSetChanged();
    }

    public void addItemAtTop(RedPacketInfo info) {

        // Index 0 places the item above any existing header and shifts every other row down by
        // one.
        this.infos.add(0, info);
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Each viewType from 0 to 3 inflates its own layout and the holder that matches it.
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.rp_details_list_header, parent, false);
            holder = new HeaderHolder(headerView);

        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.rp_details_list_item, parent, false);
            holder = new ItemHolder(itemView);

        } else if (viewType == 2) {
            View recordFooterView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.rp_record_list_footer, parent, false);
            holder = new RecordFooterHolder(recordFooterView);

        } else if (viewType == 3) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.rp_details_list_footer, parent, false);
            holder = new FooterHolder(footerView);
        }

        return holder;
    }

    /**
     * Looks up the header's views once per inflated header, so bindHeader can set them directly.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView senderNameText;
        TextView greetingText;
        TextView statusText;
        TextView amountText;
        ImageView senderAvatar;
        TextView useText;
        ImageView randomIcon;
        LinearLayout statusLayout;
        View divider;

        HeaderHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {

            senderNameText = view.findViewById(R.id.tv_money_sender);
            greetingText = view.findViewById(R.id.tv_greeting);
            statusText = view.findViewById(R.id.tv_money_status);
            amountText = view.findViewById(R.id.tv_money_amount);
            senderAvatar = view.findViewById(R.id.iv_avatar);
            useText = view.findViewById(R.id.tv_money_use);
            randomIcon = view.findViewById(R.id.iv_group_random);
            statusLayout = view.findViewById(R.id.status_layout);
            divider = view.findViewById(R.id.view_line);

        }
    }

    /**
     * Looks up a record row's views once per inflated row, so bindItem can set them directly.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        TextView toNameText;
        TextView timeText;
        TextView amountText;
        TextView bestIcon;

        ItemHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {

            avatarImage = view.findViewById(R.id.iv_item_avatar_icon);
            toNameText = view.findViewById(R.id.tv_money_to_user);
            timeText = view.findViewById(R.id.tv_time);
            amountText = view.findViewById(R.id.tv_item_money_amount);
            bestIcon = view.findViewById(R.id.tv_best_icon);
        }
    }

    /**
     * This holder binds no views; its type is what lets onCreateViewHolder pick the record-list
     * footer layout.
     */
    private static class RecordFooterHolder extends RecyclerView.ViewHolder {

        RecordFooterHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {

        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {

        }
    }
}
