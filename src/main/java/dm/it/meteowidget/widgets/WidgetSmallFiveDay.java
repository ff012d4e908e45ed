/*
 * Drives a home-screen widget that shows five days of forecast. Any broadcast to the provider
 * starts the nested service, which first pushes a styled layout with tap actions, then picks a
 * location source from preferences and requests weather with one of four callbacks. Non-null
 * weather reaches showForecast; null reaches showNetworkError unless swa_hide_neterr hides it, and
 * both push the layout to every instance and stop the service. The service's prefs field is shared
 * with those callbacks, which read it when the result arrives.
 */
package dm.it.meteowidget.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.Log;
import android.widget.RemoteViews;

import dm.it.meteowidget.R;
import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.location.GeocodedWeatherTask;
import dm.it.meteowidget.location.LocationProvider;
import dm.it.meteowidget.model.WeatherData;
import dm.it.meteowidget.view.ActivityWeather;

import java.util.Locale;

public class WidgetSmallFiveDay extends AppWidgetProvider {

    private int counter = 0;



    /**
     * Runs onUpdate for every id of this provider on each broadcast, whatever its action, before
     * the base class does its own dispatch; so any intent reaching the provider starts the
     * service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        onUpdate(context, appWidgetManager,
                appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                        WidgetSmallFiveDay.class.getName())));
        super.onReceive(context, intent);
    }

    /**
     * Ignores appWidgetIds: the service redraws through the provider's ComponentName, which covers
     * all placed instances at once.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        context.startService(new Intent(context, UpdateServiceWidgetSmallFiveDay.class));

    }

	/**
	 * Fills the five-day layout. Weather arrives later through its callbacks, which call
	 * showForecast or showNetworkError and read prefs.
	 */
	public static class UpdateServiceWidgetSmallFiveDay extends Service {

		private int counter = 0;
		/**
		 * Package-private so the callbacks can read swa_hide_neterr; set by setupViews and again
		 * by loadWeather, both before any request is sent.
		 */
		SharedPreferences prefs;
		/**
		 * Built by setupViews and reused by showForecast and showNetworkError, so the colors and
		 * tap actions stay on each later push.
		 */
		private RemoteViews views;
		private Context context;

		@Override
		public void onStart(Intent intent, int startId) {
			counter = 0;
			// Must come before setupViews, which reads colors through the context field; left
			// null, the first push would throw.
			context = this;
			Log.d("WIDGET", "UpdateServiceWidgetSmallFiveDay running");
			// Pushes the styled layout at once, so the widget has its taps and colors while the
			// weather request is in flight.
			setupViews();
			loadWeather();
		}

		/**
		 * Returns null: the service is only started, never bound.
		 */
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/**
		 * Chooses one of four requests: with swa_current_position at its default "y" and a
		 * location found, a geocoded lookup or raw coordinates depending on
		 * swa_current_position_gcd (default "y"); with no location, the saved cityName and region;
		 * with the setting off, the same saved values under the user-city callback. temp_unit is
		 * null if never set.
		 */
		private void loadWeather() {
			LocationProvider locationProvider = new LocationProvider(this);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if (prefs != null)
				if("y".equals(prefs.getString("swa_current_position", "y"))){
					String temp_unit = prefs.getString("swa_temp_unit", null);
					// Null when no position is available, which falls to the saved city below.
					Location location = locationProvider.getLocation();
					if(location != null){
						if("y".equals(prefs.getString("swa_current_position_gcd", "y"))){
							// Asks, off the main thread, for at most one address. A failed lookup
							// or an empty list ends in the network error.
							Geocoder gcd = new Geocoder(this, Locale.getDefault());
							new GeocodedWeatherTask(this, gcd, temp_unit,
									new WidgetSmallFiveDayGeocodedCallback(this)).execute(location);
						}else{
							// Coordinates go as decimal strings, for example latitude 45.5 becomes
							// "45.5", with city and region left null.
							WeatherCache.getInstance(this).getWeather(null, null,
									Double.toString(location.getLatitude()), Double.toString(location.getLongitude()),
									temp_unit, new WidgetSmallFiveDayCoordinateCallback(this));
						}
					}else{
						Log.d("Error","No city found");
						// City name and region come from preferences and are both null if never
						// saved.
						WeatherCache.getInstance(this).getWeather(prefs.getString("cityName", null),
								prefs.getString("region",null), null, null, temp_unit,
								new WidgetSmallFiveDaySavedCityCallback(this));
					}
				}else{
					String temp_unit = prefs.getString("swa_temp_unit", null);
					// Same request as the no-location branch; only the callback type differs.
					WeatherCache.getInstance(this).getWeather(prefs.getString("cityName", null),
							prefs.getString("region",null), null, null, temp_unit,
							new WidgetSmallFiveDayUserCityCallback(this));
				}
		}

