package dm.it.meteowidget;

/**
 * Preference keys shared by the settings screens and the weather providers.
 */
public class PrefKeys {
	/**
	 * The WorldWeatherOnline API key the user saved for the "ww" provider.
	 */
	public static final String WORLD_API_KEY = "swa_world_api_key";
}
