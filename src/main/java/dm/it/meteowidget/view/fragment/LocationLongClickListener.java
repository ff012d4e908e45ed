/*
 * Asks for confirmation before deleting a long-pressed saved location, using an alert with yes and
 * no buttons whose listeners either remove it or just close.
 */
package dm.it.meteowidget.view.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import dm.it.meteowidget.R;

class LocationLongClickListener implements AdapterView.OnItemLongClickListener {
    final LocationsFragment fragment;

    LocationLongClickListener(LocationsFragment locationsFragment) {
        fragment = locationsFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle(fragment.context.getResources().getString(R.string.app_name));
        builder.setMessage(fragment.context.getResources().getString(R.string.ask_delete_location));
        // The pressed position is captured now and used later as an index into fragment.locations.
        builder.setPositiveButton(fragment.context.getResources().getString(R.string.yes), new DeleteConfirmListener(this, i));
        builder.setNegativeButton(fragment.context.getResources().getString(R.string.no), new DeleteCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();

        // Returning false reports the long press as not consumed.
        return false;
    }
}
