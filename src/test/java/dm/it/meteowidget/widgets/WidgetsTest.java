/*
 * Robolectric tests for the home-screen widgets. update places a widget, sends it the update
 * broadcast, runs its update service and waits until no request is pending. It then returns the
 * views the widget holds. The tests cover each way the shown place is chosen, hiding and showing
 * the network error, and the calendar link on the date. They also cover WeatherService filling
 * every placed widget from one report, and the theme preferences. Each PROVIDERS row is {provider,
 * service, layout} in the order update expects.
 */
package dm.it.meteowidget.widgets;

import static dm.it.meteowidget.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dm.it.meteowidget.AppHarness;
import dm.it.meteowidget.GeocoderShadow;
import dm.it.meteowidget.PrefKeys;
import dm.it.meteowidget.R;
import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.WeatherUtils;
import dm.it.meteowidget.model.WeatherData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A whole temperature with an optional minus sign and a C or F unit, such as "-3°C" or "21°F".
     */
    private static final String DEGREES = "-?\\d+°[CF]";
    private static final Object[][] PROVIDERS = {{Widget.class, Widget.UpdateServiceWidget.class, R.layout.widget_normal},
            {WidgetLarge.class, WidgetLarge.UpdateServiceWidgetLarge.class, R.layout.widget_large},
            {WidgetSmall.class, WidgetSmall.UpdateServiceWidgetSmall.class, R.layout.widget_small},
            {WidgetSmallFiveDay.class, WidgetSmallFiveDay.UpdateServiceWidgetSmallFiveDay.class, R.layout.widget_small_fiveday}};
    private Application app;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.setUp();
        // The widget manager's shadow places widgets and gives back the views each one currently
        // shows.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void eachWidgetServiceShowsTheWeatherByEveryRouteOrTheNetworkError() throws Exception {
        // swa_current_position, swa_current_position_gcd, a fix in Rome or none, the city shown
        String[][] routes = {{"y", "y", "fix", "Rome"}, {"y", "n", "fix", "Rome"}, {"y", "y", "", "Milan"}, {"n", "y", "fix", "Milan"}};
        // Traced: with position on and a fix, Rome is shown whether the Geocoder is used or not;
        // with no fix, or with position off, the saved city Milan is shown.
        for (Object[] provider : PROVIDERS) {
            for (String[] route : routes) {
                prefs.edit().putString("swa_current_position", route[0]).putString("swa_current_position_gcd", route[1])
                        .putString("cityName", "Milan").putString("region", "Italy").commit();
                // The position is set again on each pass because a previous row may have cleared
                // the last known location.
                AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
                // An empty fix column means no fix: the GPS last location is set to null after
                // setPosition, so only the saved city remains.
                if (route[2].isEmpty()) {
                    shadowOf((LocationManager) app.getSystemService(app.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
                }
                assertShowsTheReport(update(provider), route[3]);
            }
            // With position off and a city the server does not know, the fetch fails: with
            // swa_hide_neterr at "y" the weather text is empty, at "n" it reads "Network Err.".
            prefs.edit().putString("swa_current_position", "n").putString("cityName", "Atlantis").putString("swa_hide_neterr", "y").commit();
            assertEquals("", text(update(provider), R.id.txtWeather));
            prefs.edit().putString("swa_hide_neterr", "n").commit();
            assertEquals("Network Err.", text(update(provider), R.id.txtWeather));
        }
    }

    /**
     * A position the Geocoder names no place for (null, as its contract allows) shows the network
     * error. The date of the widgets that have one opens the calendar at the time of the update.
     */
    @Test
    public void aPositionWithoutAPlaceShowsTheNetworkErrorAndTheDateOpensTheCalendarNow() throws Exception {
        AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
        // The fix stays in Rome, but the Geocoder shadow returns no addresses for it.
        GeocoderShadow.addresses = null;
        for (Object[] provider : PROVIDERS) {
            // The time is taken before the update, so the calendar time parsed from the last
            // segment of the intent's data must be at or after it.
            long before = System.currentTimeMillis();
            View view = update(provider);
            assertEquals("Network Err.", text(view, R.id.txtWeather));
            // Only these two layouts have a clickable date; the others are checked for the error
            // alone.
            if (provider[0] == Widget.class || provider[0] == WidgetSmallFiveDay.class) {
                view.findViewById(R.id.txtData).performClick();
                assertTrue(ContentUris.parseId(shadowOf(app).getNextStartedActivity().getData()) >= before);
            }
        }
    }

    @Test
    public void onlyWeatherWidgetFillsAllFiveFromOneReportOfTheSavedCity() throws Exception {
        prefs.edit().putString("cityName", "Milan").putString("region", "Italy").commit();
        // Four other widgets are placed first; running WeatherService for the only-weather widget
        // must fill them too, from the saved city Milan.
        int[] ids = {place(Widget.class, R.layout.widget_normal), place(WidgetLarge.class, R.layout.widget_large),
                place(WidgetSmallFiveDay.class, R.layout.widget_small_fiveday), place(WidgetSmall.class, R.layout.widget_small)};
        View only = update(new Object[] {WidgetOnlyWeather.class, WeatherService.class, R.layout.widget_only_weather});
        // The first three layouts get the full report check; the small one and the only-weather
        // one are checked only for city and for the same temperature text as the normal widget.
        for (int i = 0; i < 3; i++) {
            assertShowsTheReport(widgets.getViewFor(ids[i]), "Milan");
        }
        for (View view : new View[] {widgets.getViewFor(ids[3]), only}) {
            assertEquals("Milan", text(view, R.id.txtCity));
            assertEquals(text(widgets.getViewFor(ids[0]), R.id.txtTemp), text(view, R.id.txtTemp));
        }
    }

    @Test
    public void themePreferencesStyleTheWidget() throws Exception {
        AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
        // Every style preference is set at once, with the "ww" provider and a key. The expected
        // result is the widget_large_s layout, a dark body and a red header. The temperature text
        // is white and the city text is in text_body colour. The description is gone, and humidity
        // and feels-like are visible.
        prefs.edit().putString("swa_small", "y").putString("swa_dark", "y").putString("swa_customC", "Red")
                .putString("swa_customCT", "b").putString("swa_customCTB", "w").putString("swa_hide_weather", "y")
                .putString("swa_humidity", "y").putString("swa_show_feelslike", "y").putString("swa_set_provider", "ww")
                .putString(PrefKeys.WORLD_API_KEY, "key").commit();
        Object[] large = {WidgetLarge.class, WidgetLarge.UpdateServiceWidgetLarge.class, R.layout.widget_large};
        View view = update(large);
        assertStyle(view, R.layout.widget_large_s, R.drawable.darkbody, R.drawable.headerred, Color.WHITE,
                app.getColor(R.color.text_body), View.GONE, View.VISIBLE);
        assertTrue(text(view, R.id.txtfeelslike).matches(DEGREES));

        // The editor's clear is applied before the puts, so only full transparency remains.
        // Expected: the plain large layout, transparent body and header, the two text colours
        // swapped, the description visible and the extras invisible.
        prefs.edit().clear().putString("swa_full_trasp", "y").commit();
        assertStyle(update(large), R.layout.widget_large, android.R.color.transparent, R.drawable.headertransparent,
                app.getColor(R.color.text_body), Color.WHITE, View.VISIBLE, View.INVISIBLE);
    }

    /**
     * Layout (by the temperature's text size), backgrounds, text colours and visibilities.
     */
    private void assertStyle(View view, int layout, int body, int header, int bodyColor, int headerColor, int weather, int extras) {
        // The temperature's text size tells which layout was applied: it must equal, with zero
        // tolerance, the size in a freshly inflated copy of the expected layout.
        View inflated = LayoutInflater.from(app).inflate(layout, null);
        TextView temp = view.findViewById(R.id.txtTemp);
        assertEquals(((TextView) inflated.findViewById(R.id.txtTemp)).getTextSize(), temp.getTextSize(), 0);
        // Backgrounds are compared by the resource ids their shadows record as their source.
        assertEquals(body, shadowOf(view.findViewById(R.id.baseLayoutWidget).getBackground()).getCreatedFromResId());
        assertEquals(header, shadowOf(view.findViewById(R.id.relativeLayout1).getBackground()).getCreatedFromResId());
        assertEquals(bodyColor, temp.getCurrentTextColor());
        assertEquals(headerColor, ((TextView) view.findViewById(R.id.txtCity)).getCurrentTextColor());
        assertEquals(weather, view.findViewById(R.id.txtWeather).getVisibility());
        assertEquals(extras, view.findViewById(R.id.txthumidity).getVisibility());
        assertEquals(extras, view.findViewById(R.id.txtfeelslike).getVisibility());
    }

    /**
     * Robolectric's createWidget runs the provider's update, which may start its service; clearing
     * the started services keeps that start from being run later in place of the one after the
     * broadcast.
     */
    private int place(Class<?> provider, int layout) {
        int id = widgets.createWidget(provider.asSubclass(AppWidgetProvider.class), layout);
        shadowOf(app).clearStartedServices();
        return id;
    }

    /**
     * Places a widget of {provider, service, layout}, sends the update broadcast, runs the service
     * and waits for the weather. Robolectric hands the broadcast to every provider: only this
     * provider's service is run.
     */
    private View update(Object[] provider) throws Exception {
        Class<?> cls = (Class<?>) provider[0];
        int id = place(cls, (int) provider[2]);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, cls));
        // Idling the main looper delivers the broadcast, so the provider has started its service
        // before the service is run.
        shadowOf(Looper.getMainLooper()).idle();
        AppHarness.runStartedService(((Class<?>) provider[1]).asSubclass(Service.class));
        // idleUntilNoRequests returns whether pending requests drained; if they did not, the views
        // could be read half filled.
        assertTrue(AppHarness.idleUntilNoRequests());
        return widgets.getViewFor(id);
    }

    /**
     * What of the report the layout holds: city, description, temperature, humidity, icon (day or
     * night for 800-804), min/max, the five forecast rows.
     */
    private void assertShowsTheReport(View view, String city) {
        WeatherData report = AppHarness.report();
        WeatherCache cache = WeatherCache.getInstance(app);
        // Each block runs only if the layout has its views, so one method serves every layout.
        if (view.findViewById(R.id.txtCity) != null) {
            assertEquals(city, text(view, R.id.txtCity));
            assertEquals(report.current.description, text(view, R.id.txtWeather));
            assertTrue(text(view, R.id.txtTemp).matches(DEGREES));
            assertTrue(text(view, R.id.txthumidity).matches("Humidity: \\d+%"));
            int code = report.current.weatherId;
            // Codes 800 to 804 get a day or night variant from sunrise and sunset; other codes are
            // used as they are. For example, 801 goes through openWeatherIdDN, while 500 stays
            // 500.
            int icon = code > 799 && code < 805 ? WeatherUtils.openWeatherIdDN(code, report.sun.sunriseTime, report.sun.sunsetTime) : code;
            assertEquals(cache.getIcon(icon), iconOf(view, "imgWeatherWidget"));
        }
        if (view.findViewById(R.id.txtTempMax) != null) {
            assertTrue(text(view, R.id.txtTempMax).matches("Max: " + DEGREES));
            assertTrue(text(view, R.id.txtTempMin).matches("Min: " + DEGREES));
        }
        // txtMinWidget0 marks the layouts with the five-day row; the ids for rows 0 to 4 are found
        // by name, such as txtForecastWidget3.
        for (int i = 0; view.findViewById(R.id.txtMinWidget0) != null && i < 5; i++) {
            assertEquals(report.dailyForecasts.get(i).dayOfWeek, text(view, id("txtForecastWidget" + i)));
            assertEquals(cache.getIcon(report.dailyForecasts.get(i).weatherId), iconOf(view, "imageForecastWidget" + i));
            // Min and max, with the unit once at the end, as in "12 / 19 °C".
            assertTrue(text(view, id("txtMinWidget" + i)).matches("-?\\d+ / -?\\d+ °[CF]"));
        }
    }

    private int id(String name) {
        // Resolves a view id from its resource name in the app's package; getIdentifier gives 0
        // when there is no such id.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private int iconOf(View view, String name) {
        // Resource id that the named ImageView's drawable was created from, read through the
        // drawable's shadow.
        return shadowOf(((ImageView) view.findViewById(id(name))).getDrawable()).getCreatedFromResId();
    }
}
