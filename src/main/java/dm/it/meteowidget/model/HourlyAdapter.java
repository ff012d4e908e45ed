/*
 * Fills one row per hourly forecast, reusing recycled views through an HourlyViewHolder tag just
 * as ForecastAdapter does. The constructor reduces sunrise and sunset to HHmm numbers. Each row's
 * hour is reduced the same way, and that number decides between the day and night icon. A row
 * shows the time, the temperature and, when set, the precipitation kind and amount.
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
import dm.it.meteowidget.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Renders the "ow" HourlyForecast rows, whose time is epoch seconds; sunrise and sunset decide
 * between day and night cloud icons, as in HourlyAdapterWw.
 */
public class HourlyAdapter extends ArrayAdapter {

    Context context;
    ArrayList items;
    HourlyViewHolder holder;
    /**
     * Sunrise and sunset as HHmm numbers, e.g. 06:45 gives 645 and 17:30 gives 1730. Only the time
     * of day is kept, so the same bounds apply to hours of every forecast day.
     */
    private long startTime;
    private long endTime;
    private SimpleDateFormat hhmm = new SimpleDateFormat("HHmm");

    public HourlyAdapter (Context context, int textViewResourceId, ArrayList values, long sunrise, long sunset) {
        super(context, textViewResourceId, values);
        items = values;
        this.context = context;
        // Times of day as HHmm numbers, so an hour of any day compares with them.
        startTime = Long.parseLong(hhmm.format(WeatherUtils.getDate(sunrise)));
        // Both are read in the device's time zone, the same zone used for each row's hour.
        endTime = Long.parseLong(hhmm.format(WeatherUtils.getDate(sunset)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.adapter_hourly, null);
            // Rows are created only here, so every recycled row's tag is an HourlyViewHolder.
            holder = new HourlyViewHolder();

            holder.timeView = (TextView) v.findViewById(R.id.txtHourlyOra);
            holder.tempView = (TextView) v.findViewById(R.id.txtHourlyTemp);
            holder.iconView = (ImageView) v.findViewById(R.id.txtHourlyImg);
            v.setTag(holder);
        }
        else {
            holder = (HourlyViewHolder) v.getTag();
        }

        HourlyForecast o = (HourlyForecast) items.get(position);
        if (o != null) {
            Date date = WeatherUtils.getDate(o.time);
            // The label is the hour in 24-hour form, e.g. "h: 21:00".
            holder.timeView.setText("h: " + new SimpleDateFormat("HH:mm").format(date));
            StringBuilder sb = new StringBuilder();
            // Both fields must be set. Rows without precipitation show only the temperature and
            // unit, plus a trailing space from the empty builder.
            if (o.precipitation != null && o.precipitationType != null)
                sb.append(o.precipitationType.equals("Snow") ? context.getString(R.string.snow) : context.getString(R.string.rain))
                        .append(": ").append(o.precipitation).append(" mm");
            holder.tempView.setText(o.temperature + " " + o.temperatureUnit + " " + sb.toString());
            // With the bounds above, 21:00 gives 2100. Since 2100 >= 1730, cloud id 801 takes icon
            // 8010. A row exactly at sunrise or sunset also counts as night, because both tests
            // use equality.
            long time = Long.parseLong(hhmm.format(date));
            // Cloud icons (800-803) have a night variant at ten times the code.
            if (o.iconId > 799 && o.iconId < 804 && (time <= startTime || time >= endTime))
                holder.iconView.setImageResource(WeatherCache.getInstance(context).getIcon(10 * o.iconId));
            else
                holder.iconView.setImageResource(WeatherCache.getInstance(context).getIcon(o.iconId));
        }
        // A null item returns the row unchanged, still showing its recycled contents.
        return v;
    }
}
