/*
 * Supplies the two pages of the main weather pager: a WeatherFragment at position 0 and a
 * LocationsFragment at position 1.
 */
package dm.it.meteowidget.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dm.it.meteowidget.view.fragment.LocationsFragment;
import dm.it.meteowidget.view.fragment.WeatherFragment;

public class WeatherPagerAdapter extends FragmentPagerAdapter {
    public WeatherPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // total number of pages in a view pager
    @Override
    public int getCount() {
        return 2;
    }

    // return the fragment for the current page
    @Override
    public Fragment getItem(int position) {
        // Any other position would return null, but getCount of 2 keeps the pager from asking for
        // one.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new WeatherFragment();
                break;
            case 1:
                fragment = new LocationsFragment();
                break;
        }
        return fragment;
    }


}
