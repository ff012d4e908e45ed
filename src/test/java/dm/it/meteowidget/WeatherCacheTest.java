/*
 * Tests for when the WeatherCache singleton reuses its answer. A repeat call for the same place is
 * answered from memory without a request. A new place or a changed provider setting fetches again.
 * An unknown place is retried before the callback gets null. The get helper turns the asynchronous
 * callback into a return value: it collects answers in a list and idles until one arrives. It also
 * compares the harness's request counter before and after the call, which tells a fetch from a
 * cache hit.
 */
package dm.it.meteowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import dm.it.meteowidget.model.WeatherData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherCacheTest {
    /**
     * Callback sink shared by every call in a test; get removes what it returns, so the next call
     * starts from an empty list.
     */
    private final List<WeatherData> answers = new ArrayList<>();

    private WeatherData get(String city, String country, boolean fetches) throws InterruptedException {
        int before = AppHarness.requests;
        WeatherCache.getInstance(null).getWeather(city, country, null, null, "c", answers::add);
        AppHarness.idleUntil(() -> !answers.isEmpty());
        // fetches says whether this call should reach the network; a cache hit leaves the counter
        // unchanged.
        assertEquals(fetches, AppHarness.requests > before);
        return answers.remove(0);
    }

    @Test
    public void servesFromMemoryUntilTheCallChangesAndRetriesBeforeGivingUp() throws Exception {
        Application app = AppHarness.setUp();
        WeatherData rome = get("Rome", "Italy", true);
        assertEquals("Rome", rome.location.city);
        // The check is for the same object, not an equal one: the second Rome call must hand back
        // the instance held in memory.
        assertSame(rome, get("Rome", "Italy", false));

        WeatherData paris = get("Paris", "France", true);
        assertEquals("Paris", paris.location.city);

        // Changing the provider setting, with its key, makes the cache fetch Paris again though
        // the place is unchanged, and the new answer has km/h speed units.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("swa_set_provider", "ww")
                .putString(PrefKeys.WORLD_API_KEY, "key").commit();
        WeatherData worldParis = get("Paris", "France", true);
        assertNotSame(paris, worldParis);
        assertEquals("km/h", worldParis.units.speedUnit);

        int before = AppHarness.requests;
        assertNull(get("Atlantis", "XX", true));
        // An unknown place costs one first request plus WeatherConfig.maxRetries retries; with
        // maxRetries of 2, for example, the counter rises by 3 before null is delivered.
        assertEquals(WeatherConfig.maxRetries + 1, AppHarness.requests - before);
    }

    /**
     * Within expiry, a call for another place drops the cached answer: a call for the cached place
     * made while that fetch runs gets its own weather, or its own locations, not null.
     */
    @Test
    public void aCallForTheCachedPlaceDuringAnotherFetchGetsItsOwnAnswer() throws Exception {
        AppHarness.setUp();
        WeatherCache cache = WeatherCache.getInstance(null);
        get("Rome", "Italy", true);
        // Both calls are queued before any idling, so the Rome call runs while the Paris fetch is
        // in flight; the cities are sorted because their order of arrival is not fixed.
        cache.getWeather("Paris", "France", null, null, "c", answers::add);
        cache.getWeather("Rome", "Italy", null, null, "c", answers::add);
        AppHarness.idleUntil(() -> answers.size() == 2);
        assertEquals(List.of("Paris", "Rome"), answers.stream().map(w -> w == null ? "null" : w.location.city).sorted().toList());

        List<ArrayList> lists = new ArrayList<>();
        // The same overlap for the list call: the first call fills the cache for 3169070, then
        // another id and that id again are queued together, and all three answers must be
        // one-entry lists.
        cache.getWeatherForLocations("3169070,", "c", lists::add);
        AppHarness.idleUntil(() -> lists.size() == 1);
        cache.getWeatherForLocations("2643743,", "c", lists::add);
        cache.getWeatherForLocations("3169070,", "c", lists::add);
        AppHarness.idleUntil(() -> lists.size() == 3);
        assertTrue(lists.stream().allMatch(list -> list != null && list.size() == 1));
    }
}
