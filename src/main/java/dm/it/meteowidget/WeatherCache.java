package dm.it.meteowidget;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import dm.it.meteowidget.location.WeatherApi;
import dm.it.meteowidget.location.WeatherService;
import dm.it.meteowidget.model.WeatherData;

import java.util.ArrayList;

/**
 * Process-wide cache holding the last weather result and the last locations result. It keeps them
 * in static fields that the listener classes in this package read and write directly. Expiry
 * values are epoch seconds.
 */
public class WeatherCache {
	static private WeatherCache instance;
	static private RequestQueue requestQueue;
	static private Context appContext;
	static private String lastProvider="";

	/**
	 * Set to null before every network request, so it stays null while a request is in flight and
	 * after one fails.
	 */
	static WeatherData weatherData=new WeatherData();
	/**
	 * Epoch seconds. A value of 0 makes the next call fetch, whatever the key.
	 */
	static long weatherExpiry=0;
	static String lastWeatherKey="";
	/**
	 * One counter for both providers' retry handlers. It resets to 0 on success or after giving
	 * up.
	 */
	static int weatherRetries=0;
	
	/**
	 * Same pattern as the weather fields: nulled before each fetch, and kept for cacheSeconds
	 * after a non-null result.
	 */
	static ArrayList locations=new ArrayList();
	static int locationsRetries=0;
	static String lastLocationsKey="";
	static long locationsExpiry=0;


	private WeatherCache() {
	
	}

	/**
	 * Only the first caller's context is kept. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static WeatherCache getInstance(Context context) {
		if (instance == null) {
			// if there is no instance
			// available... create new one
			synchronized (WeatherCache.class) {
				if (instance == null) {
					Log.d("GlobalVarSingleton", "init Global Singleton");
					instance = new WeatherCache();
					// The queue is built on the application context, so it does not keep the
					// caller's context alive.
					requestQueue = Volley.newRequestQueue(context.getApplicationContext());
					weatherExpiry=0;
					locationsExpiry=0;
					lastWeatherKey="";
					// Kept for reading the provider preference in getWeather.
					appContext=context;
				}
			}
		}

		return instance;
	}

	/**
	 * The context kept by the first getInstance call, for code that reads preferences without
	 * one of its own.
	 */
	public static Context getContext() {
		return appContext;
	}
	
	/**
	 * Serves weather from the cache or fetches it from the provider chosen in preferences. The
	 * listener may be called synchronously with cached data, or later from the request's
	 * callbacks.
	 */
	public void getWeather(String city, String country,
			String lat, String lon, String units, WeatherListener listener){
		
		// With a provider other than "ow" or "ww", no request starts and the listener is never
		// called.
		String provider=PreferenceManager.getDefaultSharedPreferences(appContext).getString("swa_set_provider", "ow");
		Log.d("GlobalVarSingleton", provider);
		
		// Switching provider forces a refetch, because cached data came from the other provider's
		// request.
		if (!provider.equals(lastProvider)){
			weatherExpiry=0;
			lastProvider=provider;
		}
		
		// Compared in seconds, matching how the caching listeners compute the expiry.
		if(weatherExpiry<System.currentTimeMillis()/1000){
			Log.d("GlobalVarSingleton", "weather data not more valid, recall");
			// The key is recorded here, as the plain listeners set only the expiry; a failed fetch
			// leaves that expired, so the same call fetches again.
			lastWeatherKey=city+country+lat+lon+units;
			weatherData=null;
			if("ow".equals(provider)){
				requestWehater(city, country, lat, lon, units, new CachingWeatherListener(this, listener));
			} else if ("ww".equals(provider)){
				requestWeatherWW(city, country, lat, lon, units, new CachingWeatherWwListener(this, listener));
			}
		} else {
			// Parts are joined without separators, so city "A" + country "BC" gives the same key
			// as "AB" + "C".
			String key=city+country+lat+lon+units;
			if (key!=null){
				if (!key.equals(lastWeatherKey)){
					// The data of the last key goes with it, so a call with that key fetches again.
					weatherData=null;
					lastWeatherKey="";
					Log.d("GlobalVarSingleton", "weather data valid but different call, recall");
					if("ow".equals(provider)){
						requestWehater(city, country, lat, lon, units, new CachingWeatherListenerWithKey(this, key, listener));
					} else if ("ww".equals(provider)){
						requestWeatherWW(city, country, lat, lon, units, new CachingWeatherWwListenerWithKey(this, key, listener));
					}
				} else {
					Log.d("GlobalVarSingleton", "weather data valid");
					// Returns the cached object on the caller's thread without any network call.
					listener.onWeatherReady(weatherData);
				}
			} else {
				Log.d("GlobalVarSingleton", "no data, return");
			}
		}
	}

