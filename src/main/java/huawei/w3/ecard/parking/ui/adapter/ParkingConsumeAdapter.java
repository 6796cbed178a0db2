/*
 * Lists parking deduction and recharge records, each row with a type label, a signed amount
 * coloured by type, the balance, and the date. A month header is shown on the first row and on
 * every row whose month differs from the row before it, so rows of the same month must sit next to
 * each other in the list. The date formats and the calendar are created once in the constructor
 * and shared by every getView call. setData only swaps the list, so the caller must refresh the
 * view.
 */
package huawei.w3.ecard.parking.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.parking.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Title: ParkingConsumeAdapter<br>
 * Description:
 * <ol>
 * <li>停车扣费/充值记录数据适配器
 * </ol>
 * <br>
 */
public class ParkingConsumeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ParkingConsumeBase> sourceDatas = new ArrayList<ParkingConsumeBase>();
	/**
	 * Produces a two-digit month such as "03", which Integer.parseInt turns into 3 for comparison
	 * with Calendar.MONTH + 1.
	 */
	private SimpleDateFormat sdfMonth;
	/**
	 * Parses the record's outTime, which is expected in the yyyy-MM-dd HH:mm:ss pattern.
	 */
	private SimpleDateFormat sdfM;
	/**
	 * Holds the time at which the adapter was created, and that time is used as "now" when the
	 * first row's header is chosen.
	 */
	private Calendar calender;

	class ViewHolder {
		TextView accountMonth;
		TextView metroTopupType;
		TextView metroTopupDate;
		TextView metroTopupRemainder;
		TextView metroTopupTypeValue;
	}

	public ParkingConsumeAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		sdfMonth = new SimpleDateFormat("MM");
		sdfM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		calender = Calendar.getInstance();
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged.
	 */
	public void setData(List<ParkingConsumeBase> data) {
		sourceDatas = data;
	}

	@Override
	public int getCount() {
		return sourceDatas.size();
	}

	@Override
	public ParkingConsumeBase getItem(int position) {
		return sourceDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParkingConsumeBase mParkingConsumeBase = sourceDatas.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.metro_account_topup_item,
					null);
			holder.accountMonth = (TextView) convertView
					.findViewById(R.id.accountMonth);
			holder.metroTopupType = (TextView) convertView
					.findViewById(R.id.metroTopupType);
			holder.metroTopupDate = (TextView) convertView
					.findViewById(R.id.metroTopupDate);
			holder.metroTopupRemainder = (TextView) convertView
					.findViewById(R.id.metroTopupRemainder);
			holder.metroTopupTypeValue = (TextView) convertView
					.findViewById(R.id.metroTopupTypeValue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String type;
		// A type of 0 is a deduction, shown with "-" and one colour; any other value is a top-up,
		// shown with "+" and another colour.
		if (mParkingConsumeBase.getType() == 0) {
			holder.metroTopupType.setText(R.string.str_metro_account_type_d);
            holder.metroTopupTypeValue.setTextColor(mContext.getResources()
    				.getColor(R.color.flight_oranger_color));
            type = "-";
		} else {
			holder.metroTopupType.setText(R.string.str_metro_tranship_topup_item);
			holder.metroTopupTypeValue.setTextColor(mContext.getResources()
    				.getColor(R.color.order_item_alloted));
			type = "+";
		}

		// 余额
		holder.metroTopupRemainder
				.setText(String.format(mContext.getResources().getString(
						R.string.str_metro_tranship_remainder_hint2), Utils
						.formatNumber(mParkingConsumeBase.getBalance())));
		// 金额
		holder.metroTopupTypeValue.setText(type
				+ Utils.formatNumber((mParkingConsumeBase.getExpenditure())));

		// The text before the first space is the date part of outTime; a string with no space
		// yields the whole string.
		String[] timeStr = mParkingConsumeBase.getOutTime().split(" ");

		if (timeStr != null && !TextUtils.isEmpty(timeStr[0])) {
			holder.metroTopupDate.setText(timeStr[0]);
		}

		try {
			// The first row always shows a header. It reads as the current month when both its
			// month and year match the construction-time calendar, and as "MM月", e.g. "03月",
			// otherwise.
			if (position == 0) {
				holder.accountMonth.setVisibility(View.VISIBLE);
				if (Integer.parseInt(sdfMonth.format(sdfM
						.parse(mParkingConsumeBase.getOutTime()))) == (calender.get(Calendar.MONTH) + 1)
						&& Integer.parseInt(new SimpleDateFormat("yyyy").format(sdfM
								.parse(mParkingConsumeBase.getOutTime()))) == calender.get(Calendar.YEAR)) {
					holder.accountMonth
							.setText(mContext
									.getResources()
									.getString(R.string.str_metro_month_current));
				} else {
					holder.accountMonth.setText(sdfMonth.format(sdfM
							.parse(mParkingConsumeBase.getOutTime()))
							+ "月");
				}
			} else {
				// The header text is always set, but it becomes visible only when this row's month
				// number differs from the previous row's.
				holder.accountMonth.setText(sdfMonth.format(sdfM
						.parse(mParkingConsumeBase.getOutTime())) + "月");
				Calendar currTime = Calendar.getInstance();
				currTime.setTime(sdfM.parse(mParkingConsumeBase
						.getOutTime()));
				Calendar preTime = Calendar.getInstance();
				ParkingConsumeBase preParkingConsumeBase = getItem(position - 1);
				preTime.setTime(sdfM.parse(preParkingConsumeBase
						.getOutTime()));
				if (preTime.get(Calendar.MONTH) != currTime
						.get(Calendar.MONTH)) {
					holder.accountMonth.setVisibility(View.VISIBLE);
				} else {
					holder.accountMonth.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				LogUtil.i("Exception",
						e.getMessage());
			}
		}

		return convertView;
	}

}
