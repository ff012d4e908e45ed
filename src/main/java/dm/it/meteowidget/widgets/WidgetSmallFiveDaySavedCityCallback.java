/*
 * Receives weather for the saved cityName and region when no location is found; non-null data goes
 * to showForecast, and null calls showNetworkError only while swa_hide_neterr is "n".
 */
package dm.it.meteowidget.widgets;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

class WidgetSmallFiveDaySavedCityCallback implements WeatherListener{

		final WidgetSmallFiveDay.UpdateServiceWidgetSmallFiveDay owner;

		WidgetSmallFiveDaySavedCityCallback(WidgetSmallFiveDay.UpdateServiceWidgetSmallFiveDay owner){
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
