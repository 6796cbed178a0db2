/*
 * Fills a list with one row per monthly-card payment, taken from a list the caller supplies. Each
 * row shows the paid period as "start ~ end", the payment time and the amount formatted with the
 * yuan unit. getView reuses a recycled row when the list offers one and otherwise inflates the
 * charge-record layout, whose status field these rows leave hidden.
 */
package huawei.w3.ecard.onlinewallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.DelayConsumerDetailsResponse;
import huawei.w3.ecard.util.EcardUtils;

import java.util.List;

/**
 * A car's monthly-card payments: the period paid for, when it was paid and the amount.
 */
public class OnlineWalletMonthyCardDetailsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private final List<DelayConsumerDetailsResponse> records;

    public OnlineWalletMonthyCardDetailsAdapter(Context context, List<DelayConsumerDetailsResponse> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public DelayConsumerDetailsResponse getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.ecard_item_record_charge, null);
        DelayConsumerDetailsResponse record = getItem(position);
        ((TextView) row.findViewById(R.id.tv_record_charge_payway)).setText(record.getStartTime() + " ~ " + record.getEndTime());
        ((TextView) row.findViewById(R.id.tv_record_charge_time)).setText(record.getPayTime());
        ((TextView) row.findViewById(R.id.tv_record_charge_amount)).setText(EcardUtils.formatNumber(record.getMoney())
                + context.getResources().getString(R.string.money_unit_yuan));
        // Hidden on every bind, because this layout also serves charge records and a card payment
        // has no status to show.
        row.findViewById(R.id.tv_record_charge_status).setVisibility(View.GONE);
        return row;
    }
}
