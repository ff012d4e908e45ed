/*
 * Turns each DailyForecast row into a moon entry: weekday, phase name, illuminated percentage and
 * phase icon. The phase comes from MoonPhase applied to the forecast's date string. The percentage
 * comes from parsing that same string into a CalendarDate and passing it to MoonIllumination.
 * Views are cached in a LunarViewHolder kept as the row tag.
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
import dm.it.meteowidget.WeatherUtils;
import dm.it.meteowidget.astro.CalendarDate;
import dm.it.meteowidget.astro.MoonIllumination;
import dm.it.meteowidget.astro.MoonPhase;

import java.util.ArrayList;

public class LunarAdapter extends ArrayAdapter {

    Context context;
    ArrayList items;
    LunarViewHolder holder;

    public LunarAdapter (Context context, int textViewResourceId, ArrayList values) {
        super(context, textViewResourceId, values);
        items = values;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.adapter_lunar, null);
            holder = new LunarViewHolder();

            holder.dayView = (TextView) v.findViewById(R.id.txtLunarPhaseDay);
            holder.phaseView = (TextView) v.findViewById(R.id.txtLunarPhase);
            holder.percentView = (TextView) v.findViewById(R.id.txtLunarPhasePerc);
            holder.iconView = (ImageView) v.findViewById(R.id.imgLunarPhase);
            v.setTag(holder);
        }
        else {
            holder = (LunarViewHolder) v.getTag();
        }

        DailyForecast o = (DailyForecast) items.get(position);
        if (o != null) {
            MoonPhase moonPhase = new MoonPhase();
            // moonPashe takes the raw date text, and this one phase value selects both the name
            // and the icon below.
            int phase = moonPhase.moonPashe(o.date);
            // Stays empty if parsing or the illumination calculation throws, and then the row
            // shows only "%".
            String percentage = "";
            try {
                // Expects day, month name and year as three space-separated parts; a string with
                // fewer parts throws, and the exception is caught below.
                String[] date = o.date.split(" "); // day, month name, year
                // getNumeroMese turns the month name into a number, and formatting it to two
                // digits then parsing it back gives the same int, so 3 stays 3; the last three
                // arguments are fixed at 22, 0 and 0.
                CalendarDate calendar = new CalendarDate(Integer.parseInt(date[2].trim()),
                        Integer.parseInt(String.format("%02d", WeatherUtils.getNumeroMese(date[1]))),
                        Integer.parseInt(date[0].trim()), 22, 0, 0);
                MoonIllumination moonIllumination = new MoonIllumination(calendar);
                int illumimatedPerc = moonIllumination.illuminatedPercentage();
                percentage = Integer.toString(illumimatedPerc);
            }catch (Exception e) {
                e.printStackTrace();
            }

            holder.dayView.setText(o.dayOfWeek);
            holder.phaseView.setText(moonPhase.phaseName(context, phase));
            // Two lines are reserved for the phase name on every bind, whether the row is new or
            // recycled.
            holder.phaseView.setLines(2);
            holder.percentView.setText(percentage + "%");
            holder.iconView.setImageResource(moonPhase.phaseIcon(phase));
        }
        return v;
    }
}
