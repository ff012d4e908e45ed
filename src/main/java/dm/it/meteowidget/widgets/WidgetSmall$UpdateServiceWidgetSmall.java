package dm.it.meteowidget.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import dm.it.meteowidget.R;
import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.WeatherUtils;
import dm.it.meteowidget.location.GeocodedWeatherTask;
import dm.it.meteowidget.location.LocationProvider;
import dm.it.meteowidget.model.WeatherData;
import dm.it.meteowidget.view.ActivityWeather;

import java.util.Locale;

/**
 * Fills the small layout, which has no header and no forecast. Weather arrives later through
 * callbacks I to L, which call updateViews or showNetworkError and read prefs.
 */
public class WidgetSmall$UpdateServiceWidgetSmall extends Service {

		SharedPreferences prefs;
		private RemoteViews views;

		@Override
		public void onStart(Intent intent, int startId) {
			Log.d("WIDGET", "UpdateServiceWidgetSmall running");
			setupViews();
			loadWeather();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/**
		 * The same routes as the main screen: geocoded city (I) or coordinates (J) with a fix, the
		 * saved city without one (K), the saved city with the position off (L).
		 */
		private void loadWeather() {
			LocationProvider locationProvider = new LocationProvider(this);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String temp_unit = prefs.getString("swa_temp_unit", null);
			if ("y".equals(prefs.getString("swa_current_position", "y"))) {
				Location location = locationProvider.getLocation();
				if (location != null) {
					if ("y".equals(prefs.getString("swa_current_position_gcd", "y"))) {
						new GeocodedWeatherTask(this, new Geocoder(this, Locale.getDefault()), temp_unit, new WidgetSmallCallbackI(this)).execute(location);
					} else {
						WeatherCache.getInstance(this).getWeather(null, null,
								Double.toString(location.getLatitude()), Double.toString(location.getLongitude()),
								temp_unit, new WidgetSmallCallbackJ(this));
					}
				} else {
					Log.d("Error", "No city found");
					WeatherCache.getInstance(this).getWeather(prefs.getString("cityName", null),
							prefs.getString("region", null), null, null, temp_unit,
							new WidgetSmallCallbackK(this));
				}
			} else {
				WeatherCache.getInstance(this).getWeather(prefs.getString("cityName", null),
						prefs.getString("region", null), null, null, temp_unit,
						new WidgetSmallCallbackL(this));
			}
		}

		final void updateViews(WeatherData weather) {
			if (views == null) setupViews();

			views.setTextViewText(R.id.txtTemp, weather.current.temperature + weather.units.tempUnit);
			views.setTextViewText(R.id.txtCity, weather.location.city);
			views.setTextViewText(R.id.txtWeather, weather.current.description);
			views.setTextViewText(R.id.txthumidity, getResources().getString(R.string.humidity_l) + " " + weather.atmosphere.humidity + "%");
			// Ids 800 to 804 get a day or night icon from sunrise and sunset.
			int icon = weather.current.iconId;
			if (weather.current.weatherId > 799 && weather.current.weatherId < 805)
				icon = WeatherUtils.openWeatherIdDN(weather.current.weatherId, weather.sun.sunriseTime, weather.sun.sunsetTime);
			views.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(icon));
			push();
			stopSelf();
		}

		/**
		 * Sets only txtWeather; the callbacks call this when swa_hide_neterr is "n".
		 */
		final void showNetworkError() {
			if (views == null) setupViews();
			views.setTextViewText(R.id.txtWeather, "Network Err.");
			push();
			stopSelf();
		}

		private void push() {
			AppWidgetManager.getInstance(this).updateAppWidget(
					new ComponentName(this, WidgetSmall.class.getName()), views);
		}

		/**
		 * Builds the layout styled from the theme preferences and pushes it before any weather is
		 * asked for. The clock and date follow the body text colour.
		 */
		private void setupViews() {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			views = new RemoteViews(getPackageName(), R.layout.widget_small);
			views.setOnClickPendingIntent(R.id.imgWeatherWidget,
					PendingIntent.getActivity(this, 0, new Intent(this, ActivityWeather.class), 0));

			int body = R.drawable.body;
			if ("y".equals(prefs.getString("swa_trasp", "n")) || "y".equals(prefs.getString("swa_full_trasp", "n")))
				body = android.R.color.transparent;
			else if ("y".equals(prefs.getString("swa_dark", "n")))
				body = R.drawable.darkbody;
			views.setInt(R.id.baseLayoutWidget, "setBackgroundResource", body);

			int bodyColor = getResources().getColor("w".equals(prefs.getString("swa_customCTB", "b"))
					? android.R.color.white : R.color.text_body);
			for (int id : new int[] {R.id.txtClock, R.id.txtData, R.id.txtCity, R.id.txtWeather,
					R.id.txtTemp, R.id.txthumidity})
				views.setTextColor(id, bodyColor);

			views.setViewVisibility(R.id.txthumidity,
					"n".equals(prefs.getString("swa_humidity", "n")) ? View.INVISIBLE : View.VISIBLE);
			views.setViewVisibility(R.id.txtWeather,
					"y".equals(prefs.getString("swa_hide_weather", "n")) ? View.GONE : View.VISIBLE);

			push();
		}
	}
