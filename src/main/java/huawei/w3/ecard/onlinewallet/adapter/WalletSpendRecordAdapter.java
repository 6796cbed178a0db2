/*
 * Shows the wallet's spending as one flat list of orders. addData appends every order of every
 * month group of a page in the order the server sends them, so loading further pages extends one
 * continuous list. clearData starts a new empty list. Neither method refreshes the view, so the
 * caller must call notifyDataSetChanged afterwards. getView reuses recycled rows and shows each
 * amount as a negative yuan value.
 */
package huawei.w3.ecard.onlinewallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.onlinewallet.model.WalletSpendOrderDetail;
import huawei.w3.ecard.onlinewallet.model.WalletSpendOrderDetailList;
import huawei.w3.ecard.onlinewallet.model.WalletSpendOrderResult;
import huawei.w3.ecard.util.EcardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's spending, flattened from the month groups of each page; addData appends, the
 * caller notifies.
 */
public class WalletSpendRecordAdapter extends BaseAdapter {
    private final Context context;
    private List<WalletSpendOrderDetail> records = new ArrayList<WalletSpendOrderDetail>();

    public WalletSpendRecordAdapter(Context context) {
        this.context = context;
    }

    public void addData(WalletSpendOrderResult result) {
        // Precondition: result.getData() and its result list must be non-null, and so must each
        // month's order list.
        for (WalletSpendOrderDetailList month : result.getData().getResult()) {
            records.addAll(month.getOrderDetailList());
        }
    }

    public void clearData() {
        // Swaps in a new list instead of clearing the old one, so a list obtained earlier from
        // getAdapterData keeps its records.
        records = new ArrayList<WalletSpendOrderDetail>();
    }

    public List<WalletSpendOrderDetail> getAdapterData() {
        return records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public WalletSpendOrderDetail getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.ecard_item_record_spend, null);
        // totalFee arrives as text and must parse as a number: "12.5" is shown as "-" followed by
        // the formatted 12.5 and the yuan unit.
        WalletSpendOrderDetail record = getItem(position);
        ((TextView) row.findViewById(R.id.tv_record_spend_name)).setText(record.getOrderDescp());
        ((TextView) row.findViewById(R.id.tv_record_spend_time)).setText(record.getOrderCreateDate());
        ((TextView) row.findViewById(R.id.tv_record_spend_amount)).setText("-"
                + EcardUtils.formatNumber(Double.parseDouble(record.getTotalFee()))
                + context.getResources().getString(R.string.money_unit_yuan));
        return row;
    }
}