		/**
		 * Fills rows 0 to 4 from dailyForecasts, each with its day name, an icon from
		 * WeatherCache.getIcon and a range: min 12, max 20 and unit "°C" give "12 / 20 °C". The
		 * layout is pushed and the service stopped either way.
		 */
		final void showForecast(WeatherData weather){
			if (views == null) setupViews();

			// Needs at least five entries because rows 0 to 4 are read by fixed index; with four
			// or fewer, the rows keep what setupViews left.
			if(weather.dailyForecasts.size() > 4 && weather.dailyForecasts != null) {
				views.setTextViewText(R.id.txtForecastWidget0,weather.dailyForecasts.
						get(0).dayOfWeek);
				views.setImageViewResource(R.id.imageForecastWidget0,
						WeatherCache.getInstance(this).getIcon(weather.dailyForecasts.get(0).weatherId));
				views.setTextViewText(R.id.txtMinWidget0, weather.dailyForecasts.get(0).minTemp + " / " +
						weather.dailyForecasts.get(0).maxTemp + " " + weather.units.tempUnit);

				views.setTextViewText(R.id.txtForecastWidget1,weather.dailyForecasts.
						get(1).dayOfWeek);
				views.setImageViewResource(R.id.imageForecastWidget1,
						WeatherCache.getInstance(this).getIcon(weather.dailyForecasts.get(1).weatherId));
				views.setTextViewText(R.id.txtMinWidget1, weather.dailyForecasts.get(1).minTemp + " / " +
						weather.dailyForecasts.get(1).maxTemp + " " + weather.units.tempUnit);

				views.setTextViewText(R.id.txtForecastWidget2,weather.dailyForecasts.
						get(2).dayOfWeek);
				views.setImageViewResource(R.id.imageForecastWidget2,
						WeatherCache.getInstance(this).getIcon(weather.dailyForecasts.get(2).weatherId));
				views.setTextViewText(R.id.txtMinWidget2, weather.dailyForecasts.get(2).minTemp + " / " +
						weather.dailyForecasts.get(2).maxTemp + " " + weather.units.tempUnit);

				views.setTextViewText(R.id.txtForecastWidget3,weather.dailyForecasts.
						get(3).dayOfWeek);
				views.setImageViewResource(R.id.imageForecastWidget3,
						WeatherCache.getInstance(this).getIcon(weather.dailyForecasts.get(3).weatherId));
				views.setTextViewText(R.id.txtMinWidget3, weather.dailyForecasts.get(3).minTemp + " / " +
						weather.dailyForecasts.get(3).maxTemp + " " + weather.units.tempUnit);

				views.setTextViewText(R.id.txtForecastWidget4,weather.dailyForecasts.
						get(4).dayOfWeek);
				views.setImageViewResource(R.id.imageForecastWidget4,
						WeatherCache.getInstance(this).getIcon(weather.dailyForecasts.get(4).weatherId));
				views.setTextViewText(R.id.txtMinWidget4, weather.dailyForecasts.get(4).minTemp + " / " +
						weather.dailyForecasts.get(4).maxTemp + " " + weather.units.tempUnit);
			}

			// Targets the provider by class, so every placed copy of the widget gets the same
			// views.
			ComponentName widget = new ComponentName(this, WidgetSmallFiveDay.class.getName());
			AppWidgetManager.getInstance(this).updateAppWidget(widget, views);
			Log.d("WIDGET","widget service success updated");
			// Ends the service after one render; the next broadcast starts it again through
			// onStart.
			stopSelf();
		}

