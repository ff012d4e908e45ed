/*
 * Handles a failed locations request by asking WeatherCache.fetchLocations again with the same
 * country, term and listener, until the static counter locationsRetries reaches
 * WeatherConfig.maxRetries; then it reports null and resets the counter.
 */
package dm.it.meteowidget;

import android.util.Log;

import com.android.volley.VolleyError;

import dm.it.meteowidget.location.WeatherErrorListener;

class LocationsErrorListener implements WeatherErrorListener {
    final WeatherCache cache;
    final LocationsListener listener;
    private String country;
    private String term;

    LocationsErrorListener(WeatherCache cache, String country, String term, LocationsListener listener) {
        this.cache = cache;
        this.country = country;
        this.term = term;
        this.listener = listener;
    }

    @Override
    public void onWeatherError(VolleyError error) {
        // With maxRetries 3, the counter values 0, 1 and 2 each trigger a retry, so one request
        // plus three retries run before null is sent.
        if (WeatherCache.locationsRetries < WeatherConfig.maxRetries) {
            // error, retry
            Log.d("GlobalVarSingleton", "weathers error, retry n " + WeatherCache.weatherRetries);
            WeatherCache.locationsRetries++;
            cache.fetchLocations(country, term, listener);

        } else {
            Log.d("GlobalVarSingleton", "no weathers data updated, return null");
            // call listener
            listener.onWeatherReady(null);
            WeatherCache.locationsRetries = 0;
        }
    }
}
