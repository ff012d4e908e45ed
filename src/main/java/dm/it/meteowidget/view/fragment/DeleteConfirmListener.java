/*
 * When the delete dialog is confirmed, removes the long-pressed location from the fragment's list,
 * then saves and reloads.
 */
package dm.it.meteowidget.view.fragment;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final int position;
    final LocationLongClickListener parent;

    DeleteConfirmListener(LocationLongClickListener locLngClckLst, int index) {
        parent = locLngClckLst;
        position = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index was taken when the dialog opened. If it is past the list's end, nothing is
        // removed and only the dialog closes.
        if (position < parent.fragment.locations.size()) {
            parent.fragment.locations.remove(position);
            parent.fragment.saveAndRefresh();
        }
        dialog.dismiss();
    }
}
