package dm.it.meteowidget.widgets;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

/**
 * WeatherService's callback for the geocoded-city route. Non-null data fills all five widgets;
 * null shows the error while swa_hide_neterr is "n".
 */
class GeocodedWeatherCallback implements WeatherListener {

		final WeatherService owner;
		GeocodedWeatherCallback(WeatherService owner){
			this.owner = owner;
		}

		@Override
		public void onWeatherReady(WeatherData weatherD){
			if(weatherD != null)
				owner.updateAllWidgets(weatherD);
			else if("n".equals(owner.preferences.getString("swa_hide_neterr", "n")))
				owner.showNetworkErrorAll();
		}
	}
