/*
 * Lists the hourly forecasts for one day. onCreateView reads the WeatherData that
 * ActivityHourlyWeather tagged on its pager, shows the day label and icon, turns the description
 * date into a one-day window and passes the hourly list to showHourlyForecast. That method picks a
 * list adapter by the "swa_set_provider" preference. For "ow" it keeps only the entries inside the
 * window, for "ww" it passes the whole list, and for any other value it sets no adapter.
 */
package dm.it.meteowidget.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dm.it.meteowidget.R;
import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.model.HourlyAdapter;
import dm.it.meteowidget.model.HourlyAdapterWw;
import dm.it.meteowidget.model.HourlyForecast;
import dm.it.meteowidget.model.WeatherData;
import dm.it.meteowidget.view.ActivityHourlyWeather;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HourlyFragment extends Fragment {
    private ListView listView;
    private Context context;
    ActivityHourlyWeather activity;
    private long pendingTime = 0;
    long sunset = 0, sunrise = 0;
    /**
     * Start of the day and start of the next day, both in milliseconds, set in onCreateView.
     */
    Timestamp dayStart, dayEnd;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_hourly, container, false);
        context = getActivity();
        listView = (ListView) view.findViewById(R.id.listHourly);
        // The container is the ViewPager, so its tag holds the WeatherData that the activity set.
        WeatherData weatherData = (WeatherData) container.getTag();
        activity = (ActivityHourlyWeather) getActivity();
        TextView txtForeCast = (TextView) view.findViewById(R.id.txtForecast);
        ImageView imageForecast = (ImageView) view.findViewById(R.id.imageForecast);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        txtForeCast.setText(weatherData.current.day);
        imageForecast.setImageResource(WeatherCache.getInstance(context).getIcon(weatherData.current.iconId));

        // If the description does not match "dd MM yyyy", the exception is swallowed and dayStart
        // and dayEnd stay unset.
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy HH:mm");
            Date d2 = format.parse(weatherData.current.description + " " + "00:00");
            dayStart = new Timestamp(d2.getTime());
            // SimpleDateFormat is lenient by default, so "24:00" parses as midnight of the next
            // day, which puts dayEnd exactly one day after dayStart.
            d2 = format.parse(weatherData.current.description + " " + "24:00");
            dayEnd = new Timestamp(d2.getTime());
        } catch (Exception e) {

        }
        sunrise = weatherData.sun.sunriseTime;
        sunset = weatherData.sun.sunsetTime;
        showHourlyForecast(weatherData.hourlyForecasts);
        return view;
    }


    private void showHourlyForecast(ArrayList<HourlyForecast> hourlyForecasts) {
        if (hourlyForecasts != null) {
            if ("ow".equals(preferences.getString("swa_set_provider", "ow"))) {
                ArrayList<HourlyForecast> hourlyForecaststTemp = new ArrayList<HourlyForecast>();
                for (int i = 0; i < hourlyForecasts.size(); i++) {
                    // Times are compared in seconds. With dayStart at 86400000 ms and dayEnd at
                    // 172800000 ms, entries from 86400 through 172799 are kept, because "> start -
                    // 1" includes the start itself for whole-second times.
                    if (hourlyForecasts.get(i).time > ((dayStart.getTime() / 1000)) - 1 && hourlyForecasts.get(i).time < ((dayEnd.getTime() / 1000))) {
                        hourlyForecaststTemp.add(hourlyForecasts.get(i));
                    }
                }
                HourlyAdapter adapter = new HourlyAdapter(context,
                        R.layout.adapter_hourly,
                        hourlyForecaststTemp, sunrise, sunset);
                listView.setAdapter(adapter);
            } else if ("ww".equals(preferences.getString("swa_set_provider", "ow"))) {
                HourlyAdapterWw adapter = new HourlyAdapterWw(context,
                        R.layout.adapter_hourly,
                        hourlyForecasts, sunrise, sunset);
                listView.setAdapter(adapter);
            }
        }
    }
}
