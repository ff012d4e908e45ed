/*
 * Lists saved city ids with their current weather. Creating the view, or saving after an add or
 * delete, shows a progress dialog and asks WeatherCache for all ids in one call.
 * LocationsWeatherCallback then stores the results, fills the list and closes the dialog through
 * handler. Within 180 seconds of a load, a new view reuses the stored results.
 */
package dm.it.meteowidget.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;

import dm.it.meteowidget.R;
import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.model.CityInfo;
import dm.it.meteowidget.model.LocationAdapter;
import dm.it.meteowidget.settings.WeatherPreferenceActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the saved locations with their current weather. locations holds the city ids,
 * stored as a JSON array under "locationsCode".
 */
public class LocationsFragment extends Fragment {
    Context context;
    private int retryCount = 0;
    /**
     * Time in seconds after which the next onCreateView loads again; 0 forces a load.
     */
    private long nextRefreshTime = 0L;
    private SharedPreferences prefs;
    /**
     * Replaced by each load or save; the handler dismisses whichever dialog is current.
     */
    ProgressDialog progressDialog;
    ListView listView;
    /**
     * Set by the suggestion list and read by the confirm button; null means nothing is picked.
     */
    CityInfo selectedLocation;
    ArrayList locations;
    /**
     * The weather of the locations last received, shown again by a view made within the 180
     * seconds.
     */
    ArrayList weatherList;
    /**
     * Created with the fragment, so its messages are handled on the thread that built it.
     */
    Handler handler = new DismissProgressHandler(this);


    /**
     * locationsCode is a comma-joined list with a trailing comma, e.g. "3169070,2643743,".
     * Results come back through LocationsWeatherCallback.
     */
    private void fetchWeather(String locationsCode) {
        // Null when the unit was never set; it is passed on as is.
        String tempUnit = prefs.getString("swa_temp_unit", null);


        WeatherCache.getInstance(getActivity()).getWeatherForLocations(locationsCode, tempUnit, new LocationsWeatherCallback(this));

    }

    /**
     * When no ids were stored, this does nothing: no dialog, no fetch and no list adapter. A
     * stored "[]" still shows the dialog and fetches with an empty string.
     */
    private void loadStoredLocations() {
        String locationsCode = prefs.getString("locationsCode", null);
        if (locationsCode != null) {

            try {
                JSONArray jarr = new JSONArray(locationsCode);
                locations = new ArrayList();
                String cityId = "";
                for (int n = 0; n < jarr.length(); n++) {
                    // For example, ["3169070","2643743"] gives cityId "3169070,2643743,".
                    cityId += jarr.getString(n) + ",";
                    locations.add((jarr.getString(n)));


                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle(getString(R.string.app_name));
                progressDialog.setMessage(context.getResources().getString(R.string.getting_data));
                progressDialog.show();

                fetchWeather(cityId);
            } catch (JSONException exc) {
                // Malformed stored JSON only prints the trace. The dialog is not shown yet, so
                // nothing is left waiting to close.
                exc.printStackTrace();
            }


        }
    }


    /**
     * Writes locations back as a JSON array, then reloads all of them. Each element is cast to
     * String, so the list must hold only strings. For example, ["3169070"] is stored as that array
     * and fetched as "3169070,".
     */
    final void saveAndRefresh() {
        JSONArray jLocations = new JSONArray();
        String locationsCode = "";
        try {
            for (int i = 0; i < locations.size(); i++) {
                jLocations.put(i, locations.get(i));
                locationsCode += (String) locations.get(i) + ",";
            }
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putString("locationsCode", jLocations.toString());
        // commit writes before it returns, so the stored list is up to date before the fetch
        // starts.
        prefsEditor.commit();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage(context.getResources().getString(R.string.getting_data));
        progressDialog.show();


        fetchWeather(locationsCode);


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_weather_locations, container, false);
         // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
         // fragment.
         setHasOptionsMenu(true);

        context = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        listView = (ListView) rootView.findViewById(R.id.weatherForecastList);

        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(new LocationLongClickListener(this));

        // Starts empty. loadStoredLocations replaces it when stored data exists; a view made again
        // within the 180 seconds keeps it.
        if (locations == null)
            locations = new ArrayList();

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.attachToListView(listView);
        fab.setOnClickListener(new AddLocationDialogListener(this));


        // reload at most every 180 seconds
        long currentTime = System.currentTimeMillis() / 1000;
        // For example, a first view at time 1000 loads and sets 1180. A view made at 1100 reuses
        // weatherList, and one made at 1200 loads again.
        if (nextRefreshTime < currentTime) {
            loadStoredLocations();
            nextRefreshTime = System.currentTimeMillis() / 1000 + 180;
        } else if (weatherList != null) {
            // If the earlier fetch has not answered yet, weatherList is null and the list stays
            // empty until the callback sets an adapter.
            listView.setAdapter(new LocationAdapter(context, R.layout.adapter_locations, weatherList));
        }


        return rootView;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.removeItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Forces a reload on the next view, so that changed settings such as the temperature
            // unit take effect.
            nextRefreshTime = 0;
            Intent intent = new Intent();
            intent.setClass(getActivity(), WeatherPreferenceActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
