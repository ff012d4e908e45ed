package dm.it.meteowidget.location;

import dm.it.meteowidget.model.WeatherData;

import java.util.ArrayList;

/**
 * Receives the per-location results of a group request, in response order.
 */
public interface WeatherLocationsListener {

    /**
     * Called when a successful response is received.
     */
    void onWeatherLocationsListener(ArrayList<WeatherData> weatherDatas);

}
