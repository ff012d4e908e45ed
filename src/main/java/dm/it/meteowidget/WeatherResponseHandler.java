/*
 * On a successful WeatherApi response, clears the shared retry counter, stores the data in
 * WeatherCache.weatherData and calls the wrapped listener.
 */
package dm.it.meteowidget;

import android.util.Log;

import dm.it.meteowidget.location.WeatherResponseListener;
import dm.it.meteowidget.model.WeatherData;

class WeatherResponseHandler implements WeatherResponseListener {
    final WeatherCache cache;
    final WeatherListener listener;

    WeatherResponseHandler(WeatherCache cache, WeatherListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void onWeatherResponse(WeatherData weatherData) {
        Log.d("GlobalVarSingleton", "weather got, saving and return");
        WeatherCache.weatherRetries = 0;

        // Must precede the callback, since the caching wrappers forward WeatherCache.weatherData
        // rather than their argument.
        WeatherCache.weatherData = weatherData;

        listener.onWeatherReady(WeatherCache.weatherData);


    }
}
