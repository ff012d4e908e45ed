package dm.it.meteowidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * What the widget host does on updateAppWidget(ComponentName, views), which the widget services
 * call: the views go to every placed widget of that provider. Robolectric's own shadow only takes
 * widget ids. Named in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class AppWidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
