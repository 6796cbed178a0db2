/*
 * Shows recharge records, one row each, with a plus-signed amount followed by the yuan unit, the
 * payment channel and the time. The status view is hidden on every row. The record list is public
 * and is returned live by getAdapterData, so the caller and the adapter share one list. clearData
 * swaps in a new empty list but does not refresh the view, so the caller must call
 * notifyDataSetChanged itself.
 */
package huawei.w3.ecard.parking.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.util.EcardUtils;

import java.util.ArrayList;

/**
 * Title: ParkingChargeRecordAdapter<br>
 * Description:充值记录<br>
 */
public class ParkingChargeRecordAdapter extends BaseAdapter {
	// 数据源
	public ArrayList<ParkingConsumeBase> chargeData = null;
	/**
	 * Used both to inflate rows and to look up string resources.
	 */
	private Context context;
	
	public ParkingChargeRecordAdapter(Context context,ArrayList<ParkingConsumeBase> chargeData){
		this.context = context;
		this.chargeData = chargeData;
	}
	
	/**
	 * Returns the same list object the adapter draws from, so changes the caller makes show up on
	 * the next redraw.
	 */
	public ArrayList<ParkingConsumeBase> getAdapterData() {
		return chargeData;
	}
	
	/**
	 * Assigns a new list instead of emptying the old one, so a list taken earlier through
	 * getAdapterData keeps its items.
	 */
	public void clearData() {
		chargeData = new ArrayList<ParkingConsumeBase>();
	}
	
	@Override
	public int getCount() {
		return chargeData.size();
	}

	@Override
	public ParkingConsumeBase getItem(int position) {
		return chargeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ecard_item_record_charge, null);
			
			viewHolder.mChargeAmount = (TextView) convertView.findViewById(R.id.tv_record_charge_amount);
			viewHolder.mChargePayway = (TextView) convertView.findViewById(R.id.tv_record_charge_payway);
			viewHolder.mChargeTime = (TextView) convertView.findViewById(R.id.tv_record_charge_time);
			viewHolder.mChargeStatus = (TextView) convertView.findViewById(R.id.tv_record_charge_status);
			viewHolder.mOpenDetails = (RelativeLayout) convertView.findViewById(R.id.rl_record_charge_opendetails);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The expenditure is formatted by EcardUtils.formatNumber, then "+" is added in front and
		// the yuan unit string after it.
		viewHolder.mChargeAmount.setText("+"+EcardUtils.formatNumber(chargeData.get(position).getExpenditure())+context.getResources().getString(R.string.money_unit_yuan));

        // Two known channel names are mapped to localized string resources and any other channel
        // is shown as stored. getPayChannel must not be null, because equals is called on it.
        if (chargeData.get(position).getPayChannel().equals("支付宝")){
            viewHolder.mChargePayway.setText(context.getResources().getString(R.string.parking_recharge_type_ali));
        }else if (chargeData.get(position).getPayChannel().equals("微信")){
            viewHolder.mChargePayway.setText(context.getResources().getString(R.string.parking_recharge_type_wechat));
        } else{
            viewHolder.mChargePayway.setText(chargeData.get(position).getPayChannel());
        }

		viewHolder.mChargeTime.setText(chargeData.get(position).getEnterTime());
		// Hidden on every bind, so a recycled row never shows an old status.
		viewHolder.mChargeStatus.setVisibility(View.GONE);		
		
		return convertView;
	}

	class ViewHolder {
		TextView mChargeAmount;
		TextView mChargePayway;
		TextView mChargeTime;
		TextView mChargeStatus;
		RelativeLayout mOpenDetails;
		
	}
}
