/*
 * Keeps the large home-screen widget up to date. Any broadcast to the provider starts a service
 * that first pushes a layout styled from the theme preferences. It then fetches the weather by one
 * of three routes, chosen by the position preferences. The arrays DAY_IDS, ICON_IDS and TEMP_IDS
 * line up by index, so row i of the five forecast rows uses entry i of each. Every push replaces
 * the views of all instances of the provider, and the service stops itself once weather or an
 * error has been drawn.
 */
package dm.it.meteowidget.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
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
 * Provider for the large widget. It draws nothing itself; all layout work happens in the update
 * service it starts.
 */
public class WidgetLarge extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Any broadcast at all, not only an update, refreshes every placed instance of this
        // widget.
        onUpdate(context, appWidgetManager,
                appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                        WidgetLarge.class.getName())));
        // The base class then dispatches the standard widget actions, so an update broadcast
        // reaches onUpdate a second time through this call.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The service updates every instance of this provider through its ComponentName.
        context.startService(new Intent(context, UpdateServiceWidgetLarge.class));
    }

	/**
	 * Fills the large layout: current weather and five forecast rows. Weather arrives later through
	 * its callbacks, which call updateViews or showNetworkError and read prefs.
	 */
	public static class UpdateServiceWidgetLarge extends Service {

		/**
		 * Read by the weather callbacks as well, so it is reassigned before any request is made.
		 */
		SharedPreferences prefs;
		private RemoteViews views;

		private static final int[] DAY_IDS = {R.id.txtForecastWidget0, R.id.txtForecastWidget1,
				R.id.txtForecastWidget2, R.id.txtForecastWidget3, R.id.txtForecastWidget4};
		private static final int[] ICON_IDS = {R.id.imageForecastWidget0, R.id.imageForecastWidget1,
				R.id.imageForecastWidget2, R.id.imageForecastWidget3, R.id.imageForecastWidget4};
		private static final int[] TEMP_IDS = {R.id.txtMinWidget0, R.id.txtMinWidget1,
				R.id.txtMinWidget2, R.id.txtMinWidget3, R.id.txtMinWidget4};

		@Override
		public void onStart(Intent intent, int startId) {
			Log.d("WIDGET", "UpdateServiceWidgetLarge running");
			// Styling is pushed first, so a placed widget shows its theme while the weather is
			// still on its way.
			setupViews();
			loadWeather();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/**
		 * The same routes as the main screen: geocoded city or coordinates with a fix, the saved
		 * city without one, the saved city with the position off.
		 */
		private void loadWeather() {
			LocationProvider locationProvider = new LocationProvider(this);
			// Nothing is saved by default, so the position is used and, with a fix, the city name
			// is looked up by the geocoder.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String temp_unit = prefs.getString("swa_temp_unit", null);
			if ("y".equals(prefs.getString("swa_current_position", "y"))) {
				Location location = locationProvider.getLocation();
				if (location != null) {
					if ("y".equals(prefs.getString("swa_current_position_gcd", "y"))) {
						new GeocodedWeatherTask(this, new Geocoder(this, Locale.getDefault()), temp_unit, new WidgetLargeGeocodedCallback(this)).execute(location);
					} else {
						// The coordinates travel as text; a latitude of 45.46 is sent as "45.46".
						WeatherCache.getInstance(this).getWeather(null, null,
								Double.toString(location.getLatitude()), Double.toString(location.getLongitude()),
								temp_unit, new WidgetLargeCoordinateCallback(this));
					}
				} else {
					Log.d("Error", "No city found");
					// With no last known fix, the city saved in cityName and region is used
					// instead.
					WeatherCache.getInstance(this).getWeather(prefs.getString("cityName", null),
							prefs.getString("region", null), null, null, temp_unit,
							new WidgetLargeSavedCityCallback(this));
				}
			} else {
				WeatherCache.getInstance(this).getWeather(prefs.getString("cityName", null),
						prefs.getString("region", null), null, null, temp_unit,
						new WidgetLargeUserCityCallback(this));
			}
		}

		/**
		 * Current weather, then the five rows from dailyForecasts 0 to 4 when there are five.
		 */
		final void updateViews(WeatherData weather) {
			// Rebuilds the layout when none is held, so a callback can still draw.
			if (views == null) setupViews();

			views.setTextViewText(R.id.txtTemp, weather.current.temperature + weather.units.tempUnit);
			// Guards against an empty forecast list; today's maximum and minimum come from entry
			// 0.
			if (weather.dailyForecasts.size() > 0) {
				views.setTextViewText(R.id.txtTempMax, "Max: " + weather.dailyForecasts.get(0).maxTemp + weather.units.tempUnit);
				views.setTextViewText(R.id.txtTempMin, "Min: " + weather.dailyForecasts.get(0).minTemp + weather.units.tempUnit);
			}
			views.setTextViewText(R.id.txtCity, weather.location.city);
			views.setTextViewText(R.id.txtWeather, weather.current.description);
			views.setTextViewText(R.id.txthumidity, getResources().getString(R.string.humidity_l) + " " + weather.atmosphere.humidity + "%");
			views.setTextViewText(R.id.txtfeelslike, weather.current.feelsLike + weather.units.tempUnit);
			// Ids 800 to 804 get a day or night icon from sunrise and sunset.
			int icon = weather.current.iconId;
			// Only ids 800 to 804 take this route. For example, 800 gets a day or night icon from
			// the sun times, while 500 keeps the iconId the provider sent.
			if (weather.current.weatherId > 799 && weather.current.weatherId < 805)
				icon = WeatherUtils.openWeatherIdDN(weather.current.weatherId, weather.sun.sunriseTime, weather.sun.sunsetTime);
			views.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(icon));

			// With fewer than five days, the rows are left as the layout shows them.
			if (weather.dailyForecasts.size() > 4) {
				for (int i = 0; i < 5; i++) {
					views.setTextViewText(DAY_IDS[i], weather.dailyForecasts.get(i).dayOfWeek);
					views.setImageViewResource(ICON_IDS[i], WeatherCache.getInstance(this).getIcon(weather.dailyForecasts.get(i).weatherId));
					// A minimum of 12 and a maximum of 20 show as "12 / 20 " followed by the unit.
					views.setTextViewText(TEMP_IDS[i], weather.dailyForecasts.get(i).minTemp + " / " +
							weather.dailyForecasts.get(i).maxTemp + " " + weather.units.tempUnit);
				}
			}
			push();
			// The service has nothing left to do once the widget is drawn.
			stopSelf();
		}

		/**
		 * Sets only txtWeather; the callbacks call this when swa_hide_neterr is "n".
		 */
		final void showNetworkError() {
			if (views == null) setupViews();
			// The other fields keep whatever the layout last showed.
			views.setTextViewText(R.id.txtWeather, "Network Err.");
			push();
			stopSelf();
		}

		private void push() {
			// Updating by ComponentName replaces the views of every instance of this provider at
			// once.
			AppWidgetManager.getInstance(this).updateAppWidget(
					new ComponentName(this, WidgetLarge.class.getName()), views);
		}

		/**
		 * Builds the layout styled from the theme preferences and pushes it before any weather is
		 * asked for. "swa_small" other than "n" picks the small variant.
		 */
		private void setupViews() {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The default "n" gives widget_large.
			views = new RemoteViews(getPackageName(), "n".equals(prefs.getString("swa_small", "n"))
					? R.layout.widget_large : R.layout.widget_large_s);
			views.setOnClickPendingIntent(R.id.imgWeatherWidget,
					PendingIntent.getActivity(this, 0, new Intent(this, ActivityWeather.class), 0));

			int body = R.drawable.body;
			// Either transparency setting wins over the dark theme. For example, swa_trasp "n"
			// with swa_dark "y" gives darkbody.
			if ("y".equals(prefs.getString("swa_trasp", "n")) || "y".equals(prefs.getString("swa_full_trasp", "n")))
				body = android.R.color.transparent;
			else if ("y".equals(prefs.getString("swa_dark", "n")))
				body = R.drawable.darkbody;
			views.setInt(R.id.baseLayoutWidget, "setBackgroundResource", body);
			views.setInt(R.id.relativeLayout1, "setBackgroundResource", headerBackground());

			// "w" gives white text, anything else the text_body colour: swa_customCTB for the body,
			// swa_customCT for the header.
			int bodyColor = getResources().getColor("w".equals(prefs.getString("swa_customCTB", "b"))
					? android.R.color.white : R.color.text_body);
			int headerColor = getResources().getColor("w".equals(prefs.getString("swa_customCT", "w"))
					? android.R.color.white : R.color.text_body);
			for (int id : new int[] {R.id.txtTemp, R.id.txtTempMin, R.id.txtTempMax, R.id.txtData,
					R.id.txthumidity, R.id.txtfeelslike})
				views.setTextColor(id, bodyColor);
			for (int i = 0; i < 5; i++) {
				views.setTextColor(DAY_IDS[i], bodyColor);
				views.setTextColor(TEMP_IDS[i], bodyColor);
			}
			views.setTextColor(R.id.txtCity, headerColor);
			views.setTextColor(R.id.txtWeather, headerColor);
			views.setTextColor(R.id.txtClock, headerColor);

			views.setViewVisibility(R.id.txthumidity,
					"n".equals(prefs.getString("swa_humidity", "n")) ? View.INVISIBLE : View.VISIBLE);
			// Feels-like shows only when it is switched on and the provider is "ww". The default
			// provider "ow" hides it.
			views.setViewVisibility(R.id.txtfeelslike, "y".equals(prefs.getString("swa_show_feelslike", "n"))
					&& "ww".equals(prefs.getString("swa_set_provider", "ow")) ? View.VISIBLE : View.INVISIBLE);
			views.setViewVisibility(R.id.txtWeather,
					"y".equals(prefs.getString("swa_hide_weather", "n")) ? View.GONE : View.VISIBLE);

			push();
		}

		/**
		 * Full transparency or a flat header clears it; otherwise the colour named in swa_customC.
		 */
		private int headerBackground() {
			// Either setting overrides any colour chosen in swa_customC.
			if ("y".equals(prefs.getString("swa_full_trasp", "n")) || "y".equals(prefs.getString("swa_flat", "n")))
				return R.drawable.headertransparent;
			// Names are matched exactly, so "cyan" or the default "n" falls through to the
			// standard header.
			switch (prefs.getString("swa_customC", "n")) {
				case "Cyan": return R.drawable.headercyan;
				case "Green": return R.drawable.headergreen;
				case "Grey": return R.drawable.headergrey;
				case "Indigo": return R.drawable.headerindigo;
				case "Lime": return R.drawable.headerlime;
				case "Orange": return R.drawable.headerorange;
				case "Pink": return R.drawable.headerpink;
				case "Purple": return R.drawable.headerpurple;
				case "Red": return R.drawable.headerred;
				case "Teal": return R.drawable.headerteal;
				case "White": return R.drawable.headerwhite;
				case "Yellow": return R.drawable.headeryellow;
				default: return R.drawable.header;
			}
		}
	}

}
