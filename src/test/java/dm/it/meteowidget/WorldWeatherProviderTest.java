/*
 * Runs the main weather screen in Rome with the 'ww' provider, first without an API key and then
 * with one. Without the key, the screen shows a network-error toast. After the key is saved,
 * pausing and resuming the same activity makes it load again. The test then checks the header, the
 * five-day grid and, through a click on the first day, the hourly screen with its rows and icons.
 * WeatherCache.weatherData is read as the report these screens were built from.
 */
package dm.it.meteowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import dm.it.meteowidget.model.WeatherData;
import dm.it.meteowidget.view.ActivityHourlyWeather;
import dm.it.meteowidget.view.ActivityWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorldWeatherProviderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.setUp();
        AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
    }

    @Test
    public void mainScreenAndHoursComeFromWorldWeatherWithTheSavedKey() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("swa_set_provider", "ww").putString("swa_temp_unit", "c").commit();
        ActivityController<ActivityWeather> controller = Robolectric.buildActivity(ActivityWeather.class).setup();
        // idleUntil returns whether its condition came true, so this fails if the toast never
        // appears.
        assertTrue(AppHarness.idleUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast())));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(PrefKeys.WORLD_API_KEY, "key").commit();
        // Pausing and resuming the same controller is enough for the screen to load again with the
        // key now saved; no new activity is built.
        controller.pause().resume();
        View screen = controller.get().findViewById(R.id.CardViewSatuts);
        assertTrue(AppHarness.idleUntil(() -> AppHarness.text(screen, R.id.location).length() > 0));
        assertEquals("Rome,Italy", AppHarness.text(screen, R.id.location));
        assertEquals("\u00B0C", AppHarness.text(screen, R.id.tempUnit));
        WeatherData weather = WeatherCache.weatherData;
        // The widgets' feels-like: the stub gives the temperature less a little wind chill.
        assertEquals(weather.current.temperature, weather.current.feelsLike, 2);
        GridView grid = (GridView) controller.get().findViewById(R.id.listForecast);
        assertEquals(5, grid.getAdapter().getCount());

        // Clicking the first cell starts the hourly screen; its intent is captured and handed to a
        // new ActivityHourlyWeather, so that screen is built for the day clicked.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent hours = shadowOf(controller.get()).getNextStartedActivity();
        ActivityHourlyWeather hourly = Robolectric.buildActivity(ActivityHourlyWeather.class, hours).setup().get();
        ListView list = (ListView) hourly.findViewById(R.id.listHourly);
        // That day's eight three-hour steps; Rome is clear today, sun by day and moon by night.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(weather.dailyForecasts.get(0).dayOfWeek, AppHarness.text(hourly.findViewById(R.id.pager), R.id.txtForecast));
        // Rows are three-hour steps from midnight, so the row index times three gives the hour:
        // row 1 is 3:00 and row 4 is 12:00.
        View night = list.getAdapter().getView(1, null, list), noon = list.getAdapter().getView(4, null, list);
        assertEquals("h: 3:00", AppHarness.text(night, R.id.txtHourlyOra));
        assertEquals("h: 12:00", AppHarness.text(noon, R.id.txtHourlyOra));
        assertEquals(R.drawable.mymoon, icon(night));
        assertEquals(R.drawable.mysun, icon(noon));
    }

    /**
     * Returns the resource id that the row icon's drawable was created from, read through its
     * shadow, so icons compare as R.drawable ids.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.txtHourlyImg)).getDrawable()).getCreatedFromResId();
    }
}
