/*
 * Backs a list of car entries with one text row per entry, built from the entry's park name and
 * plate number. The caller hands in the list at construction and can swap it later through
 * setDate, which also refreshes the list view. getView reuses rows through a ViewHolder kept in
 * the row's tag. The label format depends on whether the three-argument constructor was given a
 * non-null extra string.
 */
package huawei.w3.ecard.parking.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.AllCarInfo;

import java.util.ArrayList;
import java.util.List;

public class CarNoAdapter extends BaseAdapter {
	
    /**
     * Built from the runtime class, so a subclass gets its own simple name in the tag.
     */
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
	/**
	 * The empty list is replaced by the constructor argument, which must be non-null because
	 * getCount calls size on it.
	 */
	private List<AllCarInfo> carNoList = new ArrayList<AllCarInfo>();
	private LayoutInflater infalter;
	public Context mContext;
	private String mOther;
	
	public CarNoAdapter(Context context,List<AllCarInfo> carNoList){
		this.carNoList = carNoList;
		mContext = context;
		if (infalter == null){
			infalter  = LayoutInflater.from(mContext);
		}
	}

    public CarNoAdapter(Context context,List<AllCarInfo> carNoList,String other){
        this.carNoList = carNoList;
        this.mContext = context;
        // A non-null value here switches getView to showing the park name alone whenever one
        // exists.
        this.mOther = other;
        if (infalter == null){
            infalter  = LayoutInflater.from(mContext);
        }
    }

/**
 * Keeps the caller's list reference and calls notifyDataSetChanged so the view asks again for the
 * count and redraws its rows.
 */
public void setDate(List<AllCarInfo> carNoList){
	this.carNoList = carNoList;
	notifyDataSetChanged();
}
	@Override
	public int getCount() {
		return carNoList.size();
	}

	@Override
	public AllCarInfo getItem(int position) {
		return carNoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = infalter.inflate(R.layout.parking_carno_item, null);
			holder.carNoTv = (TextView) convertView.findViewById(R.id.parkingCarNoTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With no extra string and a non-empty park name the label is "park·plate", e.g.
		// "North·A12345"; with the extra string set it is the park name only; with an empty park
		// name it is the plate only.
		String carnoStartStr = "";
        if(mOther==null&&!TextUtils.isEmpty(getItem(position).getParkName())){
        	carnoStartStr += (getItem(position).getParkName()+"\u00b7");
        	carnoStartStr += getItem(position).getPlateNum();
        }else if(mOther != null&&!TextUtils.isEmpty(getItem(position).getParkName())){
        	carnoStartStr += (getItem(position).getParkName());
        } else {
        	carnoStartStr += getItem(position).getPlateNum();
        }
        holder.carNoTv.setText(carnoStartStr);
		return convertView;
	}
	
	class ViewHolder{
		TextView carNoTv;
	}
}
