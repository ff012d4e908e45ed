/*
 * Used for the "ww" provider when the cache is valid but the key changed: non-null data stores the
 * key in lastWeatherKey and renews weatherExpiry, then forwards WeatherCache.weatherData.
 */
package dm.it.meteowidget;

import dm.it.meteowidget.model.WeatherData;

class CachingWeatherWwListenerWithKey implements WeatherListener {
	final WeatherCache cache;
	final WeatherListener listener;
	private String key;
	CachingWeatherWwListenerWithKey(WeatherCache cache, String key, WeatherListener listener) {
		this.cache=cache;
		this.key=key;
		this.listener=listener;
	}

	@Override
	public void onWeatherReady(WeatherData _weatherData) {
		if (_weatherData!=null){
			WeatherCache.lastWeatherKey=key;
			WeatherCache.weatherExpiry=System.currentTimeMillis()/1000+WeatherConfig.cacheSeconds;
			listener.onWeatherReady(WeatherCache.weatherData);
		} else {
			listener.onWeatherReady(WeatherCache.weatherData);
		}
		 
	}
}
