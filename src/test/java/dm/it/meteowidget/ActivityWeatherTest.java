/*
 * Builds ActivityWeather under Robolectric, with its create, start and resume steps, and checks
 * that its pager holds two pages and that the fragment manager has added both a WeatherFragment
 * and a LocationsFragment.
 */
package dm.it.meteowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import dm.it.meteowidget.view.ActivityWeather;
import dm.it.meteowidget.view.fragment.LocationsFragment;
import dm.it.meteowidget.view.fragment.WeatherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityWeatherTest {

    @Test
    public void startsWithTheWeatherAndTheLocationsPage() {
        ActivityWeather activity = Robolectric.setupActivity(ActivityWeather.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The count must be two, so an adapter with a single page, as WizardPagerAdapter has,
        // would fail here.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WeatherFragment));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LocationsFragment));
    }
}
