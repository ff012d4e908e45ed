/*
 * Builds a WorldWeatherOnline request from the saved key and a city or coordinate query, puts it
 * on the caller's Volley queue, and turns the JSON answer into WeatherData. The answer reaches
 * WwWeatherListener, which calls parseWeather and sends any JSON or date failure to the error
 * listener. parseWeather reads the place, the current conditions and the first day's sunrise and
 * sunset, then calls parseDay once per day. parseDay reads the day and its three-hour steps. Every
 * text field goes through value. The unit given to getWeather travels with the listener and picks
 * the Celsius or Fahrenheit fields during parsing.
 */
package dm.it.meteowidget.location;

import android.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import dm.it.meteowidget.PrefKeys;
import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.WeatherUtils;
import dm.it.meteowidget.model.DailyForecast;
import dm.it.meteowidget.model.HourlyForecast;
import dm.it.meteowidget.model.WeatherData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "ww" provider: one WorldWeatherOnline request gives current weather and five days of
 * three-hour steps, parsed into the same model as WeatherApi. Any unit other than "c" means
 * Fahrenheit and imperial.
 */
public class WeatherService {

    /**
     * The callers pass, in order, longitude, latitude, city and country. City and country make a
     * city query; otherwise the coordinates are used. The request carries the key saved in the
     * provider settings.
     */
    public static void getWeather(String lon, String lat, String city, String country, String unit, RequestQueue queue, WeatherResponseListener responseListener, WeatherErrorListener onErrorListener) {
        // The key comes from the default preferences, read through the context WeatherCache holds,
        // under the key the provider settings save.
        String key = PreferenceManager.getDefaultSharedPreferences(WeatherCache.getContext()).getString(PrefKeys.WORLD_API_KEY, "");
        String query = "";
        // A city query wins when both names are present, even if coordinates are given too. If
        // neither pair is complete, q is sent empty.
        if (city != null && country != null) {
            query = city + "," + country;
        } else if (lat != null && lon != null) {
            // The service wants latitude first: lat "45.46" and lon "9.19" give "45.46,9.19".
            query = lat + "," + lon;
        }
        String url = "";
        try {
            // Both parts are URL-encoded, so "New York,US" is sent as "New+York%2CUS". lang is the
            // device language, which sets the language of the weatherDesc texts.
            url = "http://api.worldweatheronline.com/premium/v1/weather.ashx?key=" + URLEncoder.encode(key, "UTF-8")
                    + "&q=" + URLEncoder.encode(query, "UTF-8") + "&format=json&num_of_days=5&tp=3&includelocation=yes"
                    + "&lang=" + Locale.getDefault().getLanguage();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            e.printStackTrace();
        }
        StringRequest jsonRequest = new StringRequest(StringRequest.Method.GET, url, new WwWeatherListener(unit, responseListener, onErrorListener),
                new WeatherErrorForwarder(onErrorListener));
        // Waits 20 s for the first attempt and allows one retry. Volley grows the retry's timeout
        // by the 1.0 multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(jsonRequest);
    }

