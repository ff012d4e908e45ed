package dm.it.meteowidget.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's position from the fixes the location providers already hold; it starts no
 * new fix.
 */
public class LocationProvider {
    private final LocationManager locationManager;

    public LocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the newest last known fix among the enabled providers, or null when none has one.
     */
    public Location getLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
