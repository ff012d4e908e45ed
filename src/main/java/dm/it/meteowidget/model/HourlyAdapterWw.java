/*
 * Fills one list row per HourlyForecast with a formatted hour, the temperature with optional
 * precipitation, and a weather icon. The constructor turns sunrise and sunset into HHmm numbers
 * once. getView compares each forecast's time with those numbers to choose day or night cloud
 * icons. Rows are recycled through the HourlyViewHolder stored in each row's tag. The holder field
 * is overwritten on every call, so it refers only to the row being bound.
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

public class HourlyAdapterWw extends ArrayAdapter{

    Context context;
    ArrayList items;
    HourlyViewHolder holder;
    private long startTime;
    private long endTime;

    /**
     * Sunrise and sunset go through WeatherUtils.getDate, are formatted as HHmm and parsed back,
     * so 06:45 becomes 645 and 19:05 becomes 1905, the same clock-number form that getView reads
     * from HourlyForecast.time.
     */
    public HourlyAdapterWw (Context context, int textViewResourceId, ArrayList values, long sunrise, long sunset) {
        super(context, textViewResourceId, values);
        items = values;
        this.context = context;
        Date date = WeatherUtils.getDate(sunrise);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        startTime = Long.parseLong(sdf.format(date));
        endTime = Long.parseLong(sdf.format(WeatherUtils.getDate(sunset)));
    }

    /**
     * Only the exact strings Snow and Rain are replaced by localized text; any other condition,
     * including null, is returned unchanged.
     */
    private String localize(String condition) {
        if ("Snow".equals(condition)) condition = context.getResources().getText(R.string.snow).toString();
        else if ("Rain".equals(condition)) condition = context.getResources().getText(R.string.rain).toString();
        return condition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row is inflated without a parent, and its three views are looked up once and
        // cached in a holder set as the row's tag; a recycled row reads that tag back instead.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.adapter_hourly, null);
            holder = new HourlyViewHolder();

            holder.timeView = (TextView) v.findViewById(R.id.txtHourlyOra);
            holder.tempView = (TextView) v.findViewById(R.id.txtHourlyTemp);
            holder.iconView = (ImageView) v.findViewById(R.id.txtHourlyImg);
            v.setTag(holder);
        }
        else {
            holder = (HourlyViewHolder) v.getTag();
        }

        // A null item skips binding, so a recycled row keeps whatever it showed before.
        HourlyForecast o = (HourlyForecast) items.get(position);
        if (o != null) {
            // The time is an HHmm number, so 930 shows as 9:30 and 1415 as 14:15; a one-digit
            // value shows as 00.00, and two-digit or longer-than-four values such as 45 are shown
            // as they are.
            String ora = Long.toString(o.time);
            if (ora.length()<2) ora = "00.00";
            else if (ora.length()==3) ora = ora.substring(0,1)+":"+ora.substring(1,3);
            else if (ora.length()==4) ora = ora.substring(0,2)+":"+ora.substring(2,4);

            holder.timeView.setText("h: "+ora);
            StringBuilder sb = new StringBuilder();
            // Precipitation is appended only when both amount and type are set, giving for example
            // "Rain: 2.5 mm" after the temperature and its unit.
            if (o.precipitation != null && o.precipitationType != null)
                sb.append(localize(o.precipitationType)).append(": ").append(o.precipitation).append(" mm");
            holder.tempView.setText(o.temperature+" "+o.temperatureUnit+" "+sb.toString());
            // Cloud icons (800-803) have a separate night variant at ten times the code
            if (o.iconId>799 && o.iconId<804){
                // The bounds are exclusive, so a forecast at exactly 1905 with sunset 1905 counts
                // as night, and code 801 looks up 8010.
                if (o.time>startTime && o.time < endTime)
                    holder.iconView.setImageResource(WeatherCache.getInstance(context).getIcon(o.iconId));
                else
                    holder.iconView.setImageResource(WeatherCache.getInstance(context).getIcon(10*o.iconId));
            }else{
                holder.iconView.setImageResource(WeatherCache.getInstance(context).getIcon(o.iconId));
            }
        }
        return v;
    }


}
