/*
 * Last stage of the getWeather chain: parses the hourly forecast into the shared WeatherData's
 * hourlyForecasts and, only if that succeeds, delivers the filled WeatherData to the caller.
 */
package dm.it.meteowidget.location;

import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;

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
            parent.parent.errorListener.onWeatherError(new ParseError(e));
            return;
        }
        // Reached only after all three replies parsed, so the caller sees current, daily and
        // hourly data together.
        parent.parent.responseListener.onWeatherResponse(parent.parent.weather);
    }
}
