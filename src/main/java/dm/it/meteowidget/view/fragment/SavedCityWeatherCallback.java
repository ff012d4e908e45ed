/*
 * Receives weather for the saved city that refreshWeather falls back to when there is no position
 * fix. Data is shown with showWeather; on null, message 0 closes the progress dialog and a network
 * error toast is shown.
 */
package dm.it.meteowidget.view.fragment;

import android.os.Message;
import android.widget.Toast;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

class SavedCityWeatherCallback implements WeatherListener {
    final WeatherFragment fragment;

    SavedCityWeatherCallback(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWeatherReady(WeatherData weatherData) {
        if(weatherData!=null)
        fragment.showWeather(weatherData);
        else {
            fragment.handler.sendMessage(Message.obtain(fragment.handler, 0));
            Toast.makeText(fragment.context, "Network error", Toast.LENGTH_SHORT).show();
        }
    }
}
