package dm.it.meteowidget.model;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import dm.it.meteowidget.location.NetworkErrorListener;
import dm.it.meteowidget.location.WeatherApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests cities for an AutoCompleteTextView. The typed text is searched with
 * WeatherApi.getCityList on the filter's own thread; each row shows the city and its country.
 */
public class CitySearchAdapter extends ArrayAdapter implements Filterable, NetworkErrorListener {
    List cities;

    public CitySearchAdapter(Context context, List cityList) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        cities = cityList != null ? cityList : new ArrayList();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public Filter getFilter() {
        return new CityFilter(this);
    }

    /**
     * A failed search only leaves the suggestions empty.
     */
    @Override
    public void onNetworkError(Throwable t) {
        Log.d("CitySearchAdapter", "city search failed: " + t);
    }

    /**
     * Runs the search off the main thread and swaps in the result on it.
     */
    static class CityFilter extends Filter {
        final CitySearchAdapter adapter;

        CityFilter(CitySearchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null) {
                List found = WeatherApi.getCityList(constraint.toString(), adapter);
                results.values = found;
                results.count = found.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.count > 0) {
                adapter.cities = (List) results.values;
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }
}
