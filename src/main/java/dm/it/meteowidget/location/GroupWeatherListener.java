/*
 * Handles the reply to the group request built by getLocationsWeather: each city is parsed into
 * the list created there, and that same list goes to the caller.
 */
package dm.it.meteowidget.location;

import com.android.volley.Response;

import dm.it.meteowidget.model.WeatherData;

import java.util.ArrayList;

import org.json.JSONException;

final class GroupWeatherListener implements Response.Listener {
    final ArrayList<WeatherData> locations;
    final String unit;
    final WeatherLocationsListener listener;

    GroupWeatherListener(ArrayList<WeatherData> locations, String unit, WeatherLocationsListener listener) {
        this.locations = locations;
        this.unit = unit;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object jsonObject) {
        onResponse((String)jsonObject);
    }

    public void onResponse(String response) {
        try {
            WeatherApi.parseWeatherGroup(response, locations, unit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the caller gets the cities added before the failure,
        // possibly an empty list, and no error callback.
        listener.onWeatherLocationsListener(locations);
    }
}
