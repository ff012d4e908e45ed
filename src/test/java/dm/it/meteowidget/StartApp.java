package dm.it.meteowidget;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import dm.it.meteowidget.view.ActivityWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the app as Android would, under Robolectric, with the
 * device in Rome and the stub weather server behind the proxy, and prints what the main screen
 * shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.setUp();
        AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
        ActivityWeather activity = Robolectric.setupActivity(ActivityWeather.class);
        View screen = activity.findViewById(R.id.CardViewSatuts);
        AppHarness.idleUntil(() -> AppHarness.text(screen, R.id.location).length() > 0);

        System.out.println("Main screen: " + AppHarness.texts(screen));
        print("Forecast", (GridView) activity.findViewById(R.id.listForecast));
        print("Moon", (GridView) activity.findViewById(R.id.listLunarPhase));
    }

    private static void print(String title, GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            System.out.println(title + " " + (i + 1) + ": " + AppHarness.texts(adapter.getView(i, null, grid)));
        }
    }
}
