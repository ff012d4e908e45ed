/*
 * Error listener of the first, current-weather request in getWeather; it hands the Volley error to
 * the caller's WeatherErrorListener unchanged.
 */
package dm.it.meteowidget.location;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class WeatherErrorForwarder implements Response.ErrorListener {
    final WeatherErrorListener errorListener;

    WeatherErrorForwarder(WeatherErrorListener errorListener) {this.errorListener = errorListener;}

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        errorListener.onWeatherError(volleyError);
    }
}
