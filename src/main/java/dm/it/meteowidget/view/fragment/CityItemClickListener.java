/*
 * Saves a city picked from the search suggestions as the stored location in the default shared
 * preferences, where refreshWeather later reads cityName and region.
 */
package dm.it.meteowidget.view.fragment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import dm.it.meteowidget.model.CityInfo;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final WeatherFragment fragment;

    CityItemClickListener(WeatherFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        CityInfo city = (CityInfo) parent.getItemAtPosition(position);
        SharedPreferences.Editor edts = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit();
        edts.putString("woeid", city.getWoeid());
        edts.putString("cityName", city.getCityName());
        // The country is stored under the key "region", and refreshWeather passes that key's value
        // as the region.
        edts.putString("region", city.getCountry());
        edts.putString("longitude", city.getLong());
        edts.putString("latitude", city.getLat());
        // commit writes the values synchronously.
        edts.commit();

    }


}
