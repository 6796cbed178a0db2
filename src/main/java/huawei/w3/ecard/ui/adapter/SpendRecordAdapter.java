/*
 * Lists spend orders, one row per SpendOrderDetail, as the counterpart of the charge record list.
 * addData logs the number of groups and appends every group's details, and clearData starts a new
 * list. The caller then redraws with notifyDataSetChanged. Each row shows the negated amount, the
 * description and the creation time, and its details area opens SpendDetailsActivity for that
 * record.
 */
package huawei.w3.ecard.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.spend.SpendOrderDetail;
import huawei.w3.ecard.bean.spend.SpendOrderDetailList;
import huawei.w3.ecard.bean.spend.SpendOrderResult;
import huawei.w3.ecard.ui.activity.SpendDetailsActivity;
import huawei.w3.ecard.util.EcardUtils;

import java.util.ArrayList;
import java.util.List;

public class SpendRecordAdapter extends BaseAdapter
{
    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    
    private Context context;
    
    private List<SpendOrderDetail> spendRecords = new ArrayList<SpendOrderDetail>();
    
    class ViewHolder
    {
        TextView mSpendName;
        
        TextView mSpendTime;
        
        TextView mSpendAmount;
        
        RelativeLayout mOpenDetails;
    }
    
    public SpendRecordAdapter(Context context)
    {
        this.context = context;
    }
    
    public void addData(SpendOrderResult spendOrderResult)
    {
    	// Logs the number of result groups, not the number of records that are added.
    	LogUtil.i(TAG, "addData--->result size:"+spendOrderResult.getData().getResult().size());
        for (int i = 0; i < spendOrderResult.getData().getResult().size(); i++)
        {
            // Each group is cast to SpendOrderDetailList and its details are appended in order, so
            // loading further pages accumulates rows.
            spendRecords.addAll(((SpendOrderDetailList)spendOrderResult.getData().getResult().get(i)).getOrderDetailList());
        }
    }
    
    // 数据的清空操作
    public void clearData()
    {
        // Replaces the list instead of clearing it, so a list returned earlier by getAdapterData
        // still holds the old records.
        spendRecords = new ArrayList<SpendOrderDetail>();
    }
    
    public List<SpendOrderDetail> getAdapterData()
    {
        // Hands out the live list, so changes made through it affect the adapter's rows.
        return spendRecords;
    }
    
    @Override
    public int getCount()
    {
        return spendRecords.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return spendRecords.get(position);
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
            convertView = View.inflate(context, R.layout.ecard_item_record_spend, null);
            viewHolder.mSpendName = (TextView)convertView.findViewById(R.id.tv_record_spend_name);
            viewHolder.mSpendTime = (TextView)convertView.findViewById(R.id.tv_record_spend_time);
            viewHolder.mSpendAmount = (TextView)convertView.findViewById(R.id.tv_record_spend_amount);
            viewHolder.mOpenDetails = (RelativeLayout)convertView.findViewById(R.id.rl_record_spend_opendetails);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Shows "-" in front of the formatted fee, followed by the currency unit resource,
        // mirroring the "+" used for charges.
        viewHolder.mSpendAmount.setText("-" + EcardUtils.formatNumber(spendRecords.get(position).getTotalFee())
            + context.getResources().getString(R.string.money_unit_yuan));
        viewHolder.mSpendName.setText(spendRecords.get(position).getOrderDescp());
        viewHolder.mSpendTime.setText(spendRecords.get(position).getOrderCreateDate());
        viewHolder.mOpenDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Sent under "intent_spend_details"; the position is fixed when the row is bound,
                // but the list is read at click time, so the record at that index is the one that
                // opens.
                context.startActivity(new Intent(context, SpendDetailsActivity.class)
                    .putExtra("intent_spend_details", spendRecords.get(position)));
            }
        });
        
        return convertView;
    }
    
}
