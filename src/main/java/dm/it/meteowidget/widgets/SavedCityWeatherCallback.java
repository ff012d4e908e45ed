package dm.it.meteowidget.widgets;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

/**
 * WeatherService's callback for the no-fix fallback to the saved city. Non-null data fills all
 * five widgets; null shows the error while swa_hide_neterr is "n".
 */
class SavedCityWeatherCallback implements WeatherListener {

		final WeatherService owner;
		SavedCityWeatherCallback(WeatherService owner){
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
