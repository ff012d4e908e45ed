package dm.it.meteowidget;

import dm.it.meteowidget.model.WeatherData;

/**
 * Callback receiving weather data, or null once retries are exhausted.
 */
public interface WeatherListener {

	void onWeatherReady(WeatherData weatherData);

}
