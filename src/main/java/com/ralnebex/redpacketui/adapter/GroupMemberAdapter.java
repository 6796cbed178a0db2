/*
 * Shows RPUserBean group members in a RecyclerView with sticky section headers keyed by the first
 * character of each user's sortLetters. setUsers refills the list and refreshes the view.
 * onCreateViewHolder and onBindViewHolder delegate to createItemHolder and bindItem, while
 * getSectionId, createSectionHeaderHolder and bindSectionHeader serve the StickyHeaderAdapter
 * contract. Clicks go to an optional OnItemClickListener along with the user and the row index.
 * Dividers compare each row only with the next, so grouping depends on the order passed to
 * setUsers.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.decoration.StickyHeaderAdapter;
import com.ralnebex.redpacketui.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.utils.CircleCropTransform;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Item点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(RPUserBean user, int position);
    }


    private Context context;
    private RequestManager glideManager;
    private List<RPUserBean> users;
    private OnItemClickListener listener;

    public GroupMemberAdapter(Context context, RequestManager glideManager) {
        this.context = context;
        this.glideManager = glideManager;
        this.users = new ArrayList<>();
    }

    /**
     * A linear scan that returns the first row whose upper-cased sortLetters starts with section,
     * or -1 when none does. For example, section 'B' also matches a row whose sortLetters is
     * "b...". Every scanned user needs a non-empty sortLetters, or charAt(0) throws.
     */
    public int getPositionForSection(char section) {

        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = users.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public long getSectionId(int position) {
        // The char is widened to long, so rows whose sortLetters begin with the same char share
        // one section id; for example, 'A' gives 65.
        return users.get(position).sortLetters.charAt(0);
    }

    public MemberHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rp_group_member_item, parent, false);
        return new MemberHolder(convertView);
    }

    @Override
    public RecyclerView.ViewHolder createSectionHeaderHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.rp_group_member_header, parent, false);

        // bindSectionHeader casts the root of this header layout straight to TextView, so that
        // root must be a TextView.
        return new RecyclerView.ViewHolder(view) {};
    }

    public ArrayList<RPUserBean> getUsers() {
        // The cast holds because the constructor assigns an ArrayList and setUsers only clears and
        // refills it. The caller receives the adapter's own list, not a copy.
        return (ArrayList<RPUserBean>) users;
    }

    public void bindItem(final MemberHolder holder, final int position) {
        holder.nameText.setText(users.get(position).userNickname);

        int placeholderId = R.drawable.rp_avatar;
        Drawable placeholder = context.getResources().getDrawable(placeholderId);
        // Row 0 uses the group-everyone drawable instead of the default avatar. The same drawable
        // serves as both the loading placeholder and the error image.
        if (position == 0) {
            placeholderId = R.drawable.rp_group_everyone;
            placeholder = context.getResources().getDrawable(placeholderId);
        }

        glideManager.load(users.get(position).userAvatar)
                .apply(RequestOptions.placeholderOf(placeholder)
                            .error(placeholder)
                            .transform(new CircleCropTransform(context)))
                .into(holder.avatarImage);

        // The divider shows only when a next row exists and has the identical sortLetters string.
        // For rows "A", "A", "B" this gives visible, gone, gone.
        if (users.size() > position + 1 &&
                users.get(position).sortLetters.equals(users.get(position + 1).sortLetters)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The listener field is read when the click happens, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(users.get(position), position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindSectionHeader(RecyclerView.ViewHolder holder, int position) {

        TextView textView = (TextView)holder.itemView;
        String sortLetter = String.valueOf(users.get(position).sortLetters.charAt(0));
        // When the letter is "$", setText is skipped and the header keeps whatever text its view
        // already holds.
        if(!"$".equals(sortLetter)) {
            textView.setText(sortLetter);
        }

    }

    public void setUsers(List<RPUserBean> users) {

        // The existing list object is refilled rather than replaced. This keeps the ArrayList cast
        // in getUsers valid, and later changes to the caller's list are not reflected here.
        if (this.users.size() > 0) {
            this.users.clear();
        }

        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is cast to MemberHolder because onCreateViewHolder creates only that holder
        // type, whatever the viewType.
        bindItem((MemberHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }


    /**
     * Caches the name, avatar and divider views of one row, so bindItem needs no repeated
     * findViewById calls.
     */
    class MemberHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView avatarImage;
        View divider;

        MemberHolder(View convertView) {
            super(convertView);
            nameText = convertView.findViewById(R.id.item_name);
            avatarImage = convertView.findViewById(R.id.item_image);
            divider = convertView.findViewById(R.id.item_line);
        }

    }

}
