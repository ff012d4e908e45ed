/*
 * Treats every broadcast it receives as an update. onReceive looks up all widget IDs for this
 * provider class and calls onUpdate before the base handling, and onUpdate ignores the IDs and
 * just starts WeatherService.
 */
package dm.it.meteowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WidgetOnlyWeather extends AppWidgetProvider
{
	@Override public void onReceive( final Context context, final Intent intent )
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
		ComponentName thisWidget = new ComponentName( context.getPackageName(), WidgetOnlyWeather.class.getName() );
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds( thisWidget );
		onUpdate( context, appWidgetManager, appWidgetIds );
		// The base class still dispatches the intent, so an update broadcast that carries widget
		// IDs reaches onUpdate a second time.
		super.onReceive( context, intent );
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Intent intent = new Intent(context, WeatherService.class);
		context.startService(intent);
	}
}
