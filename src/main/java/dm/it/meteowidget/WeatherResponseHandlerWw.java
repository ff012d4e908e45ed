/*
 * On a successful WeatherService ("ww") response, clears weatherRetries, stores the data in
 * WeatherCache.weatherData and notifies the wrapped listener.
 */
package dm.it.meteowidget;

import android.util.Log;

import dm.it.meteowidget.location.WeatherResponseListener;
import dm.it.meteowidget.model.WeatherData;

class WeatherResponseHandlerWw implements WeatherResponseListener {
    final WeatherCache cache;
    final WeatherListener listener;

    WeatherResponseHandlerWw(WeatherCache cache, WeatherListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void onWeatherResponse(WeatherData weatherData) {
        Log.d("GlobalVarSingleton", "weather got, saving and return");
        WeatherCache.weatherRetries = 0;
        // Set before the callback because the caching wrappers forward this static field, not
        // their argument.
        WeatherCache.weatherData = weatherData;
        listener.onWeatherReady(WeatherCache.weatherData);
    }
}
