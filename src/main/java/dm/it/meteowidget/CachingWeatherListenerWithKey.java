/*
 * Used when the cache is still valid but the request key changed: non-null data records the key in
 * WeatherCache.lastWeatherKey and renews weatherExpiry, so a repeat call is answered from cache.
 */
package dm.it.meteowidget;

import dm.it.meteowidget.model.WeatherData;

class CachingWeatherListenerWithKey implements WeatherListener {
	final WeatherCache cache;
	final WeatherListener listener;
	private String key;
	CachingWeatherListenerWithKey(WeatherCache cache, String key, WeatherListener listener) {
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
