/*
 * Opens the hourly view for a tapped day in the forecast list, with a shared-element transition
 * from the tapped row. The row position indexes weather.dailyForecasts, so the list rows must
 * follow that order. The day's fields and the location's sunrise and sunset go to the new screen
 * as intent extras.
 */
package dm.it.meteowidget.view.fragment;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import dm.it.meteowidget.R;
import dm.it.meteowidget.model.WeatherData;
import dm.it.meteowidget.view.ActivityHourlyWeather;

class ForecastItemClickListener implements AdapterView.OnItemClickListener {
    final WeatherFragment fragment;
    final WeatherData weather;

    ForecastItemClickListener(WeatherFragment weatherFragment, WeatherData weatherData) {
        fragment = weatherFragment;
        weather = weatherData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        Intent intent;
        ActivityOptionsCompat options;
        intent = new Intent(fragment.context, ActivityHourlyWeather.class);
        String elemento = fragment.getString(R.string.transition_hourly_cover);
        // The transition name comes from a string resource, and the target screen's view must
        // carry the same name for the animation to link the two views.
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, view, elemento);

        intent.putExtra("data", weather.dailyForecasts.get(i).date);
        intent.putExtra("sunrise", weather.sun.sunriseTime);
        intent.putExtra("sunset", weather.sun.sunsetTime);

        intent.putExtra("iconF", (weather.dailyForecasts.get(i).weatherId));
        intent.putExtra("max", (weather.dailyForecasts.get(i).maxTemp));
        intent.putExtra("min", (weather.dailyForecasts.get(i).minTemp));
        intent.putExtra("day", (weather.dailyForecasts.get(i).dayOfWeek));
        // With provider "ow", also the default, the whole hourly list goes in. With "ww", only the
        // tapped day's hourly list goes in. Any other value adds no hourly extra.
        if ("ow".equals(fragment.preferences.getString("swa_set_provider", "ow")))
            intent.putExtra("hourly", weather.hourlyForecasts);
        else if ("ww".equals(fragment.preferences.getString("swa_set_provider", "ow"))) {
            Log.d("MeteoDebug", "" + weather.dailyForecasts.get(0).hourly.get(0).time);
            intent.putExtra("hourly", weather.dailyForecasts.get(i).hourly);
        }
        ActivityCompat.startActivity(fragment.activity, intent, options.toBundle());
    }
}
