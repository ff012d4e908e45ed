/*
 * Robolectric tests that start three screens and check what each shows at once: the wizard's pager
 * on its first page, the ad demo's hidden view and its two buttons, and the main weather screen's
 * ad fragment. Each activity is built with setupActivity, which drives it through create, start
 * and resume, so its fragments are already resumed when they are asserted.
 */
package dm.it.meteowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.priravan.ads.test.FirstActivity;
import com.priravan.ads.test.SecActivity;

import dm.it.meteowidget.view.ActivityWeather;
import dm.it.meteowidget.view.fragment.AdFragment;
import dm.it.meteowidget.view.fragment.LocationsFragment;
import dm.it.meteowidget.wizard.ViewPagerNoSwipe;
import dm.it.meteowidget.wizard.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void wizardOpensOnItsFirstPageAndBackLeaves() {
        WizardActivity wizard = Robolectric.setupActivity(WizardActivity.class);
        assertEquals(0, wizard.getViewPager().getCurrentItem());
        // Page 0 must be showing a LocationsFragment that has reached the resumed state, not just
        // one that was added.
        assertTrue(wizard.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LocationsFragment && f.isResumed()));
        assertFalse(wizard.isFinishing());
        // The pager that takes no swipe can be made, as a layout makes it.
        assertFalse(new ViewPagerNoSwipe(wizard, null).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        // Back on the first page finishes the activity instead of moving the pager, so isFinishing
        // turns true.
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void adDemoHidesTheTextLinkAndTheBannerAndPopButtonsOpenSecActivity() {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        assertEquals(View.GONE, first.findViewById(R.array.Location_gcd_names).getVisibility());
        // getNextStartedActivity removes the intent it returns, so each pass reads only the
        // activity its own click started.
        for (int button : new int[] {R.array.Location_values, R.array.customCTB_names}) {
            first.findViewById(button).performClick();
            assertEquals(SecActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adFragmentShowsTheBannerWithTheAppScreens() {
        ActivityWeather activity = Robolectric.setupActivity(ActivityWeather.class);
        AdFragment ad = (AdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.adFragment);
        assertTrue(ad.isResumed());
        assertTrue(ad.getView().findViewById(R.id.adView) instanceof AdView);
        // The visibility check adds to the type check, since an AdView that exists but is hidden
        // would pass the type check alone.
        assertEquals(View.VISIBLE, ad.getView().findViewById(R.id.adView).getVisibility());
    }
}
