/*
 * Runs the first of three chained Volley requests started by WeatherApi.getWeather: the
 * current-weather reply is parsed into the shared WeatherData, then the daily-forecast request is
 * queued with listeners that keep a reference back to this object. Later stages read the unit,
 * place, callbacks and queue from these fields, so one instance carries the state of a whole
 * getWeather call. A failure at any stage goes to errorListener and stops the chain.
 */
package dm.it.meteowidget.location;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import dm.it.meteowidget.model.WeatherData;

import org.json.JSONException;

final class CurrentWeatherListener implements Response.Listener {
    final WeatherData weather;
    final String unit;
    final String city;
    final String country;
    final String lat;
    final String lon;
    final WeatherResponseListener responseListener;
    final WeatherErrorListener errorListener;
    final RequestQueue requestQueue;

    CurrentWeatherListener(WeatherData weather, String unit, String city, String country, String lat, String lon, WeatherResponseListener responseListener, WeatherErrorListener errorListener, RequestQueue requestQueue) {
        this.weather = weather;
        this.unit = unit;
        this.city = city;
        this.country = country;
        this.lat = lat;
        this.lon = lon;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
        this.requestQueue = requestQueue;
    }

    @Override
    public void onResponse(Object jsonObject) {
        // Volley's raw Listener delivers an Object; a StringRequest delivers a String, so the cast
        // holds.
        onResponse((String)jsonObject);
    }

    public void onResponse(String response) {
        // A parse failure ends the chain as a failed request does.
        try {
            WeatherApi.parseCurrentWeather(response, weather, unit);
        } catch (JSONException e) {
            e.printStackTrace();
            errorListener.onWeatherError(new ParseError(e));
            return;
        }
        // Picks the place the same way getWeather did, city and country first, so the forecast
        // matches the current reading.
        String urlForFive = "";
        if (city != null && country != null) {
            urlForFive = WeatherApi.makeWeatherCityURLFive(city, country, unit);
        } else if (lat != null && lon != null) {
            urlForFive = WeatherApi.makeWeatherURLFive(lat, lon, unit);
        }
        StringRequest jsonRequest1 = new StringRequest(StringRequest.Method.GET, urlForFive, new DailyForecastListener(this), new DailyForecastErrorListener(this));
        jsonRequest1.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(jsonRequest1);
    }
}
