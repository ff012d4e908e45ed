/*
 * Binds one WeatherData per list row to a location summary: description, city and country,
 * temperature, daily min and max, humidity, wind, pressure and an icon. getView inflates the views
 * and caches them on first use through a LocationViewHolder kept in the row tag. It then reads
 * each item's nested parts, which WeatherData creates when it is built, and takes the labels from
 * its units. The shared holder field is reassigned on every call.
 */
package dm.it.meteowidget.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dm.it.meteowidget.R;
import dm.it.meteowidget.WeatherCache;

import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter {
    Context context;
    ArrayList items;
    LocationViewHolder holder;

    public LocationAdapter (Context context, int textViewResourceId, ArrayList values) {
        super(context, textViewResourceId, values);
        items = values;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // On first use the layout is inflated without a parent and all eleven views are looked up
        // once; recycled rows skip those lookups by reading the holder from the tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.adapter_locations, null);
            holder = new LocationViewHolder();
            holder.descrView = (TextView) v.findViewById(R.id.descrWeather);
            holder.locationView = (TextView) v.findViewById(R.id.location);
            holder.tempView = (TextView) v.findViewById(R.id.temp);
            holder.tempUnitView = (TextView) v.findViewById(R.id.tempUnit);
            holder.tempMinView = (TextView) v.findViewById(R.id.tempMin);
            holder.tempMaxView = (TextView) v.findViewById(R.id.tempMax);
            holder.humidityView = (TextView) v.findViewById(R.id.humidity);
            holder.iconView = (ImageView) v.findViewById(R.id.imgWeather);
            holder.windSpeedView = (TextView) v.findViewById(R.id.windSpeed);
            holder.windDegView = (TextView) v.findViewById(R.id.windDeg);
            holder.pressureView = (TextView) v.findViewById(R.id.pressure);

            v.setTag(holder);
        }
        else {
            holder = (LocationViewHolder) v.getTag();
        }

        // A null item skips binding, leaving whatever a recycled row last showed.
        WeatherData o = (WeatherData) items.get(position);
        if (o != null) {
            holder.descrView.setText(o.current.description);
            // Shown as city,country with no space, for example Rome,IT; a null part prints as the
            // text null through string concatenation.
            holder.locationView.setText(o.location.city+","+o.location.country);
            holder.tempView.setText(o.current.temperature+"");
            holder.tempUnitView.setText(o.units.tempUnit);
            // Min and max come from the first daily forecast; with an empty list they are cleared,
            // so a recycled row shows none of another location's.
            if (o.dailyForecasts.size()>0 && o.dailyForecasts!=null) {
                // Each value is followed by the temperature unit, for example "Min: 12" followed
                // by that unit.
                holder.tempMinView.setText("Min: " + ((DailyForecast) o.dailyForecasts.get(0)).minTemp + " " + o.units.tempUnit);
                holder.tempMaxView.setText("Max: " + ((DailyForecast) o.dailyForecasts.get(0)).maxTemp + " " + o.units.tempUnit);
            } else {
                holder.tempMinView.setText("");
                holder.tempMaxView.setText("");
            }
            // Humidity, wind and pressure are read without null checks on the nested objects,
            // which WeatherData creates when it is built; wind direction shows in degrees with a
            // degree sign, for example 270°.
            holder.humidityView.setText(o.atmosphere.humidity+" %");
            holder.windSpeedView.setText(o.wind.windSpeed+" "+o.units.speedUnit);
            holder.windDegView.setText(o.wind.windDeg+"\u00B0");
            holder.pressureView.setText(o.atmosphere.pressure+" "+o.units.pressureUnit);

            // The icon comes from WeatherCache by the current icon id alone, with no day or night
            // variant as in the hourly rows.
            holder.iconView.setImageResource(WeatherCache.getInstance(context).getIcon(o.current.iconId));
        }

        return v;
    }
}
