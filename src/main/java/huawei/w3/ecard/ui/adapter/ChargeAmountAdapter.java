/*
 * Shows charge amounts as a list of checkboxes and lets the user's taps keep at most one of them
 * checked. Each row's checked state is stored in its ChargeAmount item, and getView rebuilds the
 * row from that item. Checking one box clears the flag on every other item and redraws the list.
 * After every change the registered listener learns whether any item is checked and which amount
 * was checked last.
 */
package huawei.w3.ecard.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.charge.ChargeAmount;

import java.util.ArrayList;
import java.util.List;

public class ChargeAmountAdapter extends BaseAdapter
{
    /**
     * The list passed to the constructor is held by reference, so the checked flags are written
     * into the caller's own objects.
     */
    private List<ChargeAmount> data = new ArrayList<ChargeAmount>();
    
    /**
     * Holds the amount checked most recently; unchecking does not reset it, so the listener can
     * receive it together with isChoseAmount false.
     */
    private int choseAmount = 0;
    
    private boolean isChoseAmount = false;
    
    /**
     * Read each time a row is bound, so a new value only reaches rows that are already visible
     * once the list redraws, for example through notifyDataSetChanged.
     */
    public boolean isNotClickable = false;
    
    private Context mContext;
    
    private setChargeAmount mSetChargeAmount;
    
    class ViewHolder
    {
        private CheckBox mAmountCb;
    }
    
    public ChargeAmountAdapter(Context context, List<ChargeAmount> data)
    {
        mContext = context;
        this.data = data;
    }
    
    public ChargeAmountAdapter(Context context, int[] amounts)
    {
        mContext = context;
        this.amounts = amounts;
    }
    
    private int[] amounts;
    
    public void setChargeAmountListener(setChargeAmount setChargeAmount)
    {
        mSetChargeAmount = setChargeAmount;
    }
    
    public interface setChargeAmount
    {
        void onChargeAmountChanged(boolean isChoseAmount, int choseAmount);
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.ecard_item_chargeamount, null);
            holder = new ViewHolder();
            holder.mAmountCb = (CheckBox)convertView.findViewById(R.id.cb_ecard_item_chargeamount);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.mAmountCb.setText("" + data.get(position).getAmount());
        holder.mAmountCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Worked example: amounts 10, 20 and 50 with none checked; tapping 20 checks index
                // 1, clears 0 and 2, stores 20 and reports (true, 20); tapping 20 again reports
                // (false, 20).
                data.get(position).setChecked(isChecked);
                isChoseAmount = false;
                if (isChecked == true)
                {
                    for (int i = 0; i < data.size(); i++)
                    {
                        if (i != position)
                        {
                            data.get(i).setChecked(false);
                        }
                        else
                        {
                            data.get(i).setChecked(true);
                        }
                    }
                    // The redraw unchecks the other visible boxes, because each row is rebound
                    // from its item's flag.
                    notifyDataSetChanged();
                    choseAmount = data.get(position).getAmount();
                }
                // Found by scanning every item rather than taken from isChecked, so it is false
                // only when no item at all is checked.
                for (int i = 0; i < data.size(); i++)
                {
                    if (data.get(i).isChecked() == true)
                    {
                        isChoseAmount = true;
                    }
                }
                // The listener must be registered before the first check change, or this call
                // throws NullPointerException.
                mSetChargeAmount.onChargeAmountChanged(isChoseAmount, choseAmount);
                
            }
        });
        
        if (isNotClickable == true)
        {
            holder.mAmountCb.setClickable(false);
        }
        else
        {
            holder.mAmountCb.setClickable(true);
        }
        
        // The listener is attached first, so when a reused row's box differs from this item's
        // flag, this call fires onCheckedChanged for this position.
        holder.mAmountCb.setChecked(data.get(position).isChecked());
        return convertView;
    }
    
}