	/**
	 * Same expiry and key rules as getWeather, but with a single source and no provider check.
	 */
	public void getWeatherForLocations(String country, String term, LocationsListener listener){
		if(locationsExpiry<System.currentTimeMillis()/1000){
			Log.d("GlobalVarSingleton", "weathers data not more valid, recall");
			locations=null;
			// The key is recorded here, as in getWeather.
			lastLocationsKey=country+term;
			fetchLocations(country, term, new CachingLocationsListenerNoKey(this, listener));
		} else {
			String key=country+term;
			if (key!=null){
				if (!key.equals(lastLocationsKey)){
					locations=null;
					lastLocationsKey="";
					Log.d("GlobalVarSingleton", "weathers data valid but different call, recall");
					fetchLocations(country, term, new CachingLocationsListener(this, key,listener));
				} else {
					Log.d("GlobalVarSingleton", "weathers data valid");
					listener.onWeatherReady(locations);
				}
			} else {
				Log.d("GlobalVarSingleton", "no weathers data, return");
			}
		}
	}

	/**
	 * Maps a condition id to a drawable. Night ids come from openWeatherIdDN multiplying by 10:
	 * 800 at night becomes 8000 (mymoon). Only the 80x cloud ids have night entries, so 500 at
	 * night becomes 5000 and gets mynoicon.
	 */
	public int getIcon(int conditione) {
		int iconweather = R.drawable.mytemporale;
		switch(conditione){
            //Group 2xx: Thunderstorm
			case 200: iconweather = R.drawable.mytemporalelight; break;          /* 200 thunderstorm with light rain */
			case 201: iconweather = R.drawable.mytemporale; break;               /* 201 thunderstorm with rain */
			case 202: iconweather = R.drawable.mytemporale; break;               /* 202 thunderstorm with heavy rain */
			case 210: iconweather = R.drawable.mytemporalenorain; break;         /* 210 light thunderstorm */
			case 211: iconweather = R.drawable.mytemporale; break;               /* 211 thunderstorm */
			case 212: iconweather = R.drawable.mytemporale; break;               /* 212 thunderstorm heavy */
			case 221: iconweather = R.drawable.mytemporale; break;               /* 221 ragged thunderstorm */
			case 230: iconweather = R.drawable.mytemporalelight; break;          /* 230 thunderstorm with light drizzle */
			case 231: iconweather = R.drawable.mytemporale; break;               /* 231 thunderstorm with drizzle */
			case 232: iconweather = R.drawable.mytemporale; break;               /* 232 thunderstorm with heavy drizzle */
            //Group 30x: Drizzle
			case 300: iconweather = R.drawable.mydrizle; break;                  /* 300 light intensity drizzle */
			case 301: iconweather = R.drawable.mydrizle; break;                  /* 301 drizzle */
			case 302: iconweather = R.drawable.mydrizle; break;                  /* 302 heavy intensity drizzle */
			case 310: iconweather = R.drawable.mydrizle; break;                  /* 310 light intensity drizzle rain */
			case 311: iconweather = R.drawable.mydrizle; break;                  /* 311 drizzle rain */
			case 312: iconweather = R.drawable.mydrizle; break;                  /* 312 heavy intensity drizzle rain */
			case 313: iconweather = R.drawable.mysnowrain; break;                /* 313 shower rain and drizzle */
			case 314: iconweather = R.drawable.mysnowrain; break;                /* 314 heavy shower rain and drizzle */
			case 321: iconweather = R.drawable.myrain; break;                     /* 321 shower drizzle */
            //Group 5xx: Rain
			case 500: iconweather = R.drawable.myrain; break;                     /* 500 light rain */
			case 501: iconweather = R.drawable.myrain; break;                     /* 501 moderate rain */
			case 502: iconweather = R.drawable.myrain; break;                     /* 502 heavy intensity rain */
			case 503: iconweather = R.drawable.myrain; break;                     /* 503 very heavy rain */
			case 504: iconweather = R.drawable.myrain; break;                     /* 504 extreme rain */
			case 511: iconweather = R.drawable.myfreezingrain; break;         /* 511 freezing rain */
			case 520: iconweather = R.drawable.myrain; break;                     /* 520 light intensity shower rain */
			case 521: iconweather = R.drawable.myrain; break;                     /* 521 shower rain */
			case 522: iconweather = R.drawable.myrain; break;                     /* 522 heavy intensity shower rain */
			case 531: iconweather = R.drawable.myrain; break;                     /* 531 ragged shower rain */
            //Group 6xx: Snow
			case 600: iconweather = R.drawable.mysnow; break;                   /* 600 light snow */
			case 601: iconweather = R.drawable.mysnow; break;                   /* 601 snow */
			case 602: iconweather = R.drawable.mysnow; break;                   /* 602 heavy snow */
			case 611: iconweather = R.drawable.mysleetsnow; break;         /* 611 sleet */
			case 612: iconweather = R.drawable.mysleetsnow; break;              /* 612 shower sleet */
			case 615: iconweather = R.drawable.mysnowrain; break;               /* 615 light rain and snow */
			case 616: iconweather = R.drawable.mysnowrain; break;               /* 616 rain and snow */
			case 620: iconweather = R.drawable.myblowingsnow; break;            /* 620 light shower snow */
			case 621: iconweather = R.drawable.myblowingsnow; break;            /* 621 shower snow */
			case 622: iconweather = R.drawable.myblowingsnow; break;            /* 622 heavy shower snow */
            //Group 7xx: Atmosphere
			case 701: iconweather = R.drawable.myfoggy; break;       			  /* 701 mist */
			case 711: iconweather = R.drawable.myfoggy; break;                   /* 711 Smoke */
			case 721: iconweather = R.drawable.myhaze; break;                   /* 721 Haze */
			case 731: iconweather = R.drawable.mydust; break;              /* 731 sand/dust whirls */
			case 741: iconweather = R.drawable.myfoggy; break;                   /* 741 fog */
			case 751: iconweather = R.drawable.mydust; break;                   /* 751 sand */
			case 761: iconweather = R.drawable.mydust; break;                   /* 761 dust */
			case 762: iconweather = R.drawable.myvulcan; break;          		    /* 762 volcanic ash */
			case 771: iconweather = R.drawable.mycloud; break;                   /* 771 squalls */
			case 781: iconweather = R.drawable.mytornadoh; break;                   /* 781 tornado */
            //Group 800: Clear
			case 800: iconweather = R.drawable.mysun; break;                    /* 800 clear sky */
            //Group 80x: Clouds
			case 801: iconweather = R.drawable.mycloudy; break;                   /* 801 few clouds */
			case 802: iconweather = R.drawable.mycloud; break;                   /* 802 scattered clouds */
			case 803: iconweather = R.drawable.mymostlycloudy; break;                /* 803 broken clouds */
			case 804: iconweather = R.drawable.mycloudovercast; break;                   /* 804 overcast clouds */
            //Additional
			case 900: iconweather = R.drawable.mytornadoh; break;                   /* 900 tornado */
			case 901: iconweather = R.drawable.mytornadoh; break;                   /* 901 tropical storm */
			case 902: iconweather = R.drawable.mytornadoh; break;                   /* 902 hurricane */
			case 903: iconweather = R.drawable.mytemperature; break;                   /* 903 cold */
			case 904: iconweather = R.drawable.mytemperature; break;                   /* 904 hot */
			case 905: iconweather = R.drawable.mywindy; break;                   /* 905 windy */
			case 906: iconweather = R.drawable.mysleet; break;                   /* 906 hail */
            //Group 9xx: Extreme/Additional
			case 951: iconweather = R.drawable.mysun; break;                    /* 951 calm */
			case 952: iconweather = R.drawable.mywindy; break;                   /* 952 light breeze */
			case 953: iconweather = R.drawable.mywindy; break;                   /* 953 gentle breeze */
			case 954: iconweather = R.drawable.mywindy; break;                   /* 954 moderate breeze */
			case 955: iconweather = R.drawable.mywindyfresh; break;           /* 955 fresh breeze */
			case 956: iconweather = R.drawable.mygale; break;               /* 956 strong breeze */
			case 957: iconweather = R.drawable.mywindy; break;                   /* 957 high wind, near gale */
			case 958: iconweather = R.drawable.mygale; break;                  /* 958 gale */
			case 959: iconweather = R.drawable.mytornadoh; break;                   /* 959 severe gale */
			case 960: iconweather = R.drawable.mytemporale; break;         /* 960 storm */
			case 961: iconweather = R.drawable.mytornadoh; break;                   /* 961 violent storm */
			case 962: iconweather = R.drawable.mytornadoh; break;                   /* 962 hurricane */
            //Group 1000: Special Forecast
			case 1000: iconweather = R.drawable.myrainsun; break;  /* 1000 rain with sun */
            //Group 8000: Night variants
			case 8000: iconweather = R.drawable.mymoon; break;  /* 8000 clear night */
			case 8010: iconweather = R.drawable.mypartlynight; break;  /* 8010 partly cloudy night */
			case 8020: iconweather = R.drawable.mycloud; break;  /* 8020 mostly cloudy night */
			case 8030: iconweather = R.drawable.mycloud; break;  /* 8030 cloudy night */
			case 8040: iconweather = R.drawable.mycloudovercast; break;  /* 8040 overcast night */
			default:  iconweather = R.drawable.mynoicon; break;
	
		}
		return iconweather;

	}
	
