/*
 * Callback receiving a list of locations, or null after retries fail.
 */
package dm.it.meteowidget;

import java.util.ArrayList;

public interface LocationsListener {
	void onWeatherReady(ArrayList listaDidInsert);
}
