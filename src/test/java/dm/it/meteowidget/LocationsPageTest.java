/*
 * Drives LocationsFragment inside a fully started ActivityWeather, with the followed city ids kept
 * as a JSON array in the locationsCode preference. Each test seeds or reads that preference, opens
 * the page through openPage or page, and waits in cities until the list has the expected number of
 * rows, because rows appear only after the main looper delivers the stub's answer. stubTemp asks
 * the same stub directly, through the proxy AppHarness sets, so temperatures can be compared with
 * live values.
 */
package dm.it.meteowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import dm.it.meteowidget.view.ActivityWeather;
import dm.it.meteowidget.view.fragment.LocationsFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The locations page (ActivityWeather's second page) against the stub server: add, list, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsPageTest {
    /**
     * City ids the stub answers for; BOTH is their JSON array in the stored form,
     * ["3169070","2643743"].
     */
    private static final String ROME = "3169070", LONDON = "2643743";
    private static final String BOTH = "[\"" + ROME + "\",\"" + LONDON + "\"]";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.setUp();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void theRoundButtonSearchesAndAddsThePickedCity() throws Exception {
        View page = openPage();
        page.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView city = (AutoCompleteTextView) dialog.findViewById(R.id.edtCity);
        View spinner = dialog.findViewById(R.id.spinner);
        // Two typed letters show the spinner at once, and the wait ends when the adapter holds two
        // suggestions.
        city.setText("Ro");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(AppHarness.idleUntil(() -> city.getAdapter().getCount() == 2));
        assertEquals("Rotterdam, NL", city.getAdapter().getItem(1).toString());

        // The dialog's window gets no focus under Robolectric, so the drop-down is opened here.
        city.showDropDown();
        ListView suggestions = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Picking row 0, which the stored id shows is Rome, hides the spinner; btnRefresh then
        // adds the city and closes the dialog.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        dialog.findViewById(R.id.btnRefresh).performClick();

        assertFalse(dialog.isShowing());
        // The id is stored, not the name, and the list then has one row reading city,country.
        assertEquals("[\"" + ROME + "\"]", prefs.getString("locationsCode", null));
        assertEquals(List.of("Rome,IT"), cities(page, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Stored locations load when the page opens, one row each from the group request. The stub's
     * weather of today is fixed by cities.csv but its temperature follows the clock: the row shows
     * the one read before or after.
     */
    @Test
    public void openingThePageListsTheStoredLocationsWithTheirWeather() throws Exception {
        prefs.edit().putString("locationsCode", BOTH).commit();
        // The temperature follows the clock, so it is read before the page opens and again during
        // the check, and the row may match either reading.
        int[] before = {stubTemp(0), stubTemp(1)};
        View page = openPage();
        assertEquals(List.of("Rome,IT", "London,GB"), cities(page, 2));
        ListView list = (ListView) page.findViewById(R.id.weatherForecastList);
        // # is replaced by the temperature; everything else is fixed by the stub and shown in
        // imperial units (°F, mph).
        String[] expected = {"Clear sky | Rome,IT | # | °F | 56 % | 5 mph | 200° | 1013.0 hPa",
                "Moderate rain | London,GB | # | °F | 80 % | 12 mph | 240° | 1002.0 hPa"};
        int[] icons = {R.drawable.mysun, R.drawable.myrain};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String texts = AppHarness.texts(row);
            // The row's joined text is the failure message, so a mismatch shows what was rendered.
            assertTrue(texts, texts.equals(expected[i].replace("#", "" + before[i]))
                    || texts.equals(expected[i].replace("#", "" + stubTemp(i))));
            ImageView icon = (ImageView) row.findViewById(R.id.imgWeather);
            // Icons are compared by the drawable resource they were created from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * A view made again within the 180 seconds, as the pager makes it, lists the same locations,
     * and a deletion keeps the others.
     */
    @Test
    public void aViewMadeAgainSoonKeepsTheLocations() throws Exception {
        prefs.edit().putString("locationsCode", BOTH).commit();
        LocationsFragment fragment = (LocationsFragment) page(Robolectric.setupActivity(ActivityWeather.class));
        cities(fragment.getView(), 2);
        // Detach and then attach rebuild only the view and keep the fragment object, so the new
        // view must list both locations again.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        View page = fragment.getView();
        assertEquals(List.of("Rome,IT", "London,GB"), cities(page, 2));

        ((ListView) page.findViewById(R.id.weatherForecastList)).getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("London,GB"), cities(page, 1));
        assertEquals("[\"" + LONDON + "\"]", prefs.getString("locationsCode", null));
    }

    @Test
    public void aLongPressAsksAndOnlyYesDeletes() throws Exception {
        prefs.edit().putString("locationsCode", BOTH).commit();
        View page = openPage();
        ListView list = (ListView) page.findViewById(R.id.weatherForecastList);
        cities(page, 2);

        list.getChildAt(0).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // No closes the question and leaves both the preference and the rows untouched.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHarness.idleUntil(() -> !ask.isShowing()));
        // No refetch: that would have shown the progress dialog.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(BOTH, prefs.getString("locationsCode", null));
        assertEquals(List.of("Rome,IT", "London,GB"), cities(page, 2));

        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("London,GB"), cities(page, 1));
        assertEquals("[\"" + LONDON + "\"]", prefs.getString("locationsCode", null));
    }

    /**
     * Returns the root view of the locations fragment in a freshly started activity.
     */
    private static View openPage() {
        return page(Robolectric.setupActivity(ActivityWeather.class)).getView();
    }

    private static Fragment page(ActivityWeather activity) {
        // Takes the first added LocationsFragment; get() throws if none was added.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocationsFragment).findFirst().get();
    }

    /** Idles until the list has this many rows; their "city,country" texts. */
    private static List<String> cities(View page, int rows) throws InterruptedException {
        ListView list = (ListView) page.findViewById(R.id.weatherForecastList);
        // The adapter can still be null while loading, so it is checked before its count; a
        // timeout fails the test.
        assertTrue(AppHarness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
        List<String> cities = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            cities.add(AppHarness.text(list.getAdapter().getView(i, null, list), R.id.location));
        }
        return cities;
    }

    /** The stub's temperature now (°F, whole degrees as the app reads it) of Rome (0) or London (1). */
    private static int stubTemp(int i) throws Exception {
        // The URL goes through the same proxy the app uses, so the stub answers it; the code reads
        // list index 0 as Rome and 1 as London.
        URL url = new URL("http://api.openweathermap.org/data/2.5/group?id=" + ROME + "," + LONDON + "&units=imperial");
        try (InputStream in = url.openStream()) {
            // getInt drops the fraction of the temperature, e.g. 57.8 becomes 57, which matches
            // the whole degrees the row shows.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("list").getJSONObject(i).getJSONObject("main").getInt("temp");
        }
    }
}
