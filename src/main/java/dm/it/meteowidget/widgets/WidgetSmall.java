package dm.it.meteowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Provider for the small widget. It draws nothing itself; all layout work happens in the update
 * service it starts.
 */
public class WidgetSmall extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast triggers a full refresh before the base class dispatches it, whatever
        // its action.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        onUpdate(context, appWidgetManager,
                appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                        WidgetSmall.class.getName())));
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The service updates every instance of this provider through its ComponentName.
        context.startService(new Intent(context, WidgetSmall$UpdateServiceWidgetSmall.class));
    }

}
