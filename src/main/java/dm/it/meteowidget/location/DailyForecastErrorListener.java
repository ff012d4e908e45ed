/*
 * Forwards a failure of the daily-forecast request to the WeatherErrorListener held by the chain's
 * CurrentWeatherListener, ending the chain without a success callback.
 */
package dm.it.meteowidget.location;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DailyForecastErrorListener implements Response.ErrorListener {
    final CurrentWeatherListener parent;

    DailyForecastErrorListener(CurrentWeatherListener currentWeatherListener) {
        parent = currentWeatherListener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        parent.errorListener.onWeatherError(volleyError);
    }
}
