package dm.it.meteowidget.location;

import dm.it.meteowidget.model.WeatherData;

/**
 * Receives the WeatherData after all three chained requests have succeeded.
 */
public interface WeatherResponseListener {

    /**
     * Called when a successful response is received.
     */
    void onWeatherResponse(WeatherData weatherData);
}
