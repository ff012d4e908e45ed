package dm.it.meteowidget.location;

import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;

import java.text.ParseException;

/**
 * Parses the "ww" answer. One that holds no weather, such as an unknown place, goes to the error
 * listener like a failed request.
 */
class WwWeatherListener implements Response.Listener {
    final String unit;
    final WeatherResponseListener responseListener;
    final WeatherErrorListener errorListener;

    WwWeatherListener(String unit, WeatherResponseListener responseListener, WeatherErrorListener errorListener) {
        this.unit = unit;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(Object jsonObject) {
        onResponse((String) jsonObject);
    }

    public void onResponse(String response) {
        try {
            responseListener.onWeatherResponse(WeatherService.parseWeather(response, unit));
        } catch (JSONException | ParseException e) {
            errorListener.onWeatherError(new ParseError(e));
        }
    }
}
