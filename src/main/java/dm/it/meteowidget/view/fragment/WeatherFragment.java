/*
 * Shows the current weather, the daily forecast and lunar grids, and a city search box on the main
 * page. onCreateView inflates the layout, binds the views and attaches the search and refresh
 * listeners, and onResume then calls refreshWeather. refreshWeather opens a progress dialog and
 * uses the preferences to choose a lookup by geocoded position, raw coordinates, saved city or
 * user-entered city, each with its own callback class. The callbacks pass the data to showWeather
 * or, on null, post message 0 to the handler, which closes the dialog. The helper classes in this
 * package read the package-private fields handler, context, progressDialog, cardSearch and
 * cardStatus directly.
 */
package dm.it.meteowidget.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dm.it.meteowidget.R;
import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.WeatherUtils;
import dm.it.meteowidget.location.GeocodedWeatherTask;
import dm.it.meteowidget.model.CitySearchAdapter;
import dm.it.meteowidget.model.ForecastAdapter;
import dm.it.meteowidget.model.LunarAdapter;
import dm.it.meteowidget.model.WeatherData;
import dm.it.meteowidget.settings.WeatherPreferenceActivity;
import dm.it.meteowidget.view.ActivityWeather;

import java.util.Locale;

public class WeatherFragment extends Fragment {
    TextView descrWeather;
    TextView location;
    TextView temp;
    TextView tempUnit, tempMin, tempMax;
    TextView humidity;
    TextView windSpeed, windDeg;
    TextView pressure;
    TextView pressureStat;
    TextView visibility;
    ImageView imgWeather;
    TextView sunrise, sunset;
    Context context;
    ActivityWeather activity;
    Button btnRefresh;
    CardView cardSearch;
    LinearLayout cardStatus;
    GridView forecastGrid;
    GridView lunarGrid;
    private dm.it.meteowidget.location.LocationProvider locationProvider;
    /**
     * Opened at the start of refreshWeather and closed only when the handler gets message 0.
     */
    ProgressDialog progressDialog;


    private String pendingCity = null;

    private long lastSettingsOpen = 0;

    /**
     * Shared with the callbacks and listeners, which post message 0 to it to close the progress
     * dialog.
     */
    Handler handler = new WeatherFragmentHandler(this);
    /**
     * Set in refreshWeather. onOptionsItemSelected reads it, so it relies on the refresh that
     * onResume has already run.
     */
    SharedPreferences preferences;

