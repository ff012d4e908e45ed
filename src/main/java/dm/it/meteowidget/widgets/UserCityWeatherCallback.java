package dm.it.meteowidget.widgets;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

/**
 * WeatherService's callback for the manually chosen city, with the position off. Non-null data fills
 * all five widgets; null shows the error while swa_hide_neterr is "n".
 */
class UserCityWeatherCallback implements WeatherListener {

		final WeatherService owner;
		UserCityWeatherCallback(WeatherService owner){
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
