package dm.it.meteowidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import dm.it.meteowidget.model.WeatherData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weatherstub.WeatherStubServer;

/**
 * What the tests and the start command share: the stub weather server behind the JVM's HTTP
 * proxy, a fresh WeatherCache, a position fix with its Geocoder answer, and idling the main looper,
 * where Volley delivers, until the answer is in.
 */
public final class AppHarness {
    private static WeatherStubServer server;
    /**
     * How many requests WeatherCache's queue has taken since setUp.
     */
    public static volatile int requests;

    private AppHarness() {
    }

    /**
     * Starts the stub server once and points the JVM's proxy at it; WeatherCache is made anew for
     * this test's application, as it is when the app starts.
     */
    public static Application setUp() throws Exception {
        if (server == null) {
            server = WeatherStubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(server.port()));
        }
        Application app = RuntimeEnvironment.getApplication();
        RequestQueue queue = (RequestQueue) field("requestQueue").get(null);
        if (queue != null) {
            queue.stop();
        }
        field("instance").set(null, null);
        field("lastProvider").set(null, "");
        WeatherCache.weatherData = new WeatherData();
        WeatherCache.weatherRetries = 0;
        WeatherCache.locations = new ArrayList();
        WeatherCache.locationsRetries = 0;
        WeatherCache.lastLocationsKey = "";
        WeatherCache.getInstance(app);
        // Robolectric calls no resetter of a shadow named in robolectric.properties.
        GeocoderShadow.reset();
        // Place lookups (GeocodedWeatherTask) run at once; their answer is still posted to the
        // main looper, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        requests = 0;
        ((RequestQueue) field("requestQueue").get(null)).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requests++;
            }
        });
        return app;
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = WeatherCache.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Gives the device a GPS fix at these coordinates, and the Geocoder the place it names.
     */
    public static void setPosition(double latitude, double longitude, String locality, String country) {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(app.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setLocality(locality);
        address.setCountryName(country);
        GeocoderShadow.addresses = Collections.singletonList(address);
    }

    /**
     * Idles the main looper until the condition holds, for ten seconds at most.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Idles the main looper until WeatherCache's queue holds no request, retries included (the
     * cancelAll filter only counts them).
     */
    public static boolean idleUntilNoRequests() throws Exception {
        RequestQueue queue = (RequestQueue) field("requestQueue").get(null);
        return idleUntil(() -> {
            int[] count = {0};
            queue.cancelAll(request -> ++count[0] < 0);
            return count[0] == 0;
        });
    }

    /**
     * The weather report WeatherCache holds.
     */
    public static WeatherData report() {
        return WeatherCache.weatherData;
    }

    /**
     * Runs the started service of this class as Android does (create, then onStartCommand, which
     * calls onStart) and drops the other start requests. Fails if it was not started.
     */
    public static void runStartedService(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getAllStartedServices().stream()
                .filter(started -> service.getName().equals(started.getComponent().getClassName())).findFirst()
                .orElseThrow(() -> new AssertionError(service.getName() + " was not started"));
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /**
     * The text of the TextView with this id under root.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Every text under a view, in layout order, joined by " | ".
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
