/*
 * Shows the hourly forecast for one day. onCreate copies the icon id, date text, day label, sun
 * times and hourly list from the launching intent's extras into a new WeatherData. It tags the
 * pager with that object and then attaches HourlyPagerAdapter, whose HourlyFragment reads the tag
 * back from its container. onStart and onStop open and close a Flurry session while the screen is
 * visible.
 */
package dm.it.meteowidget.view;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import dm.it.meteowidget.R;
import dm.it.meteowidget.model.HourlyForecast;
import dm.it.meteowidget.model.WeatherData;

import java.util.ArrayList;

public class ActivityHourlyWeather extends FragmentActivity {
    private ViewPager pager;
    private HourlyPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        FlurryAgent.setLogLevel(android.util.Log.ERROR);
        FlurryAgent.setLogEvents(false);
        Bundle bundle = getIntent().getExtras();
        WeatherData weatherData = new WeatherData();
        // With no extras this block is skipped, and the pager still gets the unfilled WeatherData.
        if (bundle != null) {
            weatherData.current.iconId = bundle.getInt("iconF");
            // The "data" extra goes into description, which HourlyFragment parses as a "dd MM
            // yyyy" date to set the day's bounds; the "day" extra is only displayed.
            weatherData.current.description = bundle.getString("data");
            weatherData.current.day = bundle.getString("day");
            weatherData.sun.sunsetTime=bundle.getLong("sunset");
            weatherData.sun.sunriseTime=bundle.getLong("sunrise");
         weatherData.hourlyForecasts= (ArrayList<HourlyForecast>) bundle.getSerializable("hourly");
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new HourlyPagerAdapter(getSupportFragmentManager());
        pager.setTag(weatherData);
        pager.setAdapter(pagerAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the analytics session started in onStart.
        FlurryAgent.onEndSession(this);
    }

}
