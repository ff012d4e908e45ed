package dm.it.meteowidget.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import dm.it.meteowidget.WeatherCache;
import dm.it.meteowidget.WeatherListener;

import java.io.IOException;
import java.util.List;

/**
 * Names the place of a position fix off the main thread, as the Geocoder may wait on the network,
 * then asks for the weather of the first address (locality and country) on the main thread. A
 * lookup that fails or finds no place reports null to the listener, as a failed fetch does.
 */
public class GeocodedWeatherTask extends AsyncTask<Location, Void, List<Address>> {
    final Context context;
    final Geocoder geocoder;
    final String unit;
    final WeatherListener listener;

    public GeocodedWeatherTask(Context context, Geocoder geocoder, String unit, WeatherListener listener) {
        this.context = context;
        this.geocoder = geocoder;
        this.unit = unit;
        this.listener = listener;
    }

    @Override
    protected List<Address> doInBackground(Location... location) {
        try {
            return geocoder.getFromLocation(location[0].getLatitude(), location[0].getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        if (addresses != null && addresses.size() > 0) {
            WeatherCache.getInstance(context).getWeather(addresses.get(0).getLocality(), addresses.get(0).getCountryName(), null, null, unit, listener);
        } else {
            listener.onWeatherReady(null);
        }
    }
}
