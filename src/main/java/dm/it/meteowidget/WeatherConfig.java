/*
 * Shared settings: cache entries live 900 seconds, and failed requests retry three times.
 */
package dm.it.meteowidget;

public class WeatherConfig {
	public static int maxEntries = 10;
	public static int initialIndex=0;
	public static String forecastType="Forecast";
	public static int maxRetries =3;
	public static int cacheSeconds=60*15;

}
