/*
 * On a successful locations response, resets locationsRetries, stores the list in
 * WeatherCache.locations and then notifies the wrapped listener.
 */
package dm.it.meteowidget;

import android.util.Log;

import dm.it.meteowidget.location.WeatherLocationsListener;

import java.util.ArrayList;

class LocationsResponseListener implements WeatherLocationsListener {
    final WeatherCache cache;
    final LocationsListener listener;

    LocationsResponseListener(WeatherCache cache, LocationsListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void onWeatherLocationsListener(ArrayList _locations) {
        Log.d("GlobalVarSingleton", "weathers got, saving and return");
        WeatherCache.locationsRetries = 0;

        // Stored before the callback because the caching wrappers forward WeatherCache.locations,
        // not their argument.
        WeatherCache.locations = _locations;

        listener.onWeatherReady(WeatherCache.locations);
    }
}
