/*
 * Adapter that lists payment tools as expandable groups, with each tool's installment periods as
 * child rows. Group rows show a name, an optional info line with its icon, an icon loaded with
 * Glide and an arrow that follows the expansion state. Child rows turn one period's amounts into
 * price and fee text. Both row types reuse recycled views through a holder kept in the view's tag,
 * so each bind resets every field it touches.
 */
package com.huawei.paysdk;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.paysdk.model.PayTools;
import com.huawei.paysdk.model.Periods;

import java.util.List;

public class PayExpandableListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * May be null; getGroupCount and getGroup then treat the list as empty.
     */
    private List<PayTools> data;

    public PayExpandableListViewAdapter(Context context, List<PayTools> data) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getGroupCount() {

        return data != null ? data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes straight from the tool's periods list, so every group needs a non-null
        // periods list for the list to lay out.
        return getGroup(groupPosition).getPeriods().size();
    }

    @Override
    public PayTools getGroup(int groupPosition) {
        // An out-of-range position gives null instead of throwing; getGroupView handles that null
        // by blanking the row.
        return (data != null && data.size() > groupPosition) ? data
                .get(groupPosition) : null;
    }

    @Override
    public Periods getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getPeriods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    class ViewHolder {
        ImageView bankIcon;
        TextView bankName;
        ImageView infoIcon;
        TextView bankInfo;
        ImageView right_arrow_iv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.gips_bank_list_item, null);
            viewHolder.bankIcon = (ImageView) convertView.findViewById(R.id.gips_icon_iv);
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.gips_name_tv);
            viewHolder.infoIcon = (ImageView) convertView.findViewById(R.id.gips_info_icon_iv);
            viewHolder.bankInfo = (TextView) convertView.findViewById(R.id.gips_info_tv);
            viewHolder.right_arrow_iv = (ImageView) convertView.findViewById(R.id.gips_right_arrow_iv);
            // The info row starts hidden; binding shows it only when there is info text to display.
            viewHolder.bankInfo.setVisibility(View.GONE);
            viewHolder.infoIcon.setVisibility(View.GONE);
            // The holder is kept in the row's tag, and the recycled branch below relies on every
            // convertView having been built here.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayTools bank = getGroup(groupPosition);
        if (bank != null) {
            // A missing alias shows as empty text rather than the word null.
            viewHolder.bankName.setText(bank.getBankNameAlias() == null ? "" : bank.getBankNameAlias());
            String bankInfo = "";
            // Marketing copy wins over propLan. With no marketing copy and propLan "x", the row
            // shows "x" in the grey tone. With both empty, the info line and its icon are hidden.
            if (!TextUtils.isEmpty(bank.getMarketCopy())) {
                bankInfo = bank.getMarketCopy();
                viewHolder.bankInfo.setTextColor(Color.parseColor("#ff0000"));
            } else if (!TextUtils.isEmpty(bank.getPropLan())) {
                bankInfo = bank.getPropLan();
                viewHolder.bankInfo.setTextColor(Color.parseColor("#888888"));
            }
            viewHolder.bankInfo.setText(bankInfo);
            int infoVisibility = TextUtils.isEmpty(bankInfo) ? View.GONE : View.VISIBLE;
            viewHolder.bankInfo.setVisibility(infoVisibility);
            viewHolder.infoIcon.setVisibility(infoVisibility);

            // The tool's icon path is appended to a fixed base address, and into() replaces any
            // request still bound to the recycled ImageView.
            Glide.with(context).load("https://pay.example/cashier/m/" + bank.getBankIcon()).into(viewHolder.bankIcon);
        } else {
            // For a null group, the empty load still goes through into(), which replaces any
            // earlier request on the reused icon view.
            Glide.with(context).load("").into(viewHolder.bankIcon);
            viewHolder.bankName.setText("");
            viewHolder.bankInfo.setVisibility(View.GONE);
            viewHolder.infoIcon.setVisibility(View.GONE);
        }
        // The arrow points down only when the group is expanded and has periods, so an expanded
        // group with zero periods keeps the right arrow.
        if (isExpanded&&getChildrenCount(groupPosition) > 0) {
            viewHolder.right_arrow_iv.setImageResource(R.drawable.gips_arrow_down);
        } else {
            viewHolder.right_arrow_iv.setImageResource(R.drawable.gips_arrow_right);
        }
        return convertView;
    }

    class ViewHolderChild {
        TextView tv_price;
        TextView tv_descrition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderChild();
            convertView = layoutInflater.inflate(R.layout.gips_bank_child_list_item, null);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.gips_tv_price);
            viewHolder.tv_descrition = (TextView) convertView.findViewById(R.id.gips_tv_des);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderChild) convertView.getTag();
        }
        Periods periods = getChild(groupPosition, childPosition);
        if (periods != null) {
            // Builds HTML so that Html.fromHtml colors only the amount. Each amount is divided by
            // 100: with integer amounts, 3 periods and a trade amount of 30000 give 3期|￥300x3.
            String price = periods.getPeriodNum() + "期|<font color=red>￥" + periods.getTradeAmount() / 100 + "</font>x" + periods.getPeriodNum();
            viewHolder.tv_price.setText(Html.fromHtml(price));
            // The fee and total are also divided by 100, while the rate is printed exactly as
            // Periods returns it.
            String des = "含手续费" + (periods.getCounterFee() / 100) + "元/每期，费率" + periods.getRate() +
                    ",共计" + periods.getTotalAmount() / 100 + "元";
            viewHolder.tv_descrition.setText(des);
        } else {
            // Clears both texts so a recycled row never keeps another period's figures.
            viewHolder.tv_price.setText("");
            viewHolder.tv_descrition.setText("");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
