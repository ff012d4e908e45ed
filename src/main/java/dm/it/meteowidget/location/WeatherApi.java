/*
 * Builds OpenWeatherMap request URLs and parses their JSON replies into the app's model objects.
 * getWeather starts a three-request Volley chain (current, five-day, hourly) whose listeners call
 * the parse methods here in that order, filling one WeatherData; getLocationsWeather sends one
 * group request for several city ids; getCityList searches cities on the calling thread. Each
 * weather URL takes its units from getUnit and its lang from the default locale. The parse methods
 * throw JSONException on a missing key or wrong type, leaving whatever they already added in
 * place.
 */
package dm.it.meteowidget.location;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import dm.it.meteowidget.WeatherUtils;
import dm.it.meteowidget.model.CityInfo;
import dm.it.meteowidget.model.DailyForecast;
import dm.it.meteowidget.model.HourlyForecast;
import dm.it.meteowidget.model.WeatherData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApi {

    /**
     * Appended to each weather URL, so it starts with '&' to follow an existing parameter. Public
     * and not final, so replacing it changes only URLs built afterwards.
     */
    public static String appIdParam = "&APPID=YOUR_OPENWEATHERMAP_APP_ID";

    /**
     * Language part of the default locale, e.g. "it" on an Italian device, sent as the lang
     * parameter.
     */
    private static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Adds one DailyForecast per entry of the reply's list array to weatherData.dailyForecasts,
     * keeping entries already there, and returns the same weatherData; an empty list adds nothing.
     * Only the first weather condition of each entry is read.
     */
    static WeatherData parseDailyForecast(String jsonStr, WeatherData weatherData, String unit) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject temp = jsonArray.getJSONObject(i).getJSONObject("temp");
                JSONObject weather = jsonArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0);

                DailyForecast oneDayForecast = new DailyForecast();

                // Only "c" gives Celsius; any other unit, null included, is labelled Fahrenheit,
                // matching getUnit's imperial default.
                if ("c".equals(unit)) {
                    oneDayForecast.temperatureUnit = "\u00B0C";
                } else {
                    oneDayForecast.temperatureUnit = "\u00B0F";
                }

                oneDayForecast.weatherId = weather.getInt("id");
                String descr = weather.getString("description");
                String capitalized = "";
                if (descr != null) {
                    //capitalize first letter
                    capitalized = descr.substring(0, 1).toUpperCase() + descr.substring(1);
                }
                // Only the first character is upper-cased, using the default locale, e.g. "light
                // rain" becomes "Light rain".
                oneDayForecast.description = capitalized;

                // getInt truncates decimal readings toward zero: 21.7 becomes 21 and -3.6 becomes
                // -3.
                oneDayForecast.minTemp = temp.getInt("min");
                oneDayForecast.maxTemp = temp.getInt("max");

                // getString also accepts a numeric humidity and returns its text, e.g. 74 gives
                // "74".
                oneDayForecast.humidity = jsonArray.getJSONObject(i).getString("humidity");
                oneDayForecast.humidityUnit = "%";

                Date d = WeatherUtils.getDate(jsonArray.getJSONObject(i).getLong("dt"));
                // Both formats use the default locale and time zone, so the date text and day name
                // follow the device settings.
                SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");
                oneDayForecast.date = df.format(d);
                SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                String dow = sdf.format(d);

                //capitalize first letter
                dow = dow.substring(0, 1).toUpperCase() + dow.substring(1);
                oneDayForecast.dayOfWeek = dow;

                // Rain is checked after snow, so an entry with both ends up as Rain with the rain
                // amount; with neither, the precipitation fields are left unset.
                if (jsonArray.getJSONObject(i).has("snow")) {
                    oneDayForecast.precipitationType = "Snow";
                    oneDayForecast.precipitation = jsonArray.getJSONObject(i).getString("snow");
                }
                if (jsonArray.getJSONObject(i).has("rain")) {
                    oneDayForecast.precipitationType = "Rain";
                    oneDayForecast.precipitation = jsonArray.getJSONObject(i).getString("rain");
                }
                weatherData.dailyForecasts.add(oneDayForecast);
            }
        }
        return weatherData;
    }

    /**
     * Same pattern as parseDailyForecast, but appends HourlyForecast entries to the given list,
     * which the getWeather chain passes as the shared WeatherData's hourlyForecasts, and returns
     * that list.
     */
    static ArrayList parseHourlyForecast(String jsonStr, ArrayList<HourlyForecast> weatherData, String unit) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject main = jsonArray.getJSONObject(i).getJSONObject("main");
                JSONObject weather = jsonArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0);

                HourlyForecast oneHourForecast = new HourlyForecast();

                oneHourForecast.weatherId = weather.getInt("id");
                // iconId gets the same condition id as weatherId; the separate icon field holds
                // the reply's icon code string.
                oneHourForecast.iconId = weather.getInt("id");
                oneHourForecast.icon = weather.getString("icon");

                oneHourForecast.temperature = main.getInt("temp");
                // dt is stored raw as a long, while the daily parser formats it into text.
                oneHourForecast.time = jsonArray.getJSONObject(i).getLong("dt");

                if ("c".equals(unit)) {
                    oneHourForecast.temperatureUnit = "\u00B0C";
                } else {
                    oneHourForecast.temperatureUnit = "\u00B0F";
                }

                String descr = weather.getString("description");
                //capitalize first letter
                descr = descr.substring(0, 1).toUpperCase() + descr.substring(1);
                oneHourForecast.description = descr;

                // The hourly reply nests the amount under a "3h" key, while the daily reply reads
                // it directly from "snow" or "rain".
                if (jsonArray.getJSONObject(i).has("snow")) {
                    oneHourForecast.precipitationType = "Snow";
                    oneHourForecast.precipitation = jsonArray.getJSONObject(i).getJSONObject("snow").getString("3h");
                }
                if (jsonArray.getJSONObject(i).has("rain")) {
                    oneHourForecast.precipitationType = "Rain";
                    oneHourForecast.precipitation = jsonArray.getJSONObject(i).getJSONObject("rain").getString("3h");
                }

                weatherData.add(oneHourForecast);
            }
        }
        return weatherData;
    }

    /**
     * Fills an existing WeatherData from a current-weather reply and returns it; it writes into
     * weatherData.location, sun, current, atmosphere, wind and units, so those must be non-null on
     * entry.
     */
    static WeatherData parseCurrentWeather(String jsonStr, WeatherData weatherData, String unit) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject sysObj = jsonObject.getJSONObject("sys");
        weatherData.location.country = sysObj.getString("country");
        weatherData.sun.sunriseTime = sysObj.getLong("sunrise");
        Date d = WeatherUtils.getDate(weatherData.sun.sunriseTime);
        // One HH:mm formatter serves both times in the default time zone, e.g. five past six in
        // the morning gives "06:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        weatherData.sun.sunrise = sdf.format(d);
        weatherData.sun.sunsetTime = sysObj.getLong("sunset");
        d = WeatherUtils.getDate(weatherData.sun.sunsetTime);
        weatherData.sun.sunset = sdf.format(d);

        JSONArray weather = jsonObject.getJSONArray("weather");
        JSONObject weather0 = weather.getJSONObject(0);
        weatherData.current.weatherId = weather0.getInt("id");
        weatherData.current.iconId = weatherData.current.weatherId;

        String descr = weather0.getString("description");
        //capitalize first letter
        descr = descr.substring(0, 1).toUpperCase() + descr.substring(1);
        weatherData.current.description = descr;

        JSONObject mainObj = jsonObject.getJSONObject("main");
        weatherData.current.temperature = mainObj.getInt("temp");
        weatherData.atmosphere.pressure = mainObj.getInt("pressure");
        weatherData.atmosphere.humidity = mainObj.getInt("humidity");
        JSONObject windObj = jsonObject.getJSONObject("wind");
        weatherData.wind.windSpeed = windObj.getInt("speed");
        weatherData.wind.windDeg = windObj.getInt("deg");
        weatherData.location.city = jsonObject.getString("name");
        // region is set to empty for every reply; country and city come from sys.country and name.
        weatherData.location.region = "";
        weatherData.units.pressureUnit = "hPa";

        // The speed unit follows the units parameter getUnit put in the URL: metric gives m/s,
        // imperial gives mph.
        if ("c".equals(unit)) {
            weatherData.units.tempUnit = "\u00B0C";
            weatherData.units.speedUnit = "m/s";
        } else {
            weatherData.units.tempUnit = "\u00B0F";
            weatherData.units.speedUnit = "mph";
        }
        return weatherData;
    }

    /**
     * Parses a group reply the way parseCurrentWeather parses one city, creating one WeatherData
     * per list entry and appending it in reply order to weatherData, which it returns. A failure
     * mid-list leaves the earlier cities in the list.
     */
    static ArrayList parseWeatherGroup(String jsonStr, ArrayList<WeatherData> weatherData, String unit) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject cityWeather = jsonArray.getJSONObject(i);

            WeatherData citWeather = new WeatherData();
            JSONObject sysObj = cityWeather.getJSONObject("sys");
            citWeather.location.country = sysObj.getString("country");
            citWeather.sun.sunriseTime = sysObj.getLong("sunrise");
            Date d = WeatherUtils.getDate(citWeather.sun.sunriseTime);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            citWeather.sun.sunrise = sdf.format(d);
            citWeather.sun.sunsetTime = sysObj.getLong("sunset");
            d = WeatherUtils.getDate(citWeather.sun.sunsetTime);
            citWeather.sun.sunset = sdf.format(d);

            JSONObject weather0 = cityWeather.getJSONArray("weather").getJSONObject(0);
            citWeather.current.weatherId = weather0.getInt("id");
            citWeather.current.iconId = citWeather.current.weatherId;

            String descr = weather0.getString("description");
            descr = descr.substring(0, 1).toUpperCase() + descr.substring(1); //capitalize first letter
            citWeather.current.description = descr;

            JSONObject mainObj = cityWeather.getJSONObject("main");
            citWeather.current.temperature = mainObj.getInt("temp");
            citWeather.atmosphere.pressure = mainObj.getInt("pressure");
            citWeather.atmosphere.humidity = mainObj.getInt("humidity");
            JSONObject windObj = cityWeather.getJSONObject("wind");
            citWeather.wind.windSpeed = windObj.getInt("speed");
            citWeather.wind.windDeg = windObj.getInt("deg");
            citWeather.location.city = cityWeather.getString("name");
            citWeather.location.region = "";
            citWeather.units.pressureUnit = "hPa";
            if ("c".equals(unit)) {
                citWeather.units.tempUnit = "\u00B0C";
                citWeather.units.speedUnit = "m/s";
            } else {
                citWeather.units.tempUnit = "\u00B0F";
                citWeather.units.speedUnit = "mph";
            }
            weatherData.add(citWeather);
        }
        return weatherData;
    }

    /**
     * Blocks the calling thread while it searches for cities matching query, reads the whole body
     * and returns one CityInfo per match with name, country, empty state and id. On any Throwable
     * it calls failure and returns the cities collected so far, possibly none.
     */
    public static List getCityList(String query, NetworkErrorListener failure) {
        List<CityInfo> cityList = new ArrayList<>();
        HttpURLConnection urlConnection = null;
        try {
            // query is URL-encoded, so spaces and commas in a name reach the server intact, e.g.
            // "New York" becomes "New+York".
            String baseUrl = "http://api.openweathermap.org/data/2.5/find?q=" + URLEncoder.encode(query, "UTF-8") + "&type=like&mode=json" + "&lang=" + getLanguageCode();
            URL url = new URL(baseUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            JSONObject jsonObject = new JSONObject(buffer.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cityObj = jsonArray.getJSONObject(i);
                final CityInfo cityInfo = new CityInfo();
                cityInfo.setCityName(cityObj.getString("name"));
                cityInfo.setCountry(cityObj.getJSONObject("sys").getString("country"));
                cityInfo.setState("");
                // id is read with getString, so a numeric id arrives as its decimal text.
                cityInfo.id = cityObj.getString("id");
                cityList.add(cityInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            failure.onNetworkError(e);
        } finally {
            // Disconnect runs on success and failure alike, and any error it raises is ignored so
            // the list is still returned.
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Throwable e) {
            }
        }
        return cityList;
    }

    /**
     * Queues one Volley group request for the ids string, appended to the URL as given, and
     * returns at once. GroupWeatherListener fills the fresh list and passes it to
     * responseListener; request failures go to onErrorListener.
     */
    public static void getLocationsWeather(String ids, String unit, RequestQueue queue, WeatherLocationsListener responseListener, WeatherErrorListener onErrorListener) {
        String url = "http://api.openweathermap.org/data/2.5/group?id=" + ids + appIdParam + getUnit(unit) + "&lang=" + getLanguageCode();
        ArrayList<WeatherData> list = new ArrayList<>();
        StringRequest jsonRequest = new StringRequest(StringRequest.Method.GET, url, new GroupWeatherListener(list, unit, responseListener),
                new GroupWeatherErrorListener(onErrorListener));
        // Every request here and in the chain listeners uses this policy: a 20000 ms timeout, one
        // retry and backoff multiplier 1.0, which gives the retry 20000 + 20000 × 1.0 = 40000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(jsonRequest);
    }

    /**
     * Maps the unit code to the units query parameter: "c" gives metric, anything else, null
     * included, gives imperial. The leading '&' lets callers append it directly.
     */
    public static String getUnit(String unit) {
        String units = "&units=imperial"; //default
        if ("c".equals(unit)) {
            units = "&units=metric";
        }
        return units;
    }

    /**
     * Starts the three-stage chain by queuing the current-weather request and returns at once.
     * city and country are used when both are non-null, otherwise lat and lon; with neither pair
     * complete the url stays empty. responseListener gets the one WeatherData only after all
     * stages succeed; onErrorListener gets the first failure.
     */
    public static void getWeather(String city, String country, String lat, String lon, String unit, RequestQueue queue, WeatherResponseListener responseListener, WeatherErrorListener onErrorListener) {

        String url = "";
        if (city != null && country != null) {
            url = makeWeatherCityURLNow(city, country, unit);
        } else if (lat != null && lon != null) {
            url = makeWeatherURLNow(lat, lon, unit);
        }

        WeatherData weatherData = new WeatherData();

        StringRequest jsonRequest = new StringRequest(StringRequest.Method.GET, url, new CurrentWeatherListener(weatherData, unit, city, country, lat, lon, responseListener, onErrorListener, queue),
                new WeatherErrorForwarder(onErrorListener));
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        queue.add(jsonRequest);
    }

    /**
     * Daily-forecast URL by place name, with cnt=5 so five days are requested. City and country
     * are encoded separately and joined by a literal comma, so a comma inside either is sent as
     * %2C; e.g. "São Paulo" and "BR" give q=S%C3%A3o+Paulo,BR.
     */
    public static String makeWeatherCityURLFive(String city, String country, String unit) {
        String five = "";
        try {
            five = "http://api.openweathermap.org/data/2.5/forecast/daily?q=" + URLEncoder.encode(city, "UTF-8") + "," + URLEncoder.encode(country, "UTF-8")
                    + appIdParam + getUnit(unit) + "&cnt=5&lang=" + getLanguageCode();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this empty-string fallback
            // is not reached in practice.
            e.printStackTrace();
        }
        return five;
    }

    /**
     * Hourly-forecast URL by place name, encoded like makeWeatherCityURLFive but with no cnt
     * parameter.
     */
    public static String makeWeatherCityURLHourly(String city, String country, String unit) {
        String hourly = "";
        try {
            hourly = "http://api.openweathermap.org/data/2.5/forecast?q=" + URLEncoder.encode(city, "UTF-8") + "," + URLEncoder.encode(country, "UTF-8")
                    + appIdParam + getUnit(unit) + "&lang=" + getLanguageCode();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hourly;
    }

    /**
     * Current-weather URL by place name, used by getWeather for the first stage.
     */
    public static String makeWeatherCityURLNow(String city, String country, String unit) {
        String now = "";
        try {
            now = "http://api.openweathermap.org/data/2.5/weather?q=" + URLEncoder.encode(city, "UTF-8") + "," + URLEncoder.encode(country, "UTF-8")
                    + appIdParam + getUnit(unit) + "&lang=" + getLanguageCode();
        } catch (UnsupportedEncodingException e) {
        }
        return now;
    }

    /**
     * Coordinate variant of makeWeatherCityURLFive; lat and lon are only URL-encoded, not checked,
     * and sent as written.
     */
    public static String makeWeatherURLFive(String lat, String lon, String unit) {
        String five = "";
        try {
            five = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=" + URLEncoder.encode(lat, "UTF-8") + "&lon=" + URLEncoder.encode(lon, "UTF-8")
                    + appIdParam + getUnit(unit) + "&cnt=5&lang=" + getLanguageCode();
        } catch (UnsupportedEncodingException e) {
        }
        return five;
    }

    /**
     * Coordinate variant of the hourly URL, used by DailyForecastListener when no city and country
     * pair was given.
     */
    public static String makeWeatherURLHourly(String lat, String lon, String unit) {
        String hourly = "";
        try {
            hourly = "http://api.openweathermap.org/data/2.5/forecast?lat=" + URLEncoder.encode(lat, "UTF-8") + "&lon=" + URLEncoder.encode(lon, "UTF-8")
                    + appIdParam + getUnit(unit) + "&lang=" + getLanguageCode();
        } catch (UnsupportedEncodingException e) {
        }
        return hourly;
    }

    /**
     * Coordinate variant of the current-weather URL, the first request of getWeather when only lat
     * and lon are set.
     */
    public static String makeWeatherURLNow(String lat, String lon, String unit) {
        String now = "";
        try {
            now = "http://api.openweathermap.org/data/2.5/weather?lat=" + URLEncoder.encode(lat, "UTF-8") + "&lon=" + URLEncoder.encode(lon, "UTF-8")
                    + appIdParam + getUnit(unit) + "&lang=" + getLanguageCode();
        } catch (UnsupportedEncodingException e) {
        }
        return now;
    }
}