		/**
		 * Writes the fixed "Network Err." text over the styled layout, pushes it, and stops the
		 * service as showForecast does.
		 */
		final void showNetworkError(){
			if (views == null) setupViews();
			views.setTextViewText(R.id.txtWeather, "Network Err.");
			ComponentName widget = new ComponentName(this, WidgetSmallFiveDay.class.getName());
			AppWidgetManager.getInstance(this).updateAppWidget(widget, views);
			stopSelf();
		}

		/**
		 * Builds a fresh layout, wires three tap targets, applies background and text colors from
		 * preferences, and pushes it at once; reloading prefs here makes the field ready before
		 * loadWeather or any callback reads it.
		 */
		private void setupViews() {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			views = new RemoteViews(getPackageName(),
					R.layout.widget_small_fiveday);
			// Setup Intent

			Intent intentUpdate = new Intent(this, ActivityWeather.class);
			PendingIntent pendingUpdate = PendingIntent.getActivity(this, 0,
					intentUpdate, 0);

			Intent intentClick = new Intent("android.intent.action.SHOW_ALARMS");
			// NEW_TASK is needed because the activity is launched from a widget, outside any
			// activity task.
			intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntentClick = PendingIntent.getActivity(this, 0,
					intentClick, 0);

			// Builds the calendar content URI with path time/<milliseconds>, asking the calendar
			// app to show the time of this update.
			Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
			builder.appendPath("time");
			ContentUris.appendId(builder, System.currentTimeMillis());
			Intent intent = new Intent(Intent.ACTION_VIEW)
					.setData(builder.build());
			PendingIntent pendingIntentClickData = PendingIntent.getActivity(this, 0,
					intent, 0);

			// The image opens ActivityWeather, the clock opens the alarms screen through
			// SHOW_ALARMS, and the date opens the calendar at the update time.
			views.setOnClickPendingIntent(R.id.imgWeatherWidget, pendingUpdate);
			views.setOnClickPendingIntent(R.id.txtClock, pendingIntentClick);
			views.setOnClickPendingIntent(R.id.txtData, pendingIntentClickData);
			// Either swa_trasp or swa_full_trasp at "y" clears the background; both default to
			// "n", which keeps R.drawable.body.
			if ("y".equals(prefs.getString("swa_trasp", "n")) || "y".equals(prefs.getString("swa_full_trasp", "n")))
				views.setInt(R.id.baseLayoutWidget, "setBackgroundResource", android.R.color.transparent);

			else 
				views.setInt(R.id.baseLayoutWidget, "setBackgroundResource", R.drawable.body);
			// swa_customCTB at "w" turns all ten day and range texts white; any other value,
			// including the default "b", uses R.color.text_body.
			if ("w".equals(prefs.getString("swa_customCTB", "b"))) {
				views.setTextColor(R.id.txtForecastWidget0, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtForecastWidget1, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtForecastWidget2, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtForecastWidget3, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtForecastWidget4, context.getResources().getColor(android.R.color.white));

				views.setTextColor(R.id.txtMinWidget0, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtMinWidget1, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtMinWidget2, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtMinWidget3, context.getResources().getColor(android.R.color.white));
				views.setTextColor(R.id.txtMinWidget4, context.getResources().getColor(android.R.color.white));

			} else {
				views.setTextColor(R.id.txtForecastWidget0, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtForecastWidget1, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtForecastWidget2, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtForecastWidget3, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtForecastWidget4, context.getResources().getColor(R.color.text_body));

				views.setTextColor(R.id.txtMinWidget0, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtMinWidget1, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtMinWidget2, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtMinWidget3, context.getResources().getColor(R.color.text_body));
				views.setTextColor(R.id.txtMinWidget4, context.getResources().getColor(R.color.text_body));
			}

			// Pushes the styled layout to all instances before any data arrives; showForecast
			// later pushes this same views object with the forecast.
			ComponentName widget = new ComponentName(context, WidgetSmallFiveDay.class.getName());
			AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
		}
	}

}
