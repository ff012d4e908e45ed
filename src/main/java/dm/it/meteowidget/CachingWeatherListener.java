/*
 * Wraps a weather listener: non-null data sets WeatherCache.weatherExpiry to the current epoch
 * second plus cacheSeconds (900 in WeatherConfig); both branches forward WeatherCache.weatherData,
 * not the argument.
 */
package dm.it.meteowidget;

import dm.it.meteowidget.model.WeatherData;

class CachingWeatherListener implements WeatherListener {
	final WeatherCache cache;
	final WeatherListener listener;
	
	CachingWeatherListener(WeatherCache cache, WeatherListener listener) {
		this.cache=cache;
		this.listener=listener;
	}

	@Override
	public void onWeatherReady(WeatherData _weatherData) {
		if (_weatherData!=null){
			WeatherCache.weatherExpiry=System.currentTimeMillis()/1000+WeatherConfig.cacheSeconds;
			listener.onWeatherReady(WeatherCache.weatherData);
		} else {
			listener.onWeatherReady(WeatherCache.weatherData);
		}
		 
	}
}
