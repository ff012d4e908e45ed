/*
 * Wraps a locations listener: a non-null result stores this request's key in
 * WeatherCache.lastLocationsKey and sets a fresh expiry, then forwards the cached
 * WeatherCache.locations rather than its own argument.
 */
package dm.it.meteowidget;

import java.util.ArrayList;

class CachingLocationsListener implements LocationsListener {
	final WeatherCache cache;
	final LocationsListener listener;
	private String key;
	CachingLocationsListener(WeatherCache cache, String key, LocationsListener listener) {
		this.cache=cache;
		this.key=key;
		this.listener=listener;
	}

	@Override
	public void onWeatherReady(ArrayList _locations) {
		if (_locations!=null){
			WeatherCache.lastLocationsKey=key;
			WeatherCache.locationsExpiry=System.currentTimeMillis()/1000+WeatherConfig.cacheSeconds;
			listener.onWeatherReady(WeatherCache.locations);
		} else {
			listener.onWeatherReady(WeatherCache.locations);
		}
	}
}
