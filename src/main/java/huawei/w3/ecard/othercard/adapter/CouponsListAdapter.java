/*
 * Binds a caller-supplied list of string maps to coupon rows, reusing recycled rows and inflating
 * the coupon layout only when none is offered. Each row reads the keys title, activity_Name,
 * applyTime and expireTime. The last two are formatted into the validity string resource.
 */
package huawei.w3.ecard.othercard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.ecard.R;

import java.util.List;
import java.util.Map;

/**
 * The coupon activities, one row each: title, activity name and validity.
 */
public class CouponsListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private final List<Map<String, String>> mList;

    public CouponsListAdapter(Context context, List<Map<String, String>> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.othercard_item_coupon, null);
        }
        // A key absent from the map yields null, and setText(null) leaves that field empty.
        Map<String, String> item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_coupon_title)).setText(item.get("title"));
        ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(item.get("activity_Name"));
        ((TextView) convertView.findViewById(R.id.tv_coupon_time)).setText(
                mContext.getString(R.string.othercards_coupon_valid, item.get("applyTime"), item.get("expireTime")));
        return convertView;
    }
}
