package huawei.w3.ecard.onlinewallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.ChargeOrderDetail;
import huawei.w3.ecard.onlinewallet.ui.WalletChargeDetailsActivity;
import huawei.w3.ecard.ui.adapter.ChargeRecordAdapter;

/**
 * The wallet's top-ups: rows as the e-card's, but every status after "unpaid" reads paid (a
 * wallet top-up is not collected at a card terminal) and a row opens the wallet's order screen.
 */
public class WalletChargeRecordAdapter extends ChargeRecordAdapter {
    private final Context context;

    public WalletChargeRecordAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final ChargeOrderDetail order = getAdapterData().get(position);
        if (!"1".equals(order.getOrderStatus())) {
            ((TextView) row.findViewById(R.id.tv_record_charge_status)).setText(R.string.order_pay_finished);
        }
        row.findViewById(R.id.rl_record_charge_opendetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, WalletChargeDetailsActivity.class)
                        .putExtra("intent_charge_details", order));
            }
        });
        return row;
    }
}
