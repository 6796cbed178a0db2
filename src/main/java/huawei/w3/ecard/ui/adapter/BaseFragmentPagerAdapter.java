package huawei.w3.ecard.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A fragment pager that keeps its fragment manager at hand for subclasses that swap pages.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    protected FragmentManager mFragmentManager;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }
}
