package dm.it.meteowidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import dm.it.meteowidget.widgets.Widget;

/**
 * Runs after the boot delay and refreshes the widgets with the same update broadcast the app
 * sends when its screens are left, using the context the receiver stored.
 */
class BootDelayedRunnable implements Runnable {
	final BootReceiver receiver;

	BootDelayedRunnable(BootReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		AppWidgetManager manager = AppWidgetManager.getInstance(receiver.context);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra("automaticWidgetSyncButtonClick", manager.getAppWidgetIds(new ComponentName(receiver.context, Widget.class)));
		receiver.context.sendBroadcast(intent);
	}
}