	/**
	 * WeatherService.getWeather takes lon and lat first, unlike requestWehater.
	 */
	public void requestWeatherWW(final String city, final String country, final String lat, final String lon, final String units, final WeatherListener listener){
		// The retry handler keeps every parameter, so a retry repeats the same request and reports
		// to the same listener.
		WeatherService.getWeather(lon, lat, city, country, units, requestQueue, new WeatherResponseHandlerWw(this, listener), new WeatherRetryHandlerWw(this, city, country, lat, lon, units, listener));
		 
	}
	
	/**
	 * Each retry reuses the same country, term and listener through LocationsErrorListener.
	 */
	final void fetchLocations(final String country, final String term, final LocationsListener listener) {
		WeatherApi.getLocationsWeather(country, term, requestQueue, new LocationsResponseListener(this, listener), new LocationsErrorListener(this, country, term, listener));
		 
	}
		
	public void requestWehater(final String city, final String country, final String lat, final String lon, final String units, final WeatherListener listener){
		// The retry handler calls back into this method, so retries keep the same caching listener
		// and it is notified once.
		WeatherApi.getWeather(city, country, lat, lon, units, requestQueue, new WeatherResponseHandler(this, listener), new WeatherRetryHandler(this, city, country, lat, lon, units, listener));
		 
	}
	

}
