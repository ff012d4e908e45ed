/*
 * Second stage of the getWeather chain: adds the five-day forecast to the WeatherData shared
 * through parent, then queues the hourly-forecast request. The hourly listeners reach the original
 * state through this object's parent, so the whole chain keeps one WeatherData.
 */
package dm.it.meteowidget.location;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;

class DailyForecastListener implements Response.Listener {
    final CurrentWeatherListener parent;
    DailyForecastListener(CurrentWeatherListener currentWeatherListener) {
        parent = currentWeatherListener;
    }

    @Override
    public void onResponse(Object jsonObject) {
        onResponse((String)jsonObject);
    }

    public void onResponse(String response) {
        //parse five day forecast weather
        try {
            WeatherApi.parseDailyForecast(response, parent.weather, parent.unit);
        } catch (JSONException e) {
            e.printStackTrace();
            // The ParseError is reported and the method returns before the hourly request, so
            // onWeatherResponse is never called for this chain.
            parent.errorListener.onWeatherError(new ParseError(e));
            return;
        }
        // Same city-first choice as the first stage, so all three requests target one place.
        String urlForThree = "";
        if (parent.city != null && parent.country != null) {
            urlForThree = WeatherApi.makeWeatherCityURLHourly(parent.city, parent.country, parent.unit);
        } else if (parent.lat != null && parent.lon != null) {
            urlForThree = WeatherApi.makeWeatherURLHourly(parent.lat, parent.lon, parent.unit);
        }
        StringRequest jsonRequest2 = new StringRequest(StringRequest.Method.GET, urlForThree, new HourlyForecastListener(this),
                new HourlyForecastErrorListener(this));
        jsonRequest2.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        parent.requestQueue.add(jsonRequest2);
    }
}
