/*
 * Closes the fragment's progress dialog on message 0, which showWeather and the weather callbacks
 * send; any other message code does nothing.
 */
package dm.it.meteowidget.view.fragment;

import android.os.Handler;
import android.os.Message;

class WeatherFragmentHandler extends Handler {
    final WeatherFragment fragment;

    WeatherFragmentHandler(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
        }
        }


    }
}
