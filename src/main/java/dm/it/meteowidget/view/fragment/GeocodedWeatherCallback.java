/*
 * Receives weather for the place that GeocodedWeatherTask resolved from the current position. A
 * result is shown through showWeather; null closes the progress dialog with message 0 and shows a
 * network error toast.
 */
package dm.it.meteowidget.view.fragment;

import android.os.Message;
import android.widget.Toast;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

class GeocodedWeatherCallback implements WeatherListener {
    final WeatherFragment fragment;

    GeocodedWeatherCallback(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWeatherReady(WeatherData weatherData) {
        if (weatherData != null)
            fragment.showWeather(weatherData);
        else {
            fragment.handler.sendMessage(Message.obtain(fragment.handler, 0));
            Toast.makeText(fragment.context, "Network error", Toast.LENGTH_SHORT).show();
        }
    }
}
