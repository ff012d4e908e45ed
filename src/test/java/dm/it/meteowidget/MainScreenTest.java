/*
 * Runs ActivityWeather with Celsius set before each test, then checks the status card, the
 * five-day grid, the moon grid and the hourly screen that a grid day opens. start builds the
 * activity and idles until the card names a place or a toast appears. A test that ends in an error
 * therefore gets an empty place back instead of waiting out the timeout. The tests pick the route
 * by preference: swa_current_position_gcd "n" for coordinates, swa_current_position "n" for the
 * saved cityName and region, and otherwise the Geocoder's name for the fix.
 */
package dm.it.meteowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import dm.it.meteowidget.view.ActivityHourlyWeather;
import dm.it.meteowidget.view.ActivityWeather;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen with provider "ow", against the stub server, through each way of choosing the
 * place, and the hourly screen a day of its grid opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private SharedPreferences prefs;
    private ActivityWeather activity;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.setUp();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Celsius gives the °C unit texts and the m/s wind that the patterns below expect.
        prefs.edit().putString("swa_temp_unit", "c").commit();
    }

    private String start() throws InterruptedException {
        activity = Robolectric.setupActivity(ActivityWeather.class);
        // Either a named place or a toast ends the wait; idleUntil's result is ignored, so a
        // timeout still returns whatever text the card holds.
        AppHarness.idleUntil(() -> !location().isEmpty() || ShadowToast.getLatestToast() != null);
        return location();
    }

    private String location() {
        return AppHarness.text(activity.findViewById(R.id.CardViewSatuts), R.id.location);
    }

    @Test
    public void showsTheWeatherOfTheGeocodedCity() throws Exception {
        // Rome's coordinates, but the Geocoder names London: the city shown proves the route.
        AppHarness.setPosition(41.8947, 12.4839, "London", "United Kingdom");
        assertEquals("London,GB", start());
        View screen = activity.findViewById(R.id.CardViewSatuts);
        assertFalse(AppHarness.text(screen, R.id.descrWeather).isEmpty());
        // Values come from the stub and vary, so only their shape is checked.
        assertTrue(AppHarness.text(screen, R.id.temp).matches("-?\\d+"));
        assertEquals("\u00B0C", AppHarness.text(screen, R.id.tempUnit));
        assertTrue(AppHarness.text(screen, R.id.tempMin).matches("Min: -?\\d+ \u00B0C"));
        assertTrue(AppHarness.text(screen, R.id.tempMax).matches("Max: -?\\d+ \u00B0C"));
        assertTrue(AppHarness.text(screen, R.id.humidity).matches("\\d{1,3} %"));
        assertTrue(AppHarness.text(screen, R.id.windSpeed).matches("\\d+ m/s"));
        assertTrue(AppHarness.text(screen, R.id.windDeg).matches("\\d+\u00b0"));
        // Accepts pressure as four digits starting with 1 or three starting with 9, each followed
        // by .0 hPa.
        assertTrue(AppHarness.text(screen, R.id.pressure).matches("1\\d{3}\\.0 hPa|9\\d\\d\\.0 hPa"));
        assertTrue(AppHarness.text(screen, R.id.sunrise).matches("\\d\\d:\\d\\d"));
        assertTrue(AppHarness.text(screen, R.id.sunset).matches("\\d\\d:\\d\\d"));
        int icon = shadowOf(((ImageView) screen.findViewById(R.id.imgWeather)).getDrawable()).getCreatedFromResId();
        assertNotEquals(R.drawable.mynoicon, icon);

        GridView forecast = (GridView) activity.findViewById(R.id.listForecast);
        assertEquals(5, forecast.getAdapter().getCount());
        // A cell reads like "Mon | text | 12 / 20 °C": a three-letter day, a description, then two
        // whole temperatures.
        assertTrue(cell(forecast, 0).matches("\\w{3} \\| .+ \\| -?\\d+ / -?\\d+ \u00B0C"));
        GridView moon = (GridView) activity.findViewById(R.id.listLunarPhase);
        assertEquals(5, moon.getAdapter().getCount());
        List<String> phases = Arrays.asList("New moon", "Waxing crescent", "First quarter", "Waxing gibbous",
                "Full moon", "Waning gibbous", "Last quarter", "Waning crescent");
        for (int i = 0; i < 5; i++) {
            // Each moon cell splits into three texts: the second must be one of the eight phase
            // names, the third a percentage of up to three digits.
            String[] parts = cell(moon, i).split(" \\| ");
            assertTrue(phases.contains(parts[1]));
            assertTrue(parts[2].matches("\\d{1,3}%"));
        }
    }

    private static String cell(GridView grid, int position) {
        return AppHarness.texts(grid.getAdapter().getView(position, null, grid));
    }

    @Test
    public void showsTheWeatherAtTheCoordinates() throws Exception {
        // With geocoding off the stub is asked by coordinates, so Rome's position gives Rome even
        // though the Geocoder would say London.
        prefs.edit().putString("swa_current_position_gcd", "n").commit();
        AppHarness.setPosition(41.8947, 12.4839, "London", "United Kingdom");
        assertEquals("Rome,IT", start());
    }

    @Test
    public void withoutAFixSaysSoAndFallsBackToTheSavedCity() throws Exception {
        // No fix was set, so the card stays empty, the gps_off toast shows and no dialog stays
        // open.
        assertEquals("", start());
        assertEquals(app.getString(R.string.gps_off), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The saved city and region are used when refresh is pressed after that.
        prefs.edit().putString("cityName", "Paris").putString("region", "FR").commit();
        activity.findViewById(R.id.btnRefresh).performClick();
        AppHarness.idleUntil(() -> !location().isEmpty());
        assertEquals("Paris,FR", location());
    }

    @Test
    public void withThePositionOffACitySearchedAndPickedIsShown() throws Exception {
        prefs.edit().putString("swa_current_position", "n").commit();
        start();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.CardSearch).getVisibility());

        AutoCompleteTextView city = (AutoCompleteTextView) activity.findViewById(R.id.edtCity);
        city.requestFocus();
        city.setText("Mad");
        // The wait ends as soon as the adapter holds at least one suggestion.
        AppHarness.idleUntil(() -> city.getAdapter().getCount() > 0);
        // Robolectric's window never has focus, which the list needs to open by itself.
        city.showDropDown();
        AppHarness.idleUntil(city::isPopupShowing);
        // onCommitCompletion acts only while the popup is showing, hence the wait above; position
        // 0 picks the first suggestion, which is stored as cityName and region before any refresh.
        city.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("Madrid", prefs.getString("cityName", null));
        assertEquals("ES", prefs.getString("region", null));

        activity.findViewById(R.id.btnRefresh).performClick();
        AppHarness.idleUntil(() -> location().equals("Madrid,ES"));
        assertEquals("Madrid,ES", location());
    }

    @Test
    public void anUnknownCityEndsInANetworkError() throws Exception {
        // No stub city matches, so the first request and every retry fail; with maxRetries of 3,
        // for example, four requests are queued before the error toast.
        prefs.edit().putString("swa_current_position", "n").putString("cityName", "Atlantis").putString("region", "XX").commit();
        assertEquals("", start());
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertEquals(WeatherConfig.maxRetries + 1, AppHarness.requests);
    }

    /**
     * The Geocoder finds no place for the position, or fails without a network.
     */
    @Test
    public void aPositionTheGeocoderCannotNameEndsInANetworkError() throws Exception {
        AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
        // The fix exists, but the Geocoder returns an empty list in the first round and throws in
        // the second; both rounds must end in the network error toast with the dialog closed.
        GeocoderShadow.addresses = List.of();
        for (IOException failure : new IOException[] {null, new IOException("no network")}) {
            GeocoderShadow.failure = failure;
            // Without this, the first round's toast would end the second round's wait in start at
            // once.
            ShadowToast.reset();
            assertEquals("", start());
            assertEquals("Network error", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aDayOfTheGridOpensItsHours() throws Exception {
        AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
        start();
        GridView forecast = (GridView) activity.findViewById(R.id.listForecast);
        // Clicking position 1, the second day, must start ActivityHourlyWeather; that intent is
        // then used to build it.
        forecast.performItemClick(forecast.getAdapter().getView(1, null, forecast), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHourlyWeather.class.getName(), intent.getComponent().getClassName());

        ActivityHourlyWeather hourly = Robolectric.buildActivity(ActivityHourlyWeather.class, intent).setup().get();
        ViewPager pager = (ViewPager) hourly.findViewById(R.id.pager);
        // The hourly page's title must equal the clicked cell's day, the text before its first
        // separator.
        assertEquals(cell(forecast, 1).split(" \\| ")[0], AppHarness.text(pager, R.id.txtForecast));
        ListAdapter hours = ((ListView) pager.findViewById(R.id.listHourly)).getAdapter();
        // A whole day of three-hour steps, and no other day's.
        assertEquals(8, hours.getCount());
        for (int i = 0; i < 8; i++) {
            // Each hour row must begin with its time and a whole Celsius temperature; any further
            // texts may follow.
            assertTrue(AppHarness.texts(hours.getView(i, null, null)).matches("h: \\d\\d:\\d\\d \\| -?\\d+ \u00B0C.*"));
        }
    }
}
