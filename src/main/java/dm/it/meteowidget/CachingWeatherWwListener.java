/*
 * Used for the "ww" provider when the cache has expired: non-null data renews
 * WeatherCache.weatherExpiry without touching the key, and the cached WeatherCache.weatherData is
 * forwarded.
 */
package dm.it.meteowidget;

import dm.it.meteowidget.model.WeatherData;

class CachingWeatherWwListener implements WeatherListener {
	final WeatherCache cache;
	final WeatherListener listener;
	
	CachingWeatherWwListener(WeatherCache cache, WeatherListener listener) {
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
