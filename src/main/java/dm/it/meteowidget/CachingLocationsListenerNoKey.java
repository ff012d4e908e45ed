/*
 * Wraps a locations listener: a non-null result sets WeatherCache.locationsExpiry to now plus
 * cacheSeconds and leaves the key alone; both branches forward the cached WeatherCache.locations.
 */
package dm.it.meteowidget;

import java.util.ArrayList;

class CachingLocationsListenerNoKey implements LocationsListener {
	final WeatherCache cache;
	final LocationsListener listener;
	CachingLocationsListenerNoKey(WeatherCache cache, LocationsListener listener) {
		this.cache=cache;
		this.listener=listener;
	}

	@Override
	public void onWeatherReady(ArrayList _locations) {
		if (_locations!=null){
			WeatherCache.locationsExpiry=System.currentTimeMillis()/1000+WeatherConfig.cacheSeconds;
			listener.onWeatherReady(WeatherCache.locations);
		} else {
			listener.onWeatherReady(WeatherCache.locations);
		}
	}
}
