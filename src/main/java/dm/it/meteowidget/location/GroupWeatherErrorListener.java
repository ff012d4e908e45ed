/*
 * Passes any failure of the multi-city group request built by getLocationsWeather straight to the
 * caller's WeatherErrorListener, unchanged.
 */
package dm.it.meteowidget.location;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GroupWeatherErrorListener implements Response.ErrorListener {
    final WeatherErrorListener errorListener;

    GroupWeatherErrorListener(WeatherErrorListener errorListener) {this.errorListener = errorListener;}

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        errorListener.onWeatherError(volleyError);
    }
}