    /**
     * The service answers an unknown place with an "error" entry instead of weather; that is
     * thrown as a JSONException.
     */
    static WeatherData parseWeather(String jsonStr, String unit) throws JSONException, ParseException {
        // Everything sits under the top-level "data" object; a body without it throws
        // JSONException.
        JSONObject data = new JSONObject(jsonStr).getJSONObject("data");
        if (data.has("error")) {
            // Only the first error's msg is kept. WwWeatherListener wraps it in a ParseError.
            throw new JSONException(data.getJSONArray("error").getJSONObject(0).getString("msg"));
        }
        // Only the exact string "c" selects metric fields. A null, "C" or "f" unit all give
        // Fahrenheit, mph and imperial fields.
        boolean metric = "c".equals(unit);
        WeatherData weatherData = new WeatherData();

        // Only the first nearest area names the place, whatever name the query used.
        JSONObject area = data.getJSONArray("nearest_area").getJSONObject(0);
        weatherData.location.city = value(area, "areaName");
        weatherData.location.country = value(area, "country");
        weatherData.location.region = value(area, "region");

        JSONObject current = data.getJSONArray("current_condition").getJSONObject(0);
        // The service's weather code is mapped to the app's ids, and the same id serves as the
        // icon id.
        weatherData.current.weatherId = WeatherUtils.converCodeWW(current.getInt("weatherCode"));
        weatherData.current.iconId = weatherData.current.weatherId;
        weatherData.current.description = value(current, "weatherDesc");
        weatherData.current.temperature = current.getInt(metric ? "temp_C" : "temp_F");
        weatherData.current.feelsLike = current.getInt(metric ? "FeelsLikeC" : "FeelsLikeF");
        weatherData.atmosphere.humidity = current.getInt("humidity");
        weatherData.atmosphere.pressure = current.getInt("pressure");
        // Pressure and visibility are read from the same fields for both unit systems, which is
        // why the pressure unit is fixed.
        weatherData.atmosphere.visibility = current.getInt("visibility");
        weatherData.wind.windSpeed = current.getInt(metric ? "windspeedKmph" : "windspeedMiles");
        weatherData.wind.windDeg = current.getInt("winddirDegree");
        weatherData.units.tempUnit = metric ? "\u00B0C" : "\u00B0F";
        weatherData.units.speedUnit = metric ? "km/h" : "mph";
        weatherData.units.pressureUnit = "hPa";

        // Days and their sunrise and sunset are local times of the place, read in the device's
        // time zone.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Locale.ENGLISH lets "AM"/"PM" parse on any device language. hh is the 12-hour field, so
        // "2026-12-16 05:10 PM" becomes 17:10.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        // Re-formats in 24-hour form: the 05:10 PM sunset above is shown as "17:10".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        JSONArray days = data.getJSONArray("weather");
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            // Only the first day, the current one, supplies sunrise and sunset.
            if (i == 0) {
                JSONObject astronomy = day.getJSONArray("astronomy").getJSONObject(0);
                Date sunrise = timeFormat.parse(day.getString("date") + " " + astronomy.getString("sunrise"));
                Date sunset = timeFormat.parse(day.getString("date") + " " + astronomy.getString("sunset"));
                // Stored as epoch seconds, dropping the milliseconds.
                weatherData.sun.sunriseTime = sunrise.getTime() / 1000;
                weatherData.sun.sunsetTime = sunset.getTime() / 1000;
                weatherData.sun.sunrise = sdf.format(sunrise);
                weatherData.sun.sunset = sdf.format(sunset);
            }
            // Days are added in response order, so index 0 is today.
            weatherData.dailyForecasts.add(parseDay(day, dayFormat.parse(day.getString("date")), metric));
        }
        return weatherData;
    }

    /**
     * The day takes its weather from its midday step; its hours keep "time" as HHmm, e.g. 900.
     */
    private static DailyForecast parseDay(JSONObject day, Date date, boolean metric) throws JSONException {
        DailyForecast oneDayForecast = new DailyForecast();
        // This is the "dd MM yyyy" form that MoonPhase.moonPashe splits on spaces.
        oneDayForecast.date = new SimpleDateFormat("dd MM yyyy").format(date);
        // EEE follows the device locale. Only the first letter is upper-cased, so Italian "mer"
        // becomes "Mer".
        String dow = new SimpleDateFormat("EEE").format(date);
        oneDayForecast.dayOfWeek = dow.substring(0, 1).toUpperCase() + dow.substring(1);
        oneDayForecast.minTemp = day.getInt(metric ? "mintempC" : "mintempF");
        oneDayForecast.maxTemp = day.getInt(metric ? "maxtempC" : "maxtempF");
        oneDayForecast.temperatureUnit = metric ? "\u00B0C" : "\u00B0F";
        oneDayForecast.humidityUnit = "%";

        JSONArray hours = day.getJSONArray("hourly");
        for (int i = 0; i < hours.length(); i++) {
            JSONObject hour = hours.getJSONObject(i);
            HourlyForecast oneHourForecast = new HourlyForecast();
            oneHourForecast.weatherId = WeatherUtils.converCodeWW(hour.getInt("weatherCode"));
            oneHourForecast.iconId = oneHourForecast.weatherId;
            // icon keeps the service's raw code as text, while weatherId and iconId hold the
            // mapped id.
            oneHourForecast.icon = hour.getString("weatherCode");
            oneHourForecast.temperature = hour.getInt(metric ? "tempC" : "tempF");
            // These HHmm values are not epoch seconds, so these rows do not suit HourlyAdapter,
            // which reads time through WeatherUtils.getDate.
            oneHourForecast.time = hour.getLong("time");
            oneHourForecast.temperatureUnit = oneDayForecast.temperatureUnit;
            oneHourForecast.description = value(hour, "weatherDesc");
            // Precipitation is set only when precipMM is above 0. Otherwise both fields stay null,
            // and HourlyAdapter checks for that before showing an amount.
            if (hour.getDouble("precipMM") > 0) {
                // Mapped ids in the 600s count as snow: 601 / 100 = 6. Every other id with
                // precipitation counts as rain.
                oneHourForecast.precipitationType = oneHourForecast.weatherId / 100 == 6 ? "Snow" : "Rain";
                // The amount stays as the service's text, e.g. "0.3", in millimetres for both unit
                // systems.
                oneHourForecast.precipitation = hour.getString("precipMM");
            }
            oneDayForecast.hourly.add(oneHourForecast);
        }
        // With eight three-hour steps, index 8 / 2 = 4 is the 1200 step. An empty hourly array
        // makes this throw JSONException, which fails the whole parse.
        JSONObject midday = hours.getJSONObject(hours.length() / 2);
        oneDayForecast.weatherId = WeatherUtils.converCodeWW(midday.getInt("weatherCode"));
        oneDayForecast.description = value(midday, "weatherDesc");
        // The day's humidity is the midday step's value, kept as text.
        oneDayForecast.humidity = midday.getString("humidity");
        return oneDayForecast;
    }

    /**
     * The service wraps each text in an array of {"value": ...} objects.
     */
    private static String value(JSONObject object, String name) throws JSONException {
        // Only the first element is read. A missing name or empty array throws JSONException and
        // ends the parse.
        return object.getJSONArray(name).getJSONObject(0).getString("value");
    }
}
