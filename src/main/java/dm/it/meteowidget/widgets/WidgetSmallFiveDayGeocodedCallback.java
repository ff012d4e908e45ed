/*
 * Receives the result of the GeocodedWeatherTask started in loadWeather and hands non-null data to
 * showForecast; null calls showNetworkError only while swa_hide_neterr is "n", its default.
 */
package dm.it.meteowidget.widgets;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

class WidgetSmallFiveDayGeocodedCallback implements WeatherListener {


		final WidgetSmallFiveDay.UpdateServiceWidgetSmallFiveDay owner;
		WidgetSmallFiveDayGeocodedCallback(WidgetSmallFiveDay.UpdateServiceWidgetSmallFiveDay owner){
			this.owner = owner;
		}

		@Override
		public void onWeatherReady(WeatherData w) {
			if(w != null)
				owner.showForecast(w);
			else if("n".equals(owner.prefs.getString("swa_hide_neterr", "n"))){
				owner.showNetworkError();
			}
		}
	}
