/*
 * Closes the delete-location dialog when its negative button is pressed, leaving the saved
 * locations unchanged.
 */
package dm.it.meteowidget.view.fragment;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final LocationLongClickListener parent;

    DeleteCancelListener(LocationLongClickListener locLngClckLst) {
        parent = locLngClckLst;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
