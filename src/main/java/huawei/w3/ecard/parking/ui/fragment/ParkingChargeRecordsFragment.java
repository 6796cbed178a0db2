package huawei.w3.ecard.parking.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.parking.ui.activity.ParkingRechargeDetailActivity;
import huawei.w3.ecard.parking.ui.adapter.ParkingChargeRecordAdapter;

import java.util.ArrayList;

/**
 * A car's top-ups, as the screen hands them over: "charge" (a list, null when there is none);
 * "carNo", "parkID" and "parkName" name the car. A row opens the top-up's details.
 */
public class ParkingChargeRecordsFragment extends Fragment {

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<ParkingConsumeBase> charge = (ArrayList<ParkingConsumeBase>) getArguments().getSerializable("charge");
        return ParkingSpendRecordsFragment.records(this, inflater, container, charge == null || charge.isEmpty() ? null
                : new ParkingChargeRecordAdapter(getActivity(), charge), R.string.str_online_wallet_parking_no_recharge_record,
                ParkingRechargeDetailActivity.class);
    }
}
