/*
 * Passes weather to the large widget's update service; non-null data goes to updateViews, and null
 * shows the network error only while swa_hide_neterr is "n", its default.
 */
package dm.it.meteowidget.widgets;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

class WidgetLargeUserCityCallback  implements WeatherListener {

		final WidgetLarge.UpdateServiceWidgetLarge owner;
		WidgetLargeUserCityCallback(WidgetLarge.UpdateServiceWidgetLarge owner){
			this.owner = owner;
		}

			@Override
			public void onWeatherReady(WeatherData wd){
				if(wd != null)
					owner.updateViews(wd);
				else if("n".equals(owner.prefs.getString("swa_hide_neterr", "n")))
					owner.showNetworkError();
			}
	}
