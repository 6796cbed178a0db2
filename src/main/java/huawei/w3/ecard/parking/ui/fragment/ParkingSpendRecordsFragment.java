package huawei.w3.ecard.parking.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.huawei.it.w3m.widget.we.WeEmptyView;
import com.huawei.it.w3m.widget.xlistview.XListView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.entity.ParkingConsumeBase;
import huawei.w3.ecard.parking.ui.activity.ParkingConsumeDetailActivity;
import huawei.w3.ecard.parking.ui.adapter.ParkingSpendRecordAdapter;

import java.util.ArrayList;

/**
 * A car's paid stays, as the screen hands them over: "spend" (a list, null when there is none)
 * and "parkName", the car park each row names; "carNo" and "parkID" name the car. A row opens the
 * stay's details.
 */
public class ParkingSpendRecordsFragment extends Fragment {

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<ParkingConsumeBase> spend = (ArrayList<ParkingConsumeBase>) getArguments().getSerializable("spend");
        return records(this, inflater, container, spend == null || spend.isEmpty() ? null
                : new ParkingSpendRecordAdapter(getActivity(), spend, getArguments().getString("parkName")),
                R.string.str_online_wallet_parking_no_expenses_record, ParkingConsumeDetailActivity.class);
    }

    /** The list of the records, whose rows open their details screen, or the empty view with its
     *  text when there is no adapter. */
    static View records(final Fragment fragment, LayoutInflater inflater, ViewGroup container, BaseAdapter adapter,
            int emptyText, final Class<?> details) {
        View view = inflater.inflate(R.layout.ecard_fragment_history, container, false);
        XListView list = (XListView) view.findViewById(R.id.xlistview);
        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(false);
        if (adapter == null) {
            list.setVisibility(View.GONE);
            view.findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
            ((WeEmptyView) view.findViewById(R.id.we_empty_view)).showView(0, inflater.getContext().getString(emptyText), "");
        } else {
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    Object record = parent.getItemAtPosition(position);
                    if (record instanceof ParkingConsumeBase) {
                        Intent intent = new Intent(fragment.getActivity(), details);
                        intent.putExtra("carNo", fragment.getArguments().getString("carNo"));
                        intent.putExtra("parkID", fragment.getArguments().getString("parkID"));
                        intent.putExtra("ParkingConsumeBase", (ParkingConsumeBase) record);
                        fragment.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }
}
