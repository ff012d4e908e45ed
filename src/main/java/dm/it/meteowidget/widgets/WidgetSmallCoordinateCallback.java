/*
 * Forwards weather to the small widget's update service: non-null data goes to updateViews, and on
 * null, only while swa_hide_neterr is "n" (its default), it shows the network error and logs a
 * debug line under tag WIDGET.
 */
package dm.it.meteowidget.widgets;

import android.util.Log;

import dm.it.meteowidget.WeatherListener;
import dm.it.meteowidget.model.WeatherData;

class WidgetSmallCoordinateCallback  implements WeatherListener {

		final WidgetSmall.UpdateServiceWidgetSmall owner;

		WidgetSmallCoordinateCallback(WidgetSmall.UpdateServiceWidgetSmall owner) {
			this.owner = owner;
		}

			@Override
			public void onWeatherReady(WeatherData wd){
				if(wd != null)
					owner.updateViews(wd);
				else if("n".equals(owner.prefs.getString("swa_hide_neterr", "n"))){
					owner.showNetworkError();
					Log.d("WIDGET", "widget service small error updated");
				}
			}
	}
