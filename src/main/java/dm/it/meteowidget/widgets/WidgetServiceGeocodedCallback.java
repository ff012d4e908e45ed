/*
 * Hands weather to UpdateServiceWidget, calling renderWeather for non-null data; null calls
 * showNetworkError only while swa_hide_neterr is "n", its default, which needs owner.prefs set.
 */
package dm.it.meteowidget.widgets;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

class WidgetServiceGeocodedCallback implements WeatherListener {

		final Widget.UpdateServiceWidget owner;
		WidgetServiceGeocodedCallback(Widget.UpdateServiceWidget owner){
			this.owner = owner;
		}

		@Override
		public void onWeatherReady(WeatherData weatherD){
			if(weatherD != null)
				owner.renderWeather(weatherD);
			else if("n".equals(owner.prefs.getString("swa_hide_neterr", "n")))
				owner.showNetworkError();
		}
	}
