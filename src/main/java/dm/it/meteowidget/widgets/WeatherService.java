/*
 * Refreshes this app's five home-screen widget layouts with weather data. Each start builds one
 * styled RemoteViews per widget provider from the default shared preferences and pushes it at
 * once. fetchWeather then picks a source: the device location, either reverse-geocoded through
 * GeocodedWeatherTask or sent as raw coordinates, or a saved city name and region. It hands that
 * request to WeatherCache together with a callback object that holds this service.
 * updateAllWidgets writes a WeatherData result into the views, and showNetworkErrorAll writes an
 * error line; both call stopSelf, as fetchWeather does when it has nothing to request.
 */
package dm.it.meteowidget.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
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

public class WeatherService extends Service {
	
 	/**
 	 * Each views field holds the RemoteViews for one widget provider class: Widget, WidgetLarge,
 	 * WidgetSmall, WidgetSmallFiveDay and WidgetOnlyWeather. The matching create method replaces
 	 * the field with a newly styled object. The update or error method then adds data to that same
 	 * object before pushing it, so styling set at creation carries into every later push in the
 	 * run.
 	 */
 	private RemoteViews normalViews;
 	private RemoteViews largeViews;
 	private RemoteViews smallViews;
 	private RemoteViews smallFiveDayViews;
 	private RemoteViews onlyWeatherViews;
 	
 	private int updateCount = 0;
 	/**
 	 * Reassigned from the default shared preferences by fetchWeather and by every create method;
 	 * every preference key read in this class comes from that one store.
 	 */
 	SharedPreferences preferences;

