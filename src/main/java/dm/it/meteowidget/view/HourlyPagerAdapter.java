package dm.it.meteowidget.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dm.it.meteowidget.view.fragment.HourlyFragment;

/**
 * Single page pager that holds the hourly list for ActivityHourlyWeather.
 */
public class HourlyPagerAdapter extends FragmentPagerAdapter {
    public HourlyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // total number of pages in a view pager
    @Override
    public int getCount() {
        return 1;
    }

    // return the fragment for the current page
    @Override
    public Fragment getItem(int position) {
        // With getCount at 1, only position 0 is requested. Any other position yields null.
        HourlyFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HourlyFragment();
                break;

        }
        return fragment;
    }


}
