/*
 * Fills one grid cell per DailyForecast. It inflates a cell only when no recycled view is offered,
 * keeps its four child views in a ForecastViewHolder stored as the view's tag, and writes the
 * item's day name, description, temperature range and icon into them.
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

/**
 * Renders one DailyForecast per grid cell: day, description, "min / max unit" and icon.
 */
public class ForecastAdapter extends ArrayAdapter {

    Context context;
    ArrayList items;
    /**
     * Overwritten by every getView call, so it only refers to the cell being filled at that
     * moment.
     */
    ForecastViewHolder holder;

    public ForecastAdapter (Context context, int textViewResourceId, ArrayList values) {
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

            v = vi.inflate(R.layout.adpter_forecast, null);
            // The holder saves the four findViewById lookups each time this cell is recycled.
            holder = new ForecastViewHolder();

            holder.dayView = (TextView) v.findViewById(R.id.txtForecastDay);
            holder.descrView = (TextView) v.findViewById(R.id.txtForecastDescr);
            holder.tempView = (TextView) v.findViewById(R.id.txtForecastTemp);
            holder.iconView = (ImageView) v.findViewById(R.id.imgForecast);
            v.setTag(holder);
        }
        else {
            // A recycled view always carries a ForecastViewHolder, because only this method
            // creates the cells.
            holder = (ForecastViewHolder) v.getTag();
        }

        DailyForecast o = (DailyForecast) items.get(position);
        // A null item leaves the cell showing whatever it held before.
        if (o != null) {
            holder.dayView.setText(o.dayOfWeek);
            holder.descrView.setText(o.description);
            // Min 3, max 11 and "°C" give "3 / 11 °C".
            holder.tempView.setText(o.minTemp + " / " + o.maxTemp + " " + o.temperatureUnit);
            // The icon is looked up from the mapped weather id through WeatherCache.
            holder.iconView.setImageResource(WeatherCache.getInstance(context).getIcon(o.weatherId));
        }
        return v;
    }
}
