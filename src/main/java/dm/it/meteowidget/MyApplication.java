/*
 * Creates the WeatherCache singleton and its request queue at application start.
 */
package dm.it.meteowidget;

import android.app.Application;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		WeatherCache.getInstance(this);
	}
}
