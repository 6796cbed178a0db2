/*
 * Shows the available recharge amounts as selectable items, with at most one highlighted.
 * Selection state is shared between setItemSelected, which records taps, and getView, which draws
 * the highlight and writes each drawn state into isCheckedMap. getItemSelected then reads that
 * map. So the result depends on the view having been redrawn since the last tap.
 */
package huawei.w3.ecard.parking.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.ecard.R;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 选择停车充值金额
 */
public class PervalueAdapter extends BaseAdapter {

	/**
	 * A value of -1 means no item is current, so no row is highlighted.
	 */
	private int currentPosition = -1;// 当前选择的项
	/**
	 * True after the current item is tapped a second time. While it stays true, every row draws as
	 * unselected.
	 */
	private boolean hasSelected = false;// 再次点击当前项时取消选中
	private LayoutInflater inflater;
	ArrayList<String> pervalueList;
	private Context context;


	public PervalueAdapter(Context mcontext, ArrayList<String> dataList) {
		context = mcontext;
		pervalueList = dataList;
		inflater = LayoutInflater.from(context);
		// Starts every index as unchecked. getView overwrites each entry when that row is drawn.
		for (int i = 0; i < dataList.size(); i++) {
			isCheckedMap.put(i, false);
		}
	}

	/**
	 * Holds the state last drawn for each position, not the taps themselves.
	 */
	public HashMap<Integer, Boolean> isCheckedMap = new HashMap<Integer, Boolean>();

	class ViewHolder {
		private TextView pervalue;

	}

	@Override
	public int getCount() {
		return pervalueList.size();
	}

	@Override
	public String getItem(int position) {
		return pervalueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCurrentPosition(int item) {
		currentPosition = item;
	}

	/**
	 * Returns -1 when the current position was last drawn as checked, and currentPosition
	 * otherwise. For example, if position 2 is current and drawn highlighted, the map holds true
	 * and this returns -1; after a repeat tap and a redraw, the map holds false and this returns
	 * 2.
	 */
	public int getItemSelected() {
		Boolean checked = isCheckedMap.get(currentPosition);
		return checked != null && checked ? -1 : currentPosition;
	}

	/**
	 * Tapping the current position flips hasSelected; tapping another position makes it current
	 * and clears hasSelected. For example, tapping 1, 1, 1 leaves hasSelected false, then true,
	 * then false.
	 */
	public void setItemSelected(int postion) {
		if (postion == currentPosition) {
			if (hasSelected) {
				hasSelected = false;
			} else {
				hasSelected = true;
			}
		} else {
			currentPosition = postion;
			hasSelected = false;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.metro_pervalue_item, null);
			holder.pervalue = (TextView) convertView
					.findViewById(R.id.metroPervalueTv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (currentPosition == position) {
			holder.pervalue.setBackgroundResource(R.mipmap.night_selected2);
			holder.pervalue.setTextColor(context.getResources().getColor(
					R.color.white));
			isCheckedMap.put(position, true);
		} else {
			holder.pervalue.setBackgroundResource(R.mipmap.night_enable2);
			holder.pervalue.setTextColor(context.getResources().getColor(
					R.color.login_background));
			isCheckedMap.put(position, false);
		}
		// Overrides the highlight applied above and writes false to the map, so while hasSelected
		// is true no row is drawn or recorded as checked.
		if (hasSelected) {
			holder.pervalue.setBackgroundResource(R.mipmap.night_enable2);
			holder.pervalue.setTextColor(context.getResources().getColor(
					R.color.login_background));
			isCheckedMap.put(position, false);
		}
		holder.pervalue.setText(pervalueList.get(position));

		return convertView;
	}
}
