/*
 * Feeds a ViewPager from a list of fragments and allows the whole set to be replaced at run time.
 * setFragments removes the old fragments from the FragmentManager before the list is refilled.
 * Returning POSITION_NONE makes the pager rebuild every page on each refresh.
 */
package huawei.w3.ecard.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EcardFragmentPagerAdapter extends BaseFragmentPagerAdapter
{
    private ArrayList<Fragment> pagers = new ArrayList<Fragment>();
    
    /**
     * The fragment references are copied into the adapter's own list, and a null list gives an
     * empty pager.
     */
    public EcardFragmentPagerAdapter(FragmentManager fm, List<Fragment> pagers)
    {
        super(fm);
        if (pagers != null)
        {
            this.pagers.addAll(pagers);
        }
    }
    
    @Override
    public Fragment getItem(int page)
    {
        return pagers.get(page);
    }
    
    @Override
    public int getCount()
    {
        return pagers.size();
    }
    
    /**
     * Returns the live list, so edits made through it take effect without any notification.
     */
    public ArrayList<Fragment> getPagers()
    {
        return pagers;
    }
    
    @Override
    public int getItemPosition(Object object)
    {
        // Tells the ViewPager that no item keeps its position, so each notifyDataSetChanged drops
        // and recreates every page.
        return POSITION_NONE;
    }
    
    public void setFragments(ArrayList<Fragment> pager)
    {
        if (pagers != null)
        {
            
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : pagers)
            {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal immediately, so the old fragments are gone from the manager before
            // notifyDataSetChanged builds pages from the new ones.
            mFragmentManager.executePendingTransactions();
            pagers.clear();
        }
        if (pagers == null)
        {
            pagers = new ArrayList<Fragment>();
        }
        if (pager != null)
        {
            pagers.addAll(pager);
        }
        notifyDataSetChanged();
    }
}
