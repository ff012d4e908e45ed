/*
 * On any broadcast it receives, stores the context and schedules a BootDelayedRunnable built
 * around this receiver. The runnable runs 90 seconds later on this receiver's Handler.
 */
package dm.it.meteowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

	Context context;
	Handler handler = new Handler();
	private Runnable delayedRunnable = new BootDelayedRunnable( this );

	@Override
	public void onReceive( Context context, Intent intent ) {
		this.context = context;
		Log.d("IVAN", "Post boot receiver");
		handler.postDelayed( delayedRunnable, 90000 );
	}

}
