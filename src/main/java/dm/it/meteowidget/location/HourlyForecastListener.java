package dm.it.meteowidget.location;

import com.android.volley.Response;

import org.json.JSONException;

/**
 * Last step of the chain. It fills hourlyForecasts and hands the shared WeatherData to the caller.
 */
class HourlyForecastListener implements Response.Listener {
    final DailyForecastListener parent;

    HourlyForecastListener(DailyForecastListener dailyForecastListener) {
        parent = dailyForecastListener;
    }

    @Override
    public void onResponse(Object jsonObject) {
        onResponse((String)jsonObject);
    }

    public void onResponse(String response) {
        //parse hourly forecast weather
        try {
            WeatherApi.parseHourlyForecast(response, parent.parent.weather.hourlyForecasts, parent.parent.unit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called even when hourly parsing failed, so the caller must tolerate missing hourly
        // entries.
        parent.parent.responseListener.onWeatherResponse(parent.parent.weather);
    }
}
