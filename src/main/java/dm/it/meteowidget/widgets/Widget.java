/*
 * Drives the home-screen weather widget. Every broadcast the provider receives starts
 * UpdateServiceWidget. The service builds the widget's views from the style settings and pushes
 * them at once. It then fetches weather for the current position, either geocoded or by
 * coordinates, or for the saved city. The callbacks hand the result to renderWeather or
 * showNetworkError, which fill the same views, push them to every instance of the widget and stop
 * the service.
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

public class Widget
        extends AppWidgetProvider {


    public Widget() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Any broadcast, not only an update, leads to onUpdate for all instances of this provider,
        // which are found by its component name.
        onUpdate(context, mgr, mgr.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget.class.getName())));

        super.onReceive(context, intent);
    }



    @Override
    public void onUpdate(
            Context context, AppWidgetManager mgr, int[] widgetIds) {

        // The widget ids are not used here; the service updates every instance itself.
        Intent intent = new Intent(context, UpdateServiceWidget.class);
        context.startService(intent);
    }

    /**
     * Runs one update per start: onStart styles the views, updateWeather starts the lookup, and
     * the result path stops the service.
     */
    public static class UpdateServiceWidget
            extends Service
    {
        /**
         * Shared between configureViews, which creates it, and the render methods, which fill it
         * and push it.
         */
        private RemoteViews views;
        SharedPreferences prefs;
        private Context context;
        private int updateCount = 0;


        /**
         * Picks the weather source from two settings, both "y" by default. With position on and a
         * known location, it uses a geocoded lookup or raw coordinates. With position on but no
         * location, it uses the saved city with WidgetServiceSavedCityCallback. With position off,
         * it uses the saved city with WidgetServiceUserCityCallback.
         */
        private void updateWeather()
        {
            LocationProvider myCurrentLocation = new LocationProvider(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            if(prefs != null)
            {
                String tempUnit = prefs.getString("swa_temp_unit", null);
                if("y".equals(prefs.getString("swa_current_position", "y"))){


                    // A null location falls through to the saved city and region.
                    Location loc = myCurrentLocation.getLocation();
                    if(loc != null)
                    {
                        if("y".equals(prefs.getString("swa_current_position_gcd", "y")))
                        {
                            // The Geocoder's blocking lookup runs off the main thread and returns at
                            // most one result. If it fails or finds no address, the network error
                            // shows.
                            Geocoder gcd = new Geocoder(this, Locale.getDefault());
                            new GeocodedWeatherTask(this, gcd, tempUnit, new WidgetServiceGeocodedCallback(this)).execute(loc);
                        }
                        else
                        {
                            final WeatherCache weatherCache = WeatherCache.getInstance(this);
                            // Coordinates are passed as decimal strings with no city or country;
                            // for example, latitude 45.5 becomes "45.5".
                            weatherCache.getWeather(null,null,Double.toString(loc.getLatitude()),Double.toString(loc.getLongitude()),tempUnit,new WidgetServiceCoordinateCallback(this));


                        }
                    }
                    else
                    {
                        Log.d("Error","No city found");
                        final WeatherCache weatherCache = WeatherCache.getInstance(this);
                        String oldCity = prefs.getString("cityName",null);
                        String oldCountry = prefs.getString("region",null);
                        // Either value may be null if no city was ever saved; both are passed on
                        // as is.
                        weatherCache.getWeather(oldCity, oldCountry, null, null, tempUnit, new WidgetServiceSavedCityCallback(this));

                    }
                }
                else
                {
                    final WeatherCache weatherCache = WeatherCache.getInstance(this);
                    String oldCity = prefs.getString("cityName",null);
                    String oldCountry = prefs.getString("region",null);
                    // Only the callback differs from the no-location case.
                    weatherCache.getWeather(oldCity, oldCountry, null, null, tempUnit, new WidgetServiceUserCityCallback(this));
                }

            }
        }

        /**
         * Fills the views with the result, rebuilding the styling only if the service has none
         * yet, then pushes the views and stops the service. Max and min come from the first daily
         * forecast and are left unset when there is none.
         */
        final void renderWeather(WeatherData weather)
        {
            if(views == null)
            {
                configureViews();
            }

            views.setTextViewText(R.id.txtTemp, weather.current.temperature + weather.units.tempUnit);
            if(weather.dailyForecasts.size() > 0 && weather.dailyForecasts != null){
                views.setTextViewText(R.id.txtTempMax, "Max: " + weather.dailyForecasts.get(0).maxTemp + weather.units.tempUnit);
                views.setTextViewText(R.id.txtTempMin, "Min: " + weather.dailyForecasts.get(0).minTemp + weather.units.tempUnit);
            }

            views.setTextViewText(R.id.txtCity, weather.location.city);
            views.setTextViewText(R.id.txtWeather, weather.current.description);
            // Humidity shows as the localized label, a space, the value and a percent sign.
            views.setTextViewText(R.id.txthumidity,getResources().getString(R.string.humidity_l) + " " + weather.atmosphere.humidity + "%");


            // weather ids 800-804 have separate day and night icons
            boolean night = true;
            // For example, id 801 takes the day or night variant worked out from sunrise and
            // sunset, while id 500 uses the plain iconId.
            if(weather.current.weatherId > 799 && weather.current.weatherId < 805)
            {
                night = true;
            }
            else
            {
                night = false;
            }
            if(night)
            {
                // WeatherCache maps the chosen id to a drawable resource.
                int myIconDN = WeatherUtils.openWeatherIdDN(weather.current.weatherId, weather.sun.sunriseTime, weather.sun.sunsetTime);
                views.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(myIconDN));
            }
            else
            {
                views.setImageViewResource(R.id.imgWeatherWidget, WeatherCache.getInstance(this).getIcon(weather.current.iconId));
            }

            ComponentName cn = new ComponentName(this, Widget.class.getName());
            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            // Pushing by component name updates all instances of the widget with the same views.
            mgr.updateAppWidget(cn, views);
            // Stopping here ends the run begun in onStart.
            this.stopSelf();
        }


        /**
         * Marks a failed lookup. Only the description text is set, so the other fields show what
         * configureViews and the layout give.
         */
        final void showNetworkError()
        {
            if(views == null)
            {
                configureViews();
            }

            views.setTextViewText(R.id.txtWeather,"Network Err.");

            ComponentName cn = new ComponentName(this, Widget.class.getName());
            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            mgr.updateAppWidget(cn, views);
            this.stopSelf();
        }



        /**
         * Builds a new RemoteViews from the style settings, wires the tap actions and pushes it
         * right away, so the widget is styled before any weather arrives.
         */
        private void configureViews()
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // "n", the default, picks the normal layout; any other value picks the small one.
            if("n".equals(prefs.getString("swa_small", "n")))
                views = new RemoteViews(getPackageName(), R.layout.widget_normal);
            else
                views = new RemoteViews(getPackageName(), R.layout.widget_normal_s);


            Intent weatherIntent = new Intent(this, ActivityWeather.class);
            // Tapping the icon opens the app's weather screen, the clock opens the alarm list, and
            // the date opens the calendar.
            PendingIntent wPendingIntent = PendingIntent.getActivity(this, 0, weatherIntent, 0);
            Intent alarmClockIntent = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
            // The new-task flag lets the alarm screen start from outside an activity.
            alarmClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent aPendingIntent = PendingIntent.getActivity(this, 0, alarmClockIntent, 0);
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendPath("time");
            // The calendar's view-at-time path is time/<milliseconds>. Here it is given the time of
            // this update.
            ContentUris.appendId(builder, System.currentTimeMillis());
            PendingIntent Pending = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW).setData(builder.build()), 0);

            views.setOnClickPendingIntent(R.id.imgWeatherWidget, wPendingIntent);
            views.setOnClickPendingIntent(R.id.txtClock, aPendingIntent);
            views.setOnClickPendingIntent(R.id.txtData, Pending);


            // Either transparency setting removes the body background.
            if("y".equals(prefs.getString("swa_trasp", "n")) || "y".equals(prefs.getString("swa_full_trasp", "n")))
                views.setInt(R.id.baseLayoutWidget, "setBackgroundResource", android.R.color.transparent);
            else
                views.setInt(R.id.baseLayoutWidget, "setBackgroundResource", R.drawable.body);


            // "w" turns the body texts white; any other value, including the default "b", uses
            // text_body.
            if("w".equals(prefs.getString("swa_customCTB", "b"))){
                views.setTextColor(R.id.txtTemp,getResources().getColor(android.R.color.white));
                views.setTextColor(R.id.txtTempMin,getResources().getColor(android.R.color.white));
                views.setTextColor(R.id.txtData,getResources().getColor(android.R.color.white));
                views.setTextColor(R.id.txtTempMax,getResources().getColor(android.R.color.white));
                views.setTextColor(R.id.txthumidity,getResources().getColor(android.R.color.white));
            }
            else {
                views.setTextColor(R.id.txtTemp, getResources().getColor(R.color.text_body));
                views.setTextColor(R.id.txtTempMin, getResources().getColor(R.color.text_body));
                views.setTextColor(R.id.txtData, getResources().getColor(R.color.text_body));
                views.setTextColor(R.id.txtTempMax, getResources().getColor(R.color.text_body));
                views.setTextColor(R.id.txthumidity, getResources().getColor(R.color.text_body));
            }

            // if small, clock color
            if("y".equals(prefs.getString("swa_small", "n")))
                if("y".equals(prefs.getString("swa_trasp", "n")))
                    views.setTextColor(R.id.txtClock,getResources().getColor(android.R.color.white));
                else
                    views.setTextColor(R.id.txtClock,getResources().getColor(R.color.text_body));



            // humidity

            if("n".equals(prefs.getString("swa_humidity", "n")))
                views.setViewVisibility(R.id.txthumidity, View.INVISIBLE);
            else
                views.setViewVisibility(R.id.txthumidity, View.VISIBLE);



            // header color

            if("y".equals(prefs.getString("swa_full_trasp", "n")))
                views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headertransparent);
            else{
                // With full transparency off, "n" and "Default" both give the standard header, and
                // a named color picks its own drawable. An unknown name sets no background, so the
                // layout's own background stays.
                String colorH = prefs.getString("swa_customC","n");
                if("n".equals(colorH))
                    views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.header);
                else
                {

                    if("Default".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.header);
                    if("Cyan".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headercyan);
                    if("Green".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headergreen);
                    if("Grey".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headergrey);
                    if("Indigo".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerindigo);
                    if("Lime".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerlime);
                    if("Orange".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerorange);
                    if("Pink".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerpink);
                    if("Purple".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerpurple);
                    if("Red".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerred);
                    if("Teal".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerteal);
                    if("White".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headerwhite);
                    if("Yellow".equals(colorH))
                        views.setInt(R.id.relativeLayout1, "setBackgroundResource", R.drawable.headeryellow);

                }

            }

            // Clock color depends on the layout. The small layout takes it from swa_trasp above,
            // and the normal layout from this setting, whose default is "w".
            if("w".equals(prefs.getString("swa_customCT", "w"))){
                views.setTextColor(R.id.txtCity,getResources().getColor(android.R.color.white));
                if("n".equals(prefs.getString("swa_small", "n")))
                    views.setTextColor(R.id.txtClock,getResources().getColor(android.R.color.white));
                views.setTextColor(R.id.txtWeather,getResources().getColor(android.R.color.white));
            }
            else {
                if("n".equals(prefs.getString("swa_small", "n")))
                    views.setTextColor(R.id.txtClock,getResources().getColor(R.color.text_body));
                views.setTextColor(R.id.txtCity,getResources().getColor(R.color.text_body));
                views.setTextColor(R.id.txtWeather,getResources().getColor(R.color.text_body));
            }




            ComponentName cn = new ComponentName(this, Widget.class.getName());
            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            // This first push shows the styling, with whatever text the layout holds until the
            // weather comes.
            mgr.updateAppWidget(cn, views);

            // The stop is requested once renderWeather or showNetworkError has pushed the weather
            // results that arrive later through the callbacks.
        }

        @Override
        public IBinder onBind(Intent intent)
        {
            // The service is started, not bound, so no binder is returned.
            return null;
        }



        @Override
        public void onStart(Intent intent, int startId)
        {
            updateCount = 0;
            context = this;
            Log.d("MeteoDebug", "UpdateServiceWidget running");
            // Styling runs before the lookup, so views already exists before any callback can
            // render into it.
            configureViews();
            updateWeather();
        }
    }

}
