/*
 * Lists parking spending records, each row showing a minus-signed amount with the yuan unit, the
 * park name and the exit date. One park name, given at construction, is used for every row; a
 * particular stored name is replaced by a localized string resource. The exit time is parsed from
 * date-time text and shown as a date only, using two format objects that all rows share.
 */
package huawei.w3.ecard.parking.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.util.EcardUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 消费明细列表适配器
 *
 */
public class ParkingSpendRecordAdapter extends BaseAdapter {
	// 数据源
	public ArrayList<ParkingConsumeBase> spendData = new ArrayList<ParkingConsumeBase>();
	private Context context;
	/**
	 * Must be non-null, since getView calls equals on it for every row.
	 */
	private String parkName;
	
	public ParkingSpendRecordAdapter(Context context,ArrayList<ParkingConsumeBase> spendData,String parkName){
		this.context = context;
		this.spendData = spendData;
		this.parkName = parkName;
	}
	
	
	@Override
	public int getCount() {
		return spendData.size();
	}

	@Override
	public ParkingConsumeBase getItem(int position) {
		return spendData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The pair turns text like "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd", dropping the time. Both
	 * objects are fields, so every getView call reuses them.
	 */
	private SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdfFarmat = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ecard_item_record_spend, null);
			
			viewHolder.mSpendName = (TextView) convertView.findViewById(R.id.tv_record_spend_name);
			viewHolder.mSpendTime = (TextView) convertView.findViewById(R.id.tv_record_spend_time);
			viewHolder.mSpendAmount = (TextView) convertView.findViewById(R.id.tv_record_spend_amount);
			viewHolder.mOpenDetails = (RelativeLayout) convertView.findViewById(R.id.rl_record_spend_opendetails);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The amount and the name are set before the parse, so a ParseException leaves only the
		// time view holding the text from its earlier binding.
		try {	
			viewHolder.mSpendAmount.setText("-"+EcardUtils.formatNumber(spendData.get(position).getExpenditure())+context.getResources().getString(R.string.money_unit_yuan));
			// One specific stored park name is shown through a localized string resource; any
			// other name is shown as given.
			if(parkName.equals("深圳华为")){
				viewHolder.mSpendName.setText(context.getResources().getString(R.string.str_online_wallet_shenzhen_huawei));// 停车场名称
			} else {
				viewHolder.mSpendName.setText(parkName);// 停车场名称
			}						
			viewHolder.mSpendTime.setText(sdfFarmat.format(sdfParse.parse(spendData.get(position).getOutTime())));// 出场时间
		} catch (ParseException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				LogUtil.i("Exception", e.getMessage());
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView mSpendName;
		TextView mSpendTime;
		TextView mSpendAmount;
		RelativeLayout mOpenDetails;
	}

}
