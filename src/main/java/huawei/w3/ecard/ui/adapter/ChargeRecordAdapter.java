/*
 * Lists charge orders, one row per ChargeOrderDetail, built up from paged results. addData
 * flattens every detail group of a result into one list, and clearData starts a new list. Neither
 * method redraws, so the caller follows them with notifyDataSetChanged. Each row shows the signed
 * amount, the pay method, the creation time and a colored status, and its details area opens
 * ChargeDetailsActivity for that record.
 */
package huawei.w3.ecard.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.ChargeOrderDetail;
import huawei.w3.ecard.bean.charge.ChargeOrderDetailList;
import huawei.w3.ecard.bean.charge.ChargeOrderResult;
import huawei.w3.ecard.ui.activity.ChargeDetailsActivity;
import huawei.w3.ecard.util.EcardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeRecordAdapter extends BaseAdapter
{
    private Context context;
    
    // 充值记录的集合
    private List<ChargeOrderDetail> chargeRecords = new ArrayList<ChargeOrderDetail>();
    
    class ViewHolder
    {
        TextView mChargeAmount;
        
        TextView mChargePayway;
        
        TextView mChargeTime;
        
        TextView mChargeStatus;
        
        RelativeLayout mOpenDetails;
    }
    
    public ChargeRecordAdapter(Context context)
    {
        this.context = context;
    }
    
    public void addData(ChargeOrderResult chargeOrderResult)
    {
        // Each entry of getResult() is cast to ChargeOrderDetailList and its details are appended
        // in order, so repeated calls accumulate; for example, groups of 3 and 5 details add 8
        // rows.
        for (int i = 0; i < chargeOrderResult.getData().getResult().size(); i++)
        {
            chargeRecords.addAll(((ChargeOrderDetailList)chargeOrderResult.getData().getResult().get(i)).getOrderDetailList());
        }
    }
    
    public List<ChargeOrderDetail> getAdapterData()
    {
        // Returns the live list, so changes made through it show up in the adapter after the next
        // redraw.
        return chargeRecords;
    }
    
    // 数据的清空操作
    public void clearData()
    {
        // Swaps in a new list instead of emptying the old one, so a list returned earlier by
        // getAdapterData keeps its records.
        chargeRecords = new ArrayList<ChargeOrderDetail>();
    }
    
    @Override
    public int getCount()
    {
        return chargeRecords.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return chargeRecords.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ecard_item_record_charge, null);
            viewHolder.mChargeAmount = (TextView)convertView.findViewById(R.id.tv_record_charge_amount);
            viewHolder.mChargePayway = (TextView)convertView.findViewById(R.id.tv_record_charge_payway);
            viewHolder.mChargeTime = (TextView)convertView.findViewById(R.id.tv_record_charge_time);
            viewHolder.mChargeStatus = (TextView)convertView.findViewById(R.id.tv_record_charge_status);
            viewHolder.mOpenDetails = (RelativeLayout)convertView.findViewById(R.id.rl_record_charge_opendetails);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Shows "+" in front of the fee formatted by EcardUtils.formatNumber, followed by the
        // currency unit resource.
        viewHolder.mChargeAmount.setText("+" + EcardUtils.formatNumber(chargeRecords.get(position).getTotalFee())
            + context.getResources().getString(R.string.money_unit_yuan));
        
        // Pay-way ids "101" and "102" (compared ignoring case) map to fixed localized strings, and
        // any other id shows the record's own pay-way name; a null id throws NullPointerException
        // here.
        if (chargeRecords.get(position).getPayWayId().equalsIgnoreCase("101"))
        {
            viewHolder.mChargePayway.setText(context.getResources()
                .getString(R.string.parking_recharge_type_ali));
        }
        else if (chargeRecords.get(position).getPayWayId().equalsIgnoreCase("102"))
        {
            viewHolder.mChargePayway.setText(context.getResources().getString(
                R.string.parking_recharge_type_wechat));
        }
        else
        {
            viewHolder.mChargePayway.setText(chargeRecords.get(position).getPayWayName());
        }
        
        viewHolder.mChargeTime.setText(chargeRecords.get(position).getOrderCreateDate());
        
        // A missing status is written back into the record as "1", so the row shows the first
        // status entry and the details screen later receives "1" as well.
        if (chargeRecords.get(position).getOrderStatus() == null)
        {
            chargeRecords.get(position).setOrderStatus("1");
        }
        // The status must parse as an integer, otherwise NumberFormatException is thrown; 1 maps
        // to status[0], 2, 3, 4 and 6 map to status[1], 5 maps to status[2], and any other code
        // changes neither text nor color.
        switch (Integer.parseInt(chargeRecords.get(position).getOrderStatus()))
        {
            case 1:
                viewHolder.mChargeStatus.setTextColor(Color.parseColor("#F33D64"));
                viewHolder.mChargeStatus.setText(status[0]);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                viewHolder.mChargeStatus.setTextColor(Color.parseColor("#FF9F00"));
                viewHolder.mChargeStatus.setText(status[1]);
                break;
            case 5:
                viewHolder.mChargeStatus.setTextColor(Color.parseColor("#BDC4C7"));
                viewHolder.mChargeStatus.setText(status[2]);
                break;
            default:
                break;
        }
        
        viewHolder.mOpenDetails.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
            	Intent intent = new Intent();
            	intent.setClass(context, ChargeDetailsActivity.class);
            	// Passed as a Serializable extra under "intent_charge_details"; the cast fails
            	// when the row is clicked if ChargeOrderDetail does not implement Serializable.
            	intent.putExtra("intent_charge_details", (Serializable)chargeRecords.get(position));
            	context.startActivity(intent);
            }
        });
        
        return convertView;
    }
    
    /**
     * 充值状态数组
     */
    private int[] status = {R.string.order_unpayed, R.string.order_unreceived, R.string.order_received};
    
}