 	/**
 	 * Set to this service in onStartCommand. createLargeViews, createSmallViews and
 	 * createFiveDayViews read resources and build their ComponentName through it, so they depend
 	 * on it being set before they run.
 	 */
 	private Context context;
	
 	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

	}

 	@Override
	public void onDestroy() {
 		Log.d("ROBIN","Distruzione Service");
	}
 	
	@Override
	public void onStart(Intent intent, int startId) {

	}

	
 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateCount =0;
		// context must be assigned before createAllViews, because three of the create methods read
		// resources through it.
		context = this;
		if(context != null){
			Log.d("ROBIN","UpdateServiceWidget running");
			// Building every views object first pushes the styled but data-free layouts to every
			// widget provider. Appearance preferences therefore take effect even when the fetch
			// below stops early or returns an error.
			createAllViews();
			fetchWeather();
		}
		// START_NOT_STICKY: if the process is killed while a fetch is pending, the system does not
		// restart the service by itself; the next refresh needs a new start command.
		return Service.START_NOT_STICKY;
	}
	
	
	/**
	 * Requests a new weather report
	 */
	private void fetchWeather() {
		// Every branch ends either with an asynchronous request whose callback receives this
		// service, or with stopSelf when neither a location nor a complete saved city is
		// available. uTemp is passed unchanged to every request and is null when the unit key was
		// never stored.
		LocationProvider lp = new LocationProvider(this);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences != null) {
			String uTemp = preferences.getString("swa_temp_unit", null);
			
			// Position use is on unless swa_current_position holds something other than "y"; a
			// missing key counts as "y".
			boolean loc = preferences.getString("swa_current_position", "y")
					.equals("y");
			if (loc) {
				Location location = null;
					// getLocation may return null; that case falls back to the saved city further
					// down.
					location = lp.getLocation();

				if (location != null) {
					// Reverse geocoding is also on by default; when it is turned off, the raw
					// coordinates are sent instead.
					boolean gc = preferences.getString(
							"swa_current_position_gcd", "y").equals("y");
					if (gc) {
							Geocoder geocoder = null;
							// With provider "ww" the Geocoder uses English place names; any other
							// value, including the default "ow", uses the device locale.
							boolean set = preferences.getString(
									"swa_set_provider", "ow")
									.equals("ww");
							if (set) {
								geocoder = new Geocoder(this, Locale.ENGLISH);
							} else {
								geocoder = new Geocoder(this, Locale.getDefault());
							}
							// At most one address is requested, off the main thread, and only the
							// first is used. If the list is empty or the lookup throws IOException,
							// the network error shows.
							new GeocodedWeatherTask(this, geocoder, uTemp, new GeocodedWeatherCallback(this)).execute(location);
					} else {
						// Latitude and longitude are sent as strings through Double.toString, e.g.
						// 45.4642 becomes "45.4642", and city and region are left null.
						WeatherCache.getInstance(this).getWeather(null, null, Double.toString(location.getLatitude()), Double.toString(location.getLongitude()), uTemp, new CoordinatesWeatherCallback(this));
					}
				} else {
					// Position use is on but no location came back, so the city stored in
					// preferences is used instead.
					Log.d("Error", "No city found");
					String cityName = preferences.getString("cityName", null);
					String region = preferences.getString("region", null);
					// A saved city is only used when both "cityName" and "region" are stored; with
					// either one missing no request is made and the service ends.
					if (cityName != null && region != null) {
						
						// This route and the position-off route below pass identical arguments and
						// differ only in the callback class, SavedCityWeatherCallback here and
						// UserCityWeatherCallback there.
						WeatherCache.getInstance(this).getWeather(cityName, region, null, null, uTemp, new SavedCityWeatherCallback(this));
					} else {
						// Nothing is requested here, so the widgets keep the styled views pushed
						// in onStartCommand, with no data or error text added.
						stopSelf();
					}
				}
			} else {
				// Position use is off. The stored city and region are the only source, with the
				// same rule that both must be present.
				String cityName = preferences.getString("cityName", null);
				String region = preferences.getString("region", null);
				if (cityName != null && region != null) {
					
					WeatherCache.getInstance(this).getWeather(cityName, region, null, null, uTemp, new UserCityWeatherCallback(this));
				} else {
					stopSelf();
				}
			}

		}
	}
 
	
	
	/**
	 * Pushes wr to the five layouts in a fixed order, then ends the service. It is not private, so
	 * other classes in this package can call it. With a null wr, none of the five update methods
	 * pushes anything, but the service still stops.
	 */
	final void updateAllWidgets(WeatherData wr){
		updateNormalWidget(wr);
		updateLargeWidget(wr);
		updateSmallWidget(wr);
		updateSmallFiveDayWidget(wr);
		updateOnlyWeatherWidget(wr);
		Log.d("ROBIN","widgets updated");
		// The widgets keep showing the pushed views after the service stops, because
		// AppWidgetManager holds them.
		stopSelf();
	}

	/**
	 * Writes "Network Err." into the weather line of the normal, large, small and five-day
	 * widgets, then stops the service. The only-weather widget is not touched and keeps the styled
	 * views from this run.
	 */
	final void showNetworkErrorAll(){
		showNormalError();
		showLargeError();
		showSmallError();
		showFiveDayError();
		stopSelf();
	}
	



	/**
	 * Fills the normal widget in this order: current temperature, today's max and min from the
	 * first daily forecast, city, description, humidity, feels-like and the current icon. It then
	 * replaces the views of every Widget instance. A null wr pushes nothing.
	 */
	private void updateNormalWidget(WeatherData wr) {
		if (normalViews == null) {
			createNormalViews();
		}

		if (wr != null) {

			// Value and unit are joined with no space, e.g. 21 and "°C" give "21°C".
			normalViews.setTextViewText(R.id.txtTemp, wr.current.temperature + wr.units.tempUnit);
			
				// Only the first forecast entry is read, so one entry is enough; with an empty
				// list, the max and min fields are left unset.
				if(wr.dailyForecasts.size()>0 && (wr.dailyForecasts != null)){
					normalViews.setTextViewText(R.id.txtTempMax, "Max: " + wr.dailyForecasts.get(0).maxTemp +  wr.units.tempUnit);
					normalViews.setTextViewText(R.id.txtTempMin, "Min: " + wr.dailyForecasts.get(0).minTemp + wr.units.tempUnit);
				}
		
					
		
			normalViews.setTextViewText(R.id.txtCity, wr.location.city);
			normalViews.setTextViewText(R.id.txtWeather, wr.current.description);



			// The label comes from the humidity_l string resource, followed by a space, the value
			// and a percent sign; e.g. a humidity of 65 ends in "65%".
			normalViews.setTextViewText(R.id.txthumidity, getResources().getString(R.string.humidity_l)+ " "  + wr.atmosphere.humidity + "%");
			normalViews.setTextViewText(R.id.txtfeelslike, wr.current.feelsLike + wr.units.tempUnit);

			
			// Weather ids 800 through 804 inclusive get an icon id from
			// WeatherUtils.openWeatherIdDN, computed from the id plus the sunrise and sunset
			// times. Every other id uses the iconId the data already carries. Both go through
			// WeatherCache.getIcon to get the drawable resource set on the image.
			if(wr.current.weatherId > 799 && wr.current.weatherId < 805 ){
				int drawable_id  = WeatherUtils.openWeatherIdDN(wr.current.weatherId, wr.sun.sunriseTime, wr.sun.sunsetTime);
				normalViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(drawable_id));
			}else{
				normalViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(wr.current.iconId));
			}

			

			// updateAppWidget with a ComponentName replaces the views of every placed instance of
			// that provider, so all normal widgets show the same data.
			ComponentName cn = new ComponentName(this, Widget.class.getName());
			AppWidgetManager.getInstance(this).updateAppWidget(cn, normalViews);
		}
	}
	
	/**
	 * Rebuilds all five views objects from the current preferences. Each create method also pushes
	 * its result, so this call alone restyles every widget.
	 */
	private void createAllViews() {
		createNormalViews();
		createLargeViews();
		createSmallViews();
		createFiveDayViews();
		createOnlyWeatherViews();
	}

	/**
	 * Fills the same fields as the normal widget plus a five-day strip. The strip is filled only
	 * when the list has at least five entries (size greater than 4); with four entries, its slots
	 * are left unset.
	 */
	private void updateLargeWidget(WeatherData wr) {
		if (largeViews == null) {
			createLargeViews();
		}

		if (wr != null) {

			largeViews.setTextViewText(R.id.txtTemp, wr.current.temperature + wr.units.tempUnit);
			
				if(wr.dailyForecasts.size()>0 && (wr.dailyForecasts != null)){
					largeViews.setTextViewText(R.id.txtTempMax, "Max: " + wr.dailyForecasts.get(0).maxTemp +  wr.units.tempUnit);
					largeViews.setTextViewText(R.id.txtTempMin, "Min: " + wr.dailyForecasts.get(0).minTemp + wr.units.tempUnit);
				}
		
					
		
			largeViews.setTextViewText(R.id.txtCity, wr.location.city);
			largeViews.setTextViewText(R.id.txtWeather, wr.current.description);



			largeViews.setTextViewText(R.id.txthumidity, getResources().getString(R.string.humidity_l)+ " "  + wr.atmosphere.humidity + "%");
			largeViews.setTextViewText(R.id.txtfeelslike, wr.current.feelsLike + wr.units.tempUnit);

			if(wr.current.weatherId > 799 && wr.current.weatherId < 805 ){
				int drawable_id  = WeatherUtils.openWeatherIdDN(wr.current.weatherId, wr.sun.sunriseTime, wr.sun.sunsetTime);
				largeViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(drawable_id));
			}else{
				largeViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(wr.current.iconId));
			}

				if(wr.dailyForecasts.size()>4 && (wr.dailyForecasts != null)){
				
		        // Slot i shows forecast i's day name, its icon from WeatherCache.getIcon using
		        // that forecast's weatherId, and "min / max unit" with a space before the unit,
		        // e.g. 12, 20 and "°C" give "12 / 20 °C". Forecast icons do not go through
		        // openWeatherIdDN.
		        largeViews.setTextViewText(R.id.txtForecastWidget0, wr.dailyForecasts.get(0).dayOfWeek);
		        largeViews.setImageViewResource(R.id.imageForecastWidget0, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(0).weatherId));
		        largeViews.setTextViewText(R.id.txtMinWidget0, wr.dailyForecasts.get(0).minTemp + " / " + wr.dailyForecasts.get(0).maxTemp + " " + wr.units.tempUnit);
		       
		        largeViews.setTextViewText(R.id.txtForecastWidget1, wr.dailyForecasts.get(1).dayOfWeek);
		        largeViews.setImageViewResource(R.id.imageForecastWidget1, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(1).weatherId));
		        largeViews.setTextViewText(R.id.txtMinWidget1, wr.dailyForecasts.get(1).minTemp + " / " + wr.dailyForecasts.get(1).maxTemp + " " + wr.units.tempUnit);
		        
		        largeViews.setTextViewText(R.id.txtForecastWidget2, wr.dailyForecasts.get(2).dayOfWeek);
		        largeViews.setImageViewResource(R.id.imageForecastWidget2, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(2).weatherId));
		        largeViews.setTextViewText(R.id.txtMinWidget2,wr.dailyForecasts.get(2).minTemp + " / " + wr.dailyForecasts.get(2).maxTemp + " " + wr.units.tempUnit);
		        
		        largeViews.setTextViewText(R.id.txtForecastWidget3, wr.dailyForecasts.get(3).dayOfWeek);
		        largeViews.setImageViewResource(R.id.imageForecastWidget3, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(3).weatherId));
		        largeViews.setTextViewText(R.id.txtMinWidget3, wr.dailyForecasts.get(3).minTemp + " / " + wr.dailyForecasts.get(3).maxTemp + " " + wr.units.tempUnit);
		        
		        largeViews.setTextViewText(R.id.txtForecastWidget4, wr.dailyForecasts.get(4).dayOfWeek);
		        largeViews.setImageViewResource(R.id.imageForecastWidget4, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(4).weatherId));
		        largeViews.setTextViewText(R.id.txtMinWidget4,  wr.dailyForecasts.get(4).minTemp + " / " + wr.dailyForecasts.get(4).maxTemp + " " + wr.units.tempUnit);
				}
			
			

			ComponentName cn = new ComponentName(this, WidgetLarge.class.getName());
			AppWidgetManager.getInstance(this).updateAppWidget(cn, largeViews);
		}
	}
	
	
	/**
	 * Replaces only the weather line with "Network Err.". Every other field keeps what this views
	 * object already holds, which after onStartCommand is just the styling from createNormalViews.
	 */
	private void showNormalError() {
		if (normalViews == null) {
			createNormalViews();
		}
		normalViews.setTextViewText(R.id.txtWeather, "Network Err.");
		ComponentName cn = new ComponentName(this, Widget.class.getName());
		AppWidgetManager.getInstance(this).updateAppWidget(cn, normalViews);
	}
	
	
	
	/**
	 * The small widget shows only temperature, city, description and icon, with the icon chosen by
	 * the same 800–804 rule. It reads no forecasts, so an empty forecast list does not affect it.
	 */
	private void updateSmallWidget(WeatherData wr) {
		if (smallViews == null) {
			createSmallViews();
		}

		if (wr != null) {

			smallViews.setTextViewText(R.id.txtTemp, wr.current.temperature + wr.units.tempUnit);
			smallViews.setTextViewText(R.id.txtCity, wr.location.city);
			smallViews.setTextViewText(R.id.txtWeather, wr.current.description);
			if(wr.current.weatherId > 799 && wr.current.weatherId < 805 ){
				int drawable_id  = WeatherUtils.openWeatherIdDN(wr.current.weatherId, wr.sun.sunriseTime, wr.sun.sunsetTime);
				smallViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(drawable_id));
			}else{
				smallViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(wr.current.iconId));
			}

			ComponentName cn = new ComponentName(this, WidgetSmall.class.getName());
			AppWidgetManager.getInstance(this).updateAppWidget(cn, smallViews);
		}
	}

	/**
	 * Builds the normal widget's views and pushes them. The steps run in this order: layout
	 * choice, three click targets, body background, body text colours, field visibility, header
	 * background, title colours. A later step can overwrite an earlier one on the same view, and
	 * the clock colour depends on that.
	 */
	private void createNormalViews() {

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// swa_small defaults to "n", which selects widget_normal; any other value selects
		// widget_normal_s. The clock-colour steps near the end branch on the same key.
		if ("n".equals(preferences.getString("swa_small", "n"))) {
			normalViews = new RemoteViews(getPackageName(),R.layout.widget_normal);
		} else {
			normalViews = new RemoteViews(getPackageName(), R.layout.widget_normal_s);
		}

		Intent clickWeatherForecast, clickClock, clickCalendar;

		PendingIntent pwf, pdesktop, pcalendar;

		// Tapping the icon opens ActivityWeather, the clock opens the alarm list, and the date
		// opens the calendar view.
		clickWeatherForecast = new Intent(this, ActivityWeather.class);
		clickClock = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
		clickClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The calendar intent opens CalendarContract.CONTENT_URI with "/time/<now in ms>" appended.
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        // The time is fixed when the views are built: a build at time T ms gives ".../time/T". It
        // is refreshed only when the views are rebuilt on a later start.
        ContentUris.appendId(builder, System.currentTimeMillis());
		clickCalendar = new Intent(Intent.ACTION_VIEW).setData(builder.build());

		// All three PendingIntents use request code 0 and flags 0. They stay distinct because
		// their intents differ in component, action or data, which PendingIntent matching
		// compares. An added intent differing only in extras would match one of these.
		pwf = PendingIntent.getActivity(this, 0, clickWeatherForecast, 0);
		pdesktop = PendingIntent.getActivity(this, 0, clickClock, 0);
		pcalendar = PendingIntent.getActivity(this, 0, clickCalendar, 0);

		normalViews.setOnClickPendingIntent(R.id.imgWeatherWidget, pwf);
		normalViews.setOnClickPendingIntent(R.id.txtClock, pdesktop);
		normalViews.setOnClickPendingIntent(R.id.txtData, pcalendar);

		// Either transparency option clears the body background. Only when both are off does
		// swa_dark choose darkbody over body.
		if ("y".equals(preferences.getString("swa_trasp", "n"))
				|| "y".equals(preferences.getString("swa_full_trasp", "n"))) {
			normalViews.setInt(R.id.baseLayoutWidget, "setBackgroundResource",
					android.R.color.transparent);
		} else {
			if ("y".equals(preferences.getString("swa_dark", "n"))) {
				normalViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.darkbody);
			} else {
				normalViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.body);
			}
		}
		
		// swa_customCTB "w" makes the body text white; any other value, including the default "b",
		// uses the text_body colour resource.
		if("w".equals(preferences.getString("swa_customCTB", "b"))){
			normalViews.setTextColor(R.id.txtTemp, getResources().getColor(android.R.color.white));
			normalViews.setTextColor(R.id.txtTempMin, getResources().getColor(android.R.color.white));
			normalViews.setTextColor(R.id.txtData, getResources().getColor(android.R.color.white));
			normalViews.setTextColor(R.id.txtTempMax, getResources().getColor(android.R.color.white));
			normalViews.setTextColor(R.id.txthumidity, getResources().getColor(android.R.color.white));
			normalViews.setTextColor(R.id.txtfeelslike, getResources().getColor(android.R.color.white));
			

			
		}else{
			normalViews.setTextColor(R.id.txtTemp, getResources().getColor(R.color.text_body));
			normalViews.setTextColor(R.id.txtTempMin, getResources().getColor(R.color.text_body));
			normalViews.setTextColor(R.id.txtData, getResources().getColor(R.color.text_body));
			normalViews.setTextColor(R.id.txtTempMax, getResources().getColor(R.color.text_body));
			normalViews.setTextColor(R.id.txthumidity, getResources().getColor(R.color.text_body));
			normalViews.setTextColor(R.id.txtfeelslike, getResources().getColor(R.color.text_body));
			
		}
		
		// Humidity is hidden unless swa_humidity holds something other than "n". INVISIBLE keeps
		// its space in the layout, unlike the GONE used for the weather line below.
		if ("n".equals(preferences.getString("swa_humidity", "n"))) {
			normalViews.setViewVisibility(R.id.txthumidity, View.INVISIBLE);
		} else {
			normalViews.setViewVisibility(R.id.txthumidity, View.VISIBLE);
		}
		
		// Feels-like appears only when it is enabled and the provider is "ww". With the default
		// provider "ow", it stays invisible whatever the first setting says.
		if ("y".equals(preferences.getString("swa_show_feelslike", "n"))
				&& (preferences.getString("swa_set_provider", "ow").equals("ww"))) {
			normalViews.setViewVisibility(R.id.txtfeelslike, View.VISIBLE);
		} else {
			normalViews.setViewVisibility(R.id.txtfeelslike, View.INVISIBLE);
		}

		if ("y".equals(preferences.getString("swa_hide_weather", "n"))) {
			normalViews.setViewVisibility(R.id.txtWeather, View.GONE);
		} else {
			normalViews.setViewVisibility(R.id.txtWeather, View.VISIBLE);
		}

		// Header precedence is full transparency first, then swa_flat, then the name in
		// swa_customC. "n" and "Default" both give the standard header. A name matching none of
		// the listed ones sets nothing, so the header keeps the background from the layout file.
		if ("y".equals(preferences.getString("swa_full_trasp", "n"))) {

			normalViews.setInt(R.id.relativeLayout1, "setBackgroundResource",
					R.drawable.headertransparent);

		} else {
			if ("y".equals(preferences.getString("swa_flat", "n"))) {

				normalViews.setInt(R.id.relativeLayout1,
						"setBackgroundResource", R.drawable.headertransparent);

			} else {
				String name = preferences.getString("swa_customC", "n");

				if ("n".equals(name)) {
					normalViews.setInt(R.id.relativeLayout1,
							"setBackgroundResource", R.drawable.header);
				} else {

					// The checks are separate ifs, but the names are distinct strings, so at most
					// one setInt runs.
					if ("Default".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.header);
					}
					if ("Cyan".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headercyan);
					}
					if ("Green".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headergreen);
					}
					if ("Grey".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headergrey);
					}
					if ("Indigo".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerindigo);
					}
					if ("Lime".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerlime);
					}
					if ("Orange".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerorange);
					}
					if ("Pink".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerpink);
					}
					if ("Purple".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerpurple);
					}
					if ("Red".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerred);
					}
					if ("Teal".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerteal);
					}
					if ("White".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerwhite);
					}
					if ("Yellow".equals(name)) {
						normalViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headeryellow);
					}
				}
			}

		}

		
		// swa_customCT defaults to "w". City and weather line follow it in both branches, but the
		// clock follows it only in the non-small layout.
		if ("w".equals(preferences.getString("swa_customCT", "w"))) {

			normalViews.setTextColor(R.id.txtCity, getResources().getColor(android.R.color.white));
			if("n".equals(preferences.getString("swa_small", "n"))){
				
				normalViews.setTextColor(R.id.txtClock, getResources().getColor(android.R.color.white));
			}
			normalViews.setTextColor(R.id.txtWeather, getResources().getColor(android.R.color.white));
			
		}else{
			
			if("n".equals(preferences.getString("swa_small", "n"))){
				normalViews.setTextColor(R.id.txtClock, getResources().getColor(R.color.text_body));
			}
			normalViews.setTextColor(R.id.txtCity, getResources().getColor(R.color.text_body));
			normalViews.setTextColor(R.id.txtWeather,getResources().getColor(R.color.text_body));
		}
		
		 // In the small layout, the clock follows the body setting swa_customCTB instead. For
		 // example, swa_small "y", swa_customCT "w" and swa_customCTB "b" give a white city and a
		 // text_body clock.
		 if("y".equals(preferences.getString("swa_small","n"))){
             if("w".equals(preferences.getString("swa_customCTB","b"))){
            	 normalViews.setTextColor(R.id.txtClock, getResources().getColor(android.R.color.white));
             }else{
            	 normalViews.setTextColor(R.id.txtClock, getResources().getColor(R.color.text_body));
             }

     }

		// This push gives the widget its styling before any data arrives; the same object is
		// pushed again later with data added.
		ComponentName cn = new ComponentName(this, Widget.class.getName());
		AppWidgetManager.getInstance(this).updateAppWidget(cn, normalViews);

	}

	
	/**
	 * Fills the five-day widget from the first five forecasts. If its views are missing, it calls
	 * createAllViews, which rebuilds and pushes all five views objects, not just this one.
	 */
	private void updateSmallFiveDayWidget(WeatherData wr) {
		if (smallFiveDayViews == null) {
			createAllViews();
		}

		if (wr != null) {

			// Needs at least five entries. With fewer, the strip is not filled, but the views are
			// still pushed below.
			if(wr.dailyForecasts.size()>4 && (wr.dailyForecasts != null)){
				
		        // Each slot uses the same format as the large widget's strip: day name, icon for
		        // the forecast weatherId, and "min / max unit".
		        smallFiveDayViews.setTextViewText(R.id.txtForecastWidget0, wr.dailyForecasts.get(0).dayOfWeek);
		        smallFiveDayViews.setImageViewResource(R.id.imageForecastWidget0, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(0).weatherId));
		        smallFiveDayViews.setTextViewText(R.id.txtMinWidget0, wr.dailyForecasts.get(0).minTemp + " / " + wr.dailyForecasts.get(0).maxTemp + " " + wr.units.tempUnit);
		       
		        smallFiveDayViews.setTextViewText(R.id.txtForecastWidget1, wr.dailyForecasts.get(1).dayOfWeek);
		        smallFiveDayViews.setImageViewResource(R.id.imageForecastWidget1, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(1).weatherId));
		        smallFiveDayViews.setTextViewText(R.id.txtMinWidget1, wr.dailyForecasts.get(1).minTemp + " / " + wr.dailyForecasts.get(1).maxTemp + " " + wr.units.tempUnit);
		        
		        smallFiveDayViews.setTextViewText(R.id.txtForecastWidget2, wr.dailyForecasts.get(2).dayOfWeek);
		        smallFiveDayViews.setImageViewResource(R.id.imageForecastWidget2, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(2).weatherId));
		        smallFiveDayViews.setTextViewText(R.id.txtMinWidget2,wr.dailyForecasts.get(2).minTemp + " / " + wr.dailyForecasts.get(2).maxTemp + " " + wr.units.tempUnit);
		        
		        smallFiveDayViews.setTextViewText(R.id.txtForecastWidget3, wr.dailyForecasts.get(3).dayOfWeek);
		        smallFiveDayViews.setImageViewResource(R.id.imageForecastWidget3, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(3).weatherId));
		        smallFiveDayViews.setTextViewText(R.id.txtMinWidget3, wr.dailyForecasts.get(3).minTemp + " / " + wr.dailyForecasts.get(3).maxTemp + " " + wr.units.tempUnit);
		        
		        smallFiveDayViews.setTextViewText(R.id.txtForecastWidget4, wr.dailyForecasts.get(4).dayOfWeek);
		        smallFiveDayViews.setImageViewResource(R.id.imageForecastWidget4, WeatherCache.getInstance(this).getIcon(wr.dailyForecasts.get(4).weatherId));
		        smallFiveDayViews.setTextViewText(R.id.txtMinWidget4,  wr.dailyForecasts.get(4).minTemp + " / " + wr.dailyForecasts.get(4).maxTemp + " " + wr.units.tempUnit);
				}
			ComponentName cn = new ComponentName(this, WidgetSmallFiveDay.class.getName());
			AppWidgetManager.getInstance(this).updateAppWidget(cn, smallFiveDayViews);
		}
	}
	
	/**
	 * As in showNormalError, only the weather line of the WidgetLarge views changes before the
	 * push.
	 */
	private void showLargeError() {
		if (largeViews == null) {
			createLargeViews();
		}

		largeViews.setTextViewText(R.id.txtWeather, "Network Err.");
		

		ComponentName cn = new ComponentName(this, WidgetLarge.class.getName());
		AppWidgetManager.getInstance(this).updateAppWidget(cn, largeViews);
		
	}
	
	
    /**
     * Fills the same fields as the normal widget, except that the max and min lines each carry a
     * second line with a value from wr.sun.
     */
    private void updateOnlyWeatherWidget(WeatherData wr) {
		if (onlyWeatherViews == null) {
			createOnlyWeatherViews();
		}

		if (wr != null) {

			onlyWeatherViews.setTextViewText(R.id.txtTemp, wr.current.temperature + wr.units.tempUnit);
			
				if(wr.dailyForecasts.size()>0 && (wr.dailyForecasts != null)){
					// "\n" starts a second line inside the same text view: max 25 with unit "°C"
					// gives "Max: 25°C", then wr.sun.sunrise below it. The min line pairs with
					// wr.sun.sunset the same way.
					onlyWeatherViews.setTextViewText(R.id.txtTempMax, "Max: " + wr.dailyForecasts.get(0).maxTemp +  wr.units.tempUnit + "\n" + wr.sun.sunrise);
					onlyWeatherViews.setTextViewText(R.id.txtTempMin, "Min: " + wr.dailyForecasts.get(0).minTemp + wr.units.tempUnit + "\n" + wr.sun.sunset);
				}
		
					
		
			onlyWeatherViews.setTextViewText(R.id.txtCity, wr.location.city);
			onlyWeatherViews.setTextViewText(R.id.txtWeather, wr.current.description);



			onlyWeatherViews.setTextViewText(R.id.txthumidity, getResources().getString(R.string.humidity_l)+ " "  + wr.atmosphere.humidity + "%");
			onlyWeatherViews.setTextViewText(R.id.txtfeelslike, wr.current.feelsLike + wr.units.tempUnit);

			
			if(wr.current.weatherId > 799 && wr.current.weatherId < 805 ){
				int drawable_id  = WeatherUtils.openWeatherIdDN(wr.current.weatherId, wr.sun.sunriseTime, wr.sun.sunsetTime);
				onlyWeatherViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(drawable_id));
			}else{
				onlyWeatherViews.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(wr.current.iconId));
			}

			

			ComponentName cn = new ComponentName(this, WidgetOnlyWeather.class.getName());
			AppWidgetManager.getInstance(this).updateAppWidget(cn, onlyWeatherViews);
		}
	}
    
    
    /**
     * Builds and pushes the only-weather views. This layout has a single click target and no
     * header or title-colour options: swa_customCTB alone colours every text field, including the
     * city and the weather line.
     */
    private void createOnlyWeatherViews() {
		
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		onlyWeatherViews = new RemoteViews(getPackageName(), R.layout.widget_only_weather);
		
		Intent clickWeatherForecast;

		PendingIntent pwf;

		clickWeatherForecast = new Intent(this, ActivityWeather.class);

		pwf = PendingIntent.getActivity(this, 0, clickWeatherForecast, 0);

		onlyWeatherViews.setOnClickPendingIntent(R.id.imgWeatherWidget, pwf);

		if ("y".equals(preferences.getString("swa_trasp", "n"))
				|| "y".equals(preferences.getString("swa_full_trasp", "n"))) {
			onlyWeatherViews.setInt(R.id.baseLayoutWidget, "setBackgroundResource",
					android.R.color.transparent);
		} else {
			if ("y".equals(preferences.getString("swa_dark", "n"))) {
				onlyWeatherViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.darkbody);
			} else {
				onlyWeatherViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.body);
			}
		}

		// Hiding here uses INVISIBLE, so the weather line keeps its space; the normal, large and
		// small layouts use GONE.
		if ("y".equals(preferences.getString("swa_hide_weather", "n"))) {
			onlyWeatherViews.setViewVisibility(R.id.txtWeather, View.INVISIBLE);
		} else {
			onlyWeatherViews.setViewVisibility(R.id.txtWeather, View.VISIBLE);
		}
		
		// Unlike the normal layout, city and weather line take the body colour here, because
		// swa_customCT is not read for this widget.
		if("w".equals(preferences.getString("swa_customCTB", "b"))){
			onlyWeatherViews.setTextColor(R.id.txtTemp, getResources().getColor(android.R.color.white));
			onlyWeatherViews.setTextColor(R.id.txtTempMin, getResources().getColor(android.R.color.white));
			onlyWeatherViews.setTextColor(R.id.txtTempMax, getResources().getColor(android.R.color.white));
			onlyWeatherViews.setTextColor(R.id.txthumidity, getResources().getColor(android.R.color.white));
			onlyWeatherViews.setTextColor(R.id.txtfeelslike, getResources().getColor(android.R.color.white));
			onlyWeatherViews.setTextColor(R.id.txtWeather, getResources().getColor(android.R.color.white));
			onlyWeatherViews.setTextColor(R.id.txtCity, getResources().getColor(android.R.color.white));
			
		}else{
			onlyWeatherViews.setTextColor(R.id.txtTemp, getResources().getColor(R.color.text_body));
			onlyWeatherViews.setTextColor(R.id.txtTempMin, getResources().getColor(R.color.text_body));
			onlyWeatherViews.setTextColor(R.id.txtTempMax, getResources().getColor(R.color.text_body));
			onlyWeatherViews.setTextColor(R.id.txthumidity, getResources().getColor(R.color.text_body));
			onlyWeatherViews.setTextColor(R.id.txtfeelslike, getResources().getColor(R.color.text_body));
			onlyWeatherViews.setTextColor(R.id.txtCity, getResources().getColor(R.color.text_body));
			onlyWeatherViews.setTextColor(R.id.txtWeather,getResources().getColor(R.color.text_body));
			
		}

		if ("n".equals(preferences.getString("swa_humidity", "n"))) {
			onlyWeatherViews.setViewVisibility(R.id.txthumidity, View.INVISIBLE);
		} else {
			onlyWeatherViews.setViewVisibility(R.id.txthumidity, View.VISIBLE);
		}
		
		// Same feels-like rule as the normal widget: shown only when enabled and the provider is
		// "ww".
		if ("y".equals(preferences.getString("swa_show_feelslike", "n"))
				&& (preferences.getString("swa_set_provider", "ow").equals("ww"))) {
			onlyWeatherViews.setViewVisibility(R.id.txtfeelslike, View.VISIBLE);
		} else {
			onlyWeatherViews.setViewVisibility(R.id.txtfeelslike, View.INVISIBLE);
		}

		ComponentName cn = new ComponentName(this, WidgetOnlyWeather.class.getName());
		AppWidgetManager.getInstance(this).updateAppWidget(cn, onlyWeatherViews);

	}

	
	/**
	 * Only the small widget's weather line is replaced with the error text.
	 */
	private void showSmallError() {
		if (smallViews == null) {
			createSmallViews();
		}
		smallViews.setTextViewText(R.id.txtWeather, "Network Err.");

		ComponentName cn = new ComponentName(this, WidgetSmall.class.getName());
		AppWidgetManager.getInstance(this).updateAppWidget(cn, smallViews);

	}
	
	
	

	/**
	 * Runs the same steps as createNormalViews on widget_large or widget_large_s, chosen by
	 * swa_small. The body-colour step also covers the five forecast name and temperature fields.
	 * Resources and the ComponentName go through the context field, so onStartCommand must have
	 * set it.
	 */
	private void createLargeViews() {
 	
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if ("n".equals(preferences.getString("swa_small", "n"))) {
			largeViews = new RemoteViews(getPackageName(), R.layout.widget_large);
		} else {
			largeViews = new RemoteViews(getPackageName(), R.layout.widget_large_s);
		}
		Intent clickWeatherForecast, clickClock, clickCalendar;

		PendingIntent pwf, pdesktop, pCalendar;

		clickWeatherForecast = new Intent(this, ActivityWeather.class);
		clickClock = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
		clickClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
		clickCalendar = new Intent(Intent.ACTION_VIEW).setData(builder.build());

		pwf = PendingIntent.getActivity(this, 0, clickWeatherForecast, 0);
		pdesktop = PendingIntent.getActivity(this, 0, clickClock, 0);
		pCalendar = PendingIntent.getActivity(this, 0, clickCalendar, 0);

		largeViews.setOnClickPendingIntent(R.id.imgWeatherWidget, pwf);
		largeViews.setOnClickPendingIntent(R.id.txtClock, pdesktop);
		largeViews.setOnClickPendingIntent(R.id.txtData, pCalendar);

		if ("y".equals(preferences.getString("swa_trasp", "n"))
				|| "y".equals(preferences.getString("swa_full_trasp", "n"))) {
			largeViews.setInt(R.id.baseLayoutWidget, "setBackgroundResource",
					android.R.color.transparent);
		} else {
			if ("y".equals(preferences.getString("swa_dark", "n"))) {
				largeViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.darkbody);
			} else {
				largeViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.body);
			}
		}

		// The weather line uses GONE here, as in the normal layout, so hiding it frees its space.
		if ("y".equals(preferences.getString("swa_hide_weather", "n"))) {
			largeViews.setViewVisibility(R.id.txtWeather, View.GONE);
		} else {
			largeViews.setViewVisibility(R.id.txtWeather, View.VISIBLE);
		}
		
		if("w".equals(preferences.getString("swa_customCTB", "b"))){
			largeViews.setTextColor(R.id.txtTemp, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtTempMin, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtData, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtTempMax, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txthumidity, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtfeelslike, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtForecastWidget0, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtForecastWidget1, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtForecastWidget2, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtForecastWidget3, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtForecastWidget4, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtMinWidget0, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtMinWidget1, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtMinWidget2, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtMinWidget3, context.getResources().getColor(android.R.color.white));
			largeViews.setTextColor(R.id.txtMinWidget4, context.getResources().getColor(android.R.color.white));
			
			
		}else{
			largeViews.setTextColor(R.id.txtTemp, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtTempMin, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtData, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtTempMax, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txthumidity, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtfeelslike, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtForecastWidget0, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtForecastWidget1, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtForecastWidget2, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtForecastWidget3, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtForecastWidget4, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtMinWidget0, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtMinWidget1, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtMinWidget2, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtMinWidget3, context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtMinWidget4, context.getResources().getColor(R.color.text_body));
			
		
		}
		
		if ("n".equals(preferences.getString("swa_humidity", "n"))) {
			largeViews.setViewVisibility(R.id.txthumidity, View.INVISIBLE);
		} else {
			largeViews.setViewVisibility(R.id.txthumidity, View.VISIBLE);
		}
		
		if ("y".equals(preferences.getString("swa_show_feelslike", "n"))
				&& (preferences.getString("swa_set_provider", "ow").equals("ww"))) {
			largeViews.setViewVisibility(R.id.txtfeelslike, View.VISIBLE);
		} else {
			largeViews.setViewVisibility(R.id.txtfeelslike, View.INVISIBLE);
		}

		// The header uses the same precedence and colour names as the normal widget; a colour
		// added to one list needs the same entry in the other.
		if ("y".equals(preferences.getString("swa_full_trasp", "n"))) {

			largeViews.setInt(R.id.relativeLayout1, "setBackgroundResource",
					R.drawable.headertransparent);

		} else {
			if ("y".equals(preferences.getString("swa_flat", "n"))) {

				largeViews.setInt(R.id.relativeLayout1,
						"setBackgroundResource", R.drawable.headertransparent);

			} else {
				String name = preferences.getString("swa_customC", "n");

				if ("n".equals(name)) {
					largeViews.setInt(R.id.relativeLayout1,
							"setBackgroundResource", R.drawable.header);
				} else {

					if ("Default".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.header);
					}
					if ("Cyan".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headercyan);
					}
					if ("Green".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headergreen);
					}
					if ("Grey".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headergrey);
					}
					if ("Indigo".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerindigo);
					}
					if ("Lime".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerlime);
					}
					if ("Orange".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerorange);
					}
					if ("Pink".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerpink);
					}
					if ("Purple".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerpurple);
					}
					if ("Red".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerred);
					}
					if ("Teal".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource", R.drawable.headerteal);
					}
					if ("White".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headerwhite);
					}
					if ("Yellow".equals(name)) {
						largeViews.setInt(R.id.relativeLayout1,
								"setBackgroundResource",
								R.drawable.headeryellow);
					}
				}
			}

		}

		
		// Title colours follow the same swa_customCT and swa_small rules as the normal widget,
		// including the clock override below.
		if ("w".equals(preferences.getString("swa_customCT", "w"))) {

			largeViews.setTextColor(R.id.txtCity, context.getResources().getColor(android.R.color.white));
			if("n".equals(preferences.getString("swa_small", "n"))){
				
				largeViews.setTextColor(R.id.txtClock, context.getResources().getColor(android.R.color.white));
			}
			largeViews.setTextColor(R.id.txtWeather, context.getResources().getColor(android.R.color.white));
			
		}else{
			if("n".equals(preferences.getString("swa_small", "n"))){
				largeViews.setTextColor(R.id.txtClock, context.getResources().getColor(R.color.text_body));
			}
			largeViews.setTextColor(R.id.txtCity,context.getResources().getColor(R.color.text_body));
			largeViews.setTextColor(R.id.txtWeather,context.getResources().getColor(R.color.text_body));
		}
		
		 if("y".equals(preferences.getString("swa_small","n"))){
             if("w".equals(preferences.getString("swa_customCTB","b"))){
            	 largeViews.setTextColor(R.id.txtClock,context.getResources().getColor(android.R.color.white));
             }else{
            	 largeViews.setTextColor(R.id.txtClock,context.getResources().getColor(R.color.text_body));
             }

     }


		// Pushed through context rather than this; after onStartCommand both refer to this
		// service.
		ComponentName cn = new ComponentName(context, WidgetLarge.class.getName());
		AppWidgetManager.getInstance(context).updateAppWidget(cn, largeViews);

	}
 
	/**
	 * The small widget has one layout, widget_small, with no swa_small variant. It has no header
	 * step and no humidity-visibility step, but it still has the same three click targets as the
	 * normal widget.
	 */
	private void createSmallViews() {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		smallViews = new RemoteViews(getPackageName(), R.layout.widget_small);
		
		Intent clickWeatherForecast, clickClock, clickCalendar;

		PendingIntent pwf, pdesktop, pCalendar;

		clickWeatherForecast = new Intent(this, ActivityWeather.class);
		clickClock = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
		clickClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
		clickCalendar = new Intent(Intent.ACTION_VIEW).setData(builder.build());

		pwf = PendingIntent.getActivity(this, 0, clickWeatherForecast, 0);
		pdesktop = PendingIntent.getActivity(this, 0, clickClock, 0);
		pCalendar = PendingIntent.getActivity(this, 0, clickCalendar, 0);

		smallViews.setOnClickPendingIntent(R.id.imgWeatherWidget, pwf);
		smallViews.setOnClickPendingIntent(R.id.txtClock, pdesktop);
		smallViews.setOnClickPendingIntent(R.id.txtData, pCalendar);

		if ("y".equals(preferences.getString("swa_trasp", "n"))
				|| "y".equals(preferences.getString("swa_full_trasp", "n"))) {
			smallViews.setInt(R.id.baseLayoutWidget, "setBackgroundResource",
					android.R.color.transparent);
		} else {
			if ("y".equals(preferences.getString("swa_dark", "n"))) {
				smallViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.darkbody);
			} else {
				smallViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.body);
			}
		}

		if ("y".equals(preferences.getString("swa_hide_weather", "n"))) {
			smallViews.setViewVisibility(R.id.txtWeather, View.GONE);
		} else {
			smallViews.setViewVisibility(R.id.txtWeather, View.VISIBLE);
		}
		
		// swa_customCTB colours clock, weather line, date, temperature and humidity together. The
		// city gets no colour here and keeps the layout's colour.
		if("w".equals(preferences.getString("swa_customCTB", "b"))){
			smallViews.setTextColor(R.id.txtClock, context.getResources().getColor(android.R.color.white));
			smallViews.setTextColor(R.id.txtWeather, context.getResources().getColor(android.R.color.white));
			smallViews.setTextColor(R.id.txtData, context.getResources().getColor(android.R.color.white));
			smallViews.setTextColor(R.id.txtTemp, context.getResources().getColor(android.R.color.white));
			smallViews.setTextColor(R.id.txthumidity, context.getResources().getColor(android.R.color.white));
		}else{
			
			smallViews.setTextColor(R.id.txtClock,context.getResources().getColor(R.color.text_body));
			smallViews.setTextColor(R.id.txtWeather,context.getResources().getColor(R.color.text_body));
			smallViews.setTextColor(R.id.txtData,context.getResources().getColor(R.color.text_body));
			smallViews.setTextColor(R.id.txtTemp,context.getResources().getColor(R.color.text_body));
			smallViews.setTextColor(R.id.txthumidity, context.getResources().getColor(R.color.text_body));
		}

		

		ComponentName cn = new ComponentName(context, WidgetSmall.class.getName());
		AppWidgetManager.getInstance(context).updateAppWidget(cn, smallViews);
		
	}

	/**
	 * Writes the error text into the five-day views. As in updateSmallFiveDayWidget, a missing
	 * views object triggers createAllViews, which restyles and pushes every widget first.
	 */
	private void showFiveDayError() {
		if (smallFiveDayViews == null) {
			createAllViews();
		}
		smallFiveDayViews.setTextViewText(R.id.txtWeather, "Network Err.");

		ComponentName cn = new ComponentName(this, WidgetSmallFiveDay.class.getName());
		AppWidgetManager.getInstance(this).updateAppWidget(cn, smallFiveDayViews);

	}
	
	
	/**
	 * Builds and pushes the five-day views. Every forecast icon opens ActivityWeather through one
	 * shared PendingIntent; then come body background, weather-line visibility and the colour of
	 * the ten forecast text fields.
	 */
	private void createFiveDayViews() {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		smallFiveDayViews = new RemoteViews(getPackageName(), R.layout.widget_small_fiveday);
		
		Intent clickWeatherForecast, clickClock, clickCalendar;

		PendingIntent pwf;

		clickWeatherForecast = new Intent(this, ActivityWeather.class);
		clickClock = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
		clickClock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
		clickCalendar = new Intent(Intent.ACTION_VIEW).setData(builder.build());

		pwf = PendingIntent.getActivity(this, 0, clickWeatherForecast, 0);
		PendingIntent.getActivity(this, 0, clickClock, 0);
		PendingIntent.getActivity(this, 0, clickCalendar, 0);

		// One PendingIntent serves all five icons, so tapping any day opens the same
		// ActivityWeather screen with no day passed along.
		smallFiveDayViews.setOnClickPendingIntent(R.id.imageForecastWidget0, pwf);
		smallFiveDayViews.setOnClickPendingIntent(R.id.imageForecastWidget1, pwf);
		smallFiveDayViews.setOnClickPendingIntent(R.id.imageForecastWidget2, pwf);
		smallFiveDayViews.setOnClickPendingIntent(R.id.imageForecastWidget3, pwf);
		smallFiveDayViews.setOnClickPendingIntent(R.id.imageForecastWidget4, pwf);
		
		if ("y".equals(preferences.getString("swa_trasp", "n"))
				|| "y".equals(preferences.getString("swa_full_trasp", "n"))) {
			smallFiveDayViews.setInt(R.id.baseLayoutWidget, "setBackgroundResource",
					android.R.color.transparent);
		} else {
			if ("y".equals(preferences.getString("swa_dark", "n"))) {
				smallFiveDayViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.darkbody);
			} else {
				smallFiveDayViews.setInt(R.id.baseLayoutWidget,
						"setBackgroundResource", R.drawable.body);
			}
		}

		if ("y".equals(preferences.getString("swa_hide_weather", "n"))) {
			smallFiveDayViews.setViewVisibility(R.id.txtWeather, View.INVISIBLE);
		} else {
			smallFiveDayViews.setViewVisibility(R.id.txtWeather, View.VISIBLE);
		}
		
		// Only the day names and temperature ranges are coloured; swa_customCT, the header options
		// and feels-like are not read for this layout.
		if("w".equals(preferences.getString("swa_customCTB", "b"))){
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget0, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget1, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget2, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget3, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget4, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget0, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget1, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget2, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget3, context.getResources().getColor(android.R.color.white));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget4, context.getResources().getColor(android.R.color.white));
			
		}else{
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget0, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget1, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget2, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget3, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtForecastWidget4, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget0, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget1, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget2, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget3, context.getResources().getColor(R.color.text_body));
			smallFiveDayViews.setTextColor(R.id.txtMinWidget4, context.getResources().getColor(R.color.text_body));
		}
		
		
		

		// This push restyles every WidgetSmallFiveDay instance before data arrives.
		ComponentName cn = new ComponentName(context, WidgetSmallFiveDay.class.getName());
		AppWidgetManager.getInstance(context).updateAppWidget(cn, smallFiveDayViews);
	}

}
