/*
 * Subtype of EcardFragmentPagerAdapter that adds no behavior and only passes its constructor
 * arguments through.
 */
package huawei.w3.ecard.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class RecordPagerAdapter extends EcardFragmentPagerAdapter
{
    
    public RecordPagerAdapter(FragmentManager fm, List<Fragment> pagers)
    {
        super(fm, pagers);
    }
}
