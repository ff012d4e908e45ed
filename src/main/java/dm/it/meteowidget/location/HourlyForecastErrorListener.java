/*
 * Forwards a failure of the hourly-forecast request, the chain's last stage, to the error listener
 * two levels up, held by CurrentWeatherListener.
 */
package dm.it.meteowidget.location;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HourlyForecastErrorListener implements Response.ErrorListener {
    final DailyForecastListener parent;

    HourlyForecastErrorListener(DailyForecastListener dailyForecastListener) {
        parent = dailyForecastListener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        parent.parent.errorListener.onWeatherError(volleyError);
    }
}
