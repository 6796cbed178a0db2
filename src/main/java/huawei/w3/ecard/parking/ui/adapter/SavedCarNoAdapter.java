package huawei.w3.ecard.parking.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The saved numbers under a number input, one row each.
 */
public class SavedCarNoAdapter extends ArrayAdapter<String> {

    public SavedCarNoAdapter(Context context, String[] numbers) {
        super(context, android.R.layout.simple_list_item_1, numbers);
    }
}
