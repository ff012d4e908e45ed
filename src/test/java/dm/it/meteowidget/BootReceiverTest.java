/*
 * Sends the boot broadcast with one widget placed and a Rome fix set. It checks that no service
 * starts within 89 seconds and that the widget update service starts at 90. Once that service runs
 * against the stub server, the widget must show the city and the description held in
 * WeatherCache's report.
 */
package dm.it.meteowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import dm.it.meteowidget.widgets.Widget;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.setUp();
    }

    @Test
    public void refreshesThePlacedWidgetsNinetySecondsAfterBoot() throws Exception {
        AppHarness.setPosition(41.8947, 12.4839, "Rome", "Italy");
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget_normal);
        // Placing the widget may start services of its own; clearing them here means the empty
        // check below concerns the boot broadcast alone.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.runStartedService(Widget.UpdateServiceWidget.class);
        // Waits until every request, retries included, is finished, so the report compared below
        // is the final one.
        assertTrue(AppHarness.idleUntilNoRequests());
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals("Rome", AppHarness.text(widget, R.id.txtCity));
        assertEquals(AppHarness.report().current.description, AppHarness.text(widget, R.id.txtWeather));
    }
}