    /**
     * Called from onCreateView. Besides finding the views, it creates the location provider and
     * the progress dialog and caches the host, so refreshWeather needs it to run first. The cast
     * requires the host to be ActivityWeather.
     */
    private void bindViews(View v) {
        descrWeather = (TextView) v.findViewById(R.id.descrWeather);
        location = (TextView) v.findViewById(R.id.location);
        temp = (TextView) v.findViewById(R.id.temp);
        tempUnit = (TextView) v.findViewById(R.id.tempUnit);
        tempMin = (TextView) v.findViewById(R.id.tempMin);
        tempMax = (TextView) v.findViewById(R.id.tempMax);
        humidity = (TextView) v.findViewById(R.id.humidity);
        windSpeed = (TextView) v.findViewById(R.id.windSpeed);
        windDeg = (TextView) v.findViewById(R.id.windDeg);
        pressure = (TextView) v.findViewById(R.id.pressure);
        pressureStat = (TextView) v.findViewById(R.id.pressureStat);
        visibility = (TextView) v.findViewById(R.id.visibility);
        imgWeather = (ImageView) v.findViewById(R.id.imgWeather);
        sunrise = (TextView) v.findViewById(R.id.sunrise);
        sunset = (TextView) v.findViewById(R.id.sunset);
        btnRefresh = (Button) v.findViewById(R.id.btnRefresh);
        cardSearch = (CardView) v.findViewById(R.id.CardSearch);
        cardStatus = (LinearLayout) v.findViewById(R.id.CardViewSatuts);
        forecastGrid = (GridView) v.findViewById(R.id.listForecast);
        lunarGrid = (GridView) v.findViewById(R.id.listLunarPhase);
        this.locationProvider = new dm.it.meteowidget.location.LocationProvider(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        context = getActivity();
        activity = (ActivityWeather) getActivity();

    }

    /**
     * Sets the views with fetched data.
     *
     * @param weatherData contains weather data
     */
    void showWeather(WeatherData weatherData) {
        // A null argument changes nothing; the callbacks test for null themselves before calling.
        if (weatherData != null) {
            int weatherIcon = weatherData.current.iconId;
            descrWeather.setText(weatherData.current.description);
            location.setText(weatherData.location.city + "," + weatherData.location.country);
            temp.setText(weatherData.current.temperature + "");
            tempUnit.setText(weatherData.units.tempUnit);
            // Min and max are taken from the first daily forecast, and only when that list has
            // entries.
            if (weatherData.dailyForecasts.size() > 0 && weatherData.dailyForecasts!=null) {
                tempMin.setText("Min: " + weatherData.dailyForecasts.get(0).minTemp + " " + weatherData.units.tempUnit);
                tempMax.setText("Max: " + weatherData.dailyForecasts.get(0).maxTemp + " " + weatherData.units.tempUnit);
            }

            humidity.setText(weatherData.atmosphere.humidity + " " + "%");
            windSpeed.setText(weatherData.wind.windSpeed + " " + weatherData.units.speedUnit);
            windDeg.setText(weatherData.wind.windDeg + "\u00b0");
            pressure.setText(weatherData.atmosphere.pressure + " " + weatherData.units.pressureUnit);
            visibility.setText("-");
            sunrise.setText(weatherData.sun.sunrise + "");
            sunset.setText(weatherData.sun.sunset + "");
            // Ids 800 to 804 get an icon chosen with the sunrise and sunset times. All other ids
            // use iconId as is.
            if (weatherData.current.weatherId > 799 && weatherData.current.weatherId < 805) {
                int icon = WeatherUtils.openWeatherIdDN(weatherData.current.iconId, weatherData.sun.sunriseTime, weatherData.sun.sunsetTime);
                imgWeather.setImageResource(WeatherCache.getInstance(context).getIcon(icon));
            } else
                imgWeather.setImageResource(WeatherCache.getInstance(context).getIcon(weatherIcon));

            // Both grids get the same dailyForecasts list, each with its own adapter and item
            // layout.
            ForecastAdapter forecastAdapter = new ForecastAdapter(
                    context, R.layout.adpter_forecast, weatherData.dailyForecasts);
            forecastGrid.setAdapter(forecastAdapter);
            LunarAdapter lunarAdapter = new LunarAdapter(
                    context, R.layout.adapter_lunar, weatherData.dailyForecasts);
            lunarGrid.setAdapter(lunarAdapter);
            // The progress dialog is closed only after every view is filled, and then the search
            // card is swapped for the status card.
            handler.sendMessage(Message.obtain(handler, 0));
            cardSearch.setVisibility(View.GONE);
            cardStatus.setVisibility(View.VISIBLE);
            // The listener is rebuilt on each call, so a forecast tap sees the latest WeatherData.
            forecastGrid.setOnItemClickListener(new ForecastItemClickListener(this, weatherData));

        }
    }

    /**
     * Opens the progress dialog, then picks one of four lookups from the preferences. Each path
     * either gives a lookup a callback or sends message 0 itself, and every callback ends by
     * sending message 0, so the dialog is closed whichever path runs.
     */
    final void refreshWeather() {
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage(context.getResources().getString(R.string.getting_data));
        progressDialog.show();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (preferences != null) {
            // A missing unit stays null and is passed unchanged to each lookup.
            String temp_unit = preferences.getString("swa_temp_unit", null);
            // Current position is the default mode, because "y" is used when the key is absent.
            if ("y".equals(preferences.getString("swa_current_position", "y"))) {
                /*============================================================
                *====User set to use current position ===*/
                Location location = this.locationProvider.getLocation();
                // With no location fix, control falls through to the saved-city branch below.
                if (location != null) {
                    /********************Geocoded data*************************/
                    if ("y".equals(preferences.getString("swa_current_position_gcd", "y"))) {

                        // With geocoding on, GeocodedWeatherTask turns the fix into a place. With
                        // it off, the latitude and longitude go as strings straight to
                        // WeatherCache, with null city and region.
                        Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
                        // Only the first address is used. A failed lookup, or one that finds no
                        // place, ends in the callback's network error.
                        new GeocodedWeatherTask(getActivity(), gcd, temp_unit, new GeocodedWeatherCallback(this)).execute(location);
                    /********************GPS Data******************************/
                    } else
                        WeatherCache.getInstance(getActivity()).getWeather(null, null, Double.toString(location.getLatitude()), Double.toString(location.getLongitude()), temp_unit, new CoordinateWeatherCallback(this));
                } else {
                    Log.d("Error", "No city found");
                    Toast.makeText(getActivity(), context.getResources().getText(R.string.gps_off), Toast.LENGTH_LONG).show();
                    // Both cityName and region must be saved, as CityItemClickListener does, for
                    // the fallback to fetch; otherwise the dialog is just closed.
                    String cityName = preferences.getString("cityName", null);
                    String region = preferences.getString("region", null);
                    if (cityName != null && region != null) {
                        WeatherCache.getInstance(getActivity()).getWeather(cityName, region, null, null, temp_unit, new SavedCityWeatherCallback(this));
                    } else {
                        handler.sendMessage(Message.obtain(handler, 0));
                    }

                }
            } else {
                // user-entered city

                Log.d("SettingsActivity", "user entry");
                // The stored city and region are passed even when null; nothing is checked here.
                WeatherCache.getInstance(getActivity()).getWeather(preferences.getString("cityName", null), preferences.getString("region", null), null, null, temp_unit, new UserCityWeatherCallback(this));

            }
        }
    }

    /**
     * Creates options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds no items itself. The entries handled in onOptionsItemSelected come from the menu
        // that ActivityWeather inflates.
        super.onCreateOptionsMenu(menu, menuInflater);

    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_weather, viewGroup, false);
        // Needed so that this fragment's onOptionsItemSelected receives menu taps.
        setHasOptionsMenu(true);
        final AutoCompleteTextView customCity = (AutoCompleteTextView) view.
                findViewById(R.id.edtCity);
        customCity.setAdapter(new CitySearchAdapter(getActivity(), null));
        // Must run before the listeners below, because btnRefresh is only found here.
        bindViews(view);

        customCity.setOnItemClickListener(new CityItemClickListener(this));
        btnRefresh.setOnClickListener(new RefreshClickListener(this));
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_settings) {
            lastSettingsOpen = 0;
            android.content.Intent intent = new android.content.Intent();
            // When the settings screen closes, onResume runs refreshWeather again, so changed
            // preferences take effect.
            intent.setClass(getActivity(), WeatherPreferenceActivity.class);
            startActivity(intent);

        } else if (itemId == R.id.action_search) {
            // The search card opens only when current position is off, the mode in which
            // refreshWeather always fetches the stored city.
            if (!"y".equals(preferences.getString("swa_current_position", "y"))) {
                cardSearch.setVisibility(View.VISIBLE);
            } else
                Toast.makeText(getActivity(), "Switch off geolocation", Toast.LENGTH_SHORT).show();
        }
        // Returns the base class's result, so this method does not mark the item as handled.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display and the return from settings.
        refreshWeather();
    }

}
