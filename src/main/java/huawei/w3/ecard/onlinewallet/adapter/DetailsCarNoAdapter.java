package huawei.w3.ecard.onlinewallet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.onlinewallet.ui.OnlineWalletDetailsActivity;
import huawei.w3.ecard.parking.entity.AllCarInfo;

import java.util.List;

/**
 * The entries of the records screen's title list (the parking account, then the cars), the
 * chosen one marked; a tap hands the entry to the screen.
 */
public class DetailsCarNoAdapter extends BaseAdapter {
    private final Context context;
    private final List<AllCarInfo> cars;
    private final int selected;

    public DetailsCarNoAdapter(Context context, List<AllCarInfo> cars, int selected) {
        this.context = context;
        this.cars = cars;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public AllCarInfo getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.parking_carno_item, null);
        TextView name = (TextView) row.findViewById(R.id.parkingCarNoTv);
        AllCarInfo car = getItem(position);
        name.setText(TextUtils.isEmpty(car.getParkName()) ? car.getPlateNum() : car.getParkName() + "\u00b7" + car.getPlateNum());
        name.setTextColor(Color.parseColor(position == selected ? "#f04b3d" : "#333333"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnlineWalletDetailsActivity) context).dealCarsSelect(position);
            }
        });
        return row;
    }
}
