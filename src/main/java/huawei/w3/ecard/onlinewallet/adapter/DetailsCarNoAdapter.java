package huawei.w3.ecard.onlinewallet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.onlinewallet.ui.OnlineWalletDetailsActivity;
import huawei.w3.ecard.parking.entity.AllCarInfo;
import huawei.w3.ecard.parking.ui.adapter.CarNoAdapter;

import java.util.List;

/**
 * The entries of the records screen's title list (the parking account, then the cars): rows as
 * the parking card's car list, the chosen one marked; a tap hands the entry to the screen.
 */
public class DetailsCarNoAdapter extends CarNoAdapter {
    private final int selected;

    public DetailsCarNoAdapter(Context context, List<AllCarInfo> cars, int selected) {
        super(context, cars);
        this.selected = selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.parkingCarNoTv)).setTextColor(
                Color.parseColor(position == selected ? "#f04b3d" : "#333333"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnlineWalletDetailsActivity) mContext).dealCarsSelect(position);
            }
        });
        return row;
    }
}
