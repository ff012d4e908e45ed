/*
 * Receives the weather for the fragment's locations. It asks the handler to close the progress
 * dialog, keeps the results for views made within the refresh window and shows them through a new
 * adapter.
 */
package dm.it.meteowidget.view.fragment;

import android.os.Message;

import dm.it.meteowidget.LocationsListener;
import dm.it.meteowidget.R;
import dm.it.meteowidget.model.LocationAdapter;

import java.util.ArrayList;

class LocationsWeatherCallback implements LocationsListener {
    final LocationsFragment fragment;

    LocationsWeatherCallback(LocationsFragment locationsFragment) {
        fragment = locationsFragment;
    }

    @Override
    public void onWeatherReady(ArrayList weatherList) {
        fragment.handler.sendMessage(Message.obtain(fragment.handler, 0));

        fragment.weatherList = weatherList;
        fragment.listView.invalidate();
        fragment.listView.setAdapter(new LocationAdapter(fragment.context, R.layout.adapter_locations, weatherList));
    }
}
