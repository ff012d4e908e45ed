/*
 * Dismisses the fragment's progress dialog, if one exists, when it gets a message with what 0;
 * LocationsWeatherCallback sends that once weather arrives. Other codes are ignored.
 */
package dm.it.meteowidget.view.fragment;

import android.os.Handler;
import android.os.Message;

class DismissProgressHandler extends Handler {
    final LocationsFragment fragment;

    DismissProgressHandler(LocationsFragment locationsFragment) {
        fragment = locationsFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:


                if (fragment.progressDialog != null)
                    fragment.progressDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
