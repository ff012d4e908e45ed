/*
 * Handles a failed WeatherService ("ww") weather request: it retries through requestWeatherWW with
 * the saved city, country, coordinates and units while weatherRetries is below maxRetries,
 * otherwise it resets the counter and passes null. The counter is the same static field the
 * WeatherApi retry handler uses.
 */
package dm.it.meteowidget;

import android.util.Log;

import com.android.volley.VolleyError;

import dm.it.meteowidget.location.WeatherErrorListener;

class WeatherRetryHandlerWw implements WeatherErrorListener {
   final WeatherCache cache;
   final WeatherListener listener;
   private String city;
   private String country;
   private String lat;
   private String lon;
   private String units;

   WeatherRetryHandlerWw(WeatherCache cache, String city, String country, String lat, String lon, String units, WeatherListener listener) {
      this.cache = cache;
      this.city = city;
      this.country = country;
      this.lat = lat;
      this.lon = lon;
      this.units = units;
      this.listener = listener;
   }

   @Override
   public void onWeatherError(VolleyError error) {
      if (WeatherCache.weatherRetries < WeatherConfig.maxRetries) {
         Log.d("GlobalVarSingleton", "weather error, retry n " + WeatherCache.weatherRetries);
         ++WeatherCache.weatherRetries;
         this.cache.requestWeatherWW(this.city, this.country, this.lat, this.lon, this.units, this.listener);
      } else {
         Log.d("GlobalVarSingleton", "no data updated, return null");
         // Reset before the callback, so a request started from inside it begins with the full
         // retry budget.
         WeatherCache.weatherRetries = 0;
         this.listener.onWeatherReady(null);
      }

   }
}
