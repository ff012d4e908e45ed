/*
 * Tests WeatherApi's city search and its weather fetch, which uses a Volley queue built on the
 * harness's application. fetch passes the same list as both the success and the error callback, so
 * it returns either a WeatherData or a VolleyError. It idles until one arrives. A known city is
 * found with its id and country, and its report is then checked field by field. An unknown city
 * gives an empty search and an error.
 */
package dm.it.meteowidget.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import dm.it.meteowidget.AppHarness;
import dm.it.meteowidget.model.CityInfo;
import dm.it.meteowidget.model.WeatherData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {
    private RequestQueue queue;
    private final List<Object> answers = new ArrayList<>();
    /**
     * Errors reported by the city search; the known-city test requires none.
     */
    private final List<Throwable> searchErrors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        queue = Volley.newRequestQueue(AppHarness.setUp());
    }

    private Object fetch(String city, String country) throws InterruptedException {
        WeatherApi.getWeather(city, country, null, null, "c", queue, answers::add, answers::add);
        AppHarness.idleUntil(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void findsACityAndItsWeather() throws Exception {
        // getCityList returns its list directly, so unlike fetch no idling is needed here.
        List<CityInfo> found = WeatherApi.getCityList("Rom", searchErrors::add);
        CityInfo rome = found.stream().filter(c -> c.getCityName().equals("Rome")).findFirst().get();
        assertEquals("3169070", rome.id);
        assertEquals("IT", rome.getCountry());
        assertTrue(searchErrors.isEmpty());

        // The search result's own name and country are passed on, so the fetch is tied to what the
        // search found.
        WeatherData weather = (WeatherData) fetch(rome.getCityName(), rome.getCountry());
        assertEquals("Rome", weather.location.city);
        assertEquals("IT", weather.location.country);
        assertEquals("\u00B0C", weather.units.tempUnit);
        assertEquals("m/s", weather.units.speedUnit);
        assertTrue(weather.atmosphere.humidity > 0 && weather.atmosphere.pressure > 900);
        assertTrue(weather.sun.sunriseTime < weather.sun.sunsetTime);
        assertNotNull(weather.current.description);
        assertEquals(5, weather.dailyForecasts.size());
        // Forty hourly entries are five days of eight three-hour steps: 5 × 8 = 40.
        assertEquals(40, weather.hourlyForecasts.size());
    }

    @Test
    public void anUnknownCityIsNotFoundAndItsWeatherFails() throws Exception {
        assertTrue(WeatherApi.getCityList("Atlantis", searchErrors::add).isEmpty());
        assertTrue(fetch("Atlantis", "XX") instanceof VolleyError);
    }
}
