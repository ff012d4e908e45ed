package dm.it.meteowidget.location;

import com.android.volley.VolleyError;

/**
 * Receives the Volley error from whichever request in a chain or group failed.
 */
public interface WeatherErrorListener {

    /**
     * Called when a request fails with the given error.
     */
    void onWeatherError(VolleyError volleyError);
}
