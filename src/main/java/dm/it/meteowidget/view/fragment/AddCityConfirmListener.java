package dm.it.meteowidget.view.fragment;

import android.app.Dialog;
import android.view.View;

class AddCityConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final AddLocationDialogListener parent;

    AddCityConfirmListener(AddLocationDialogListener addLocDiag, Dialog builderDiag) {
        parent = addLocDiag;
        dialog = builderDiag;
    }

    @Override
    public void onClick(View v) {
        // Without a picked suggestion the button does nothing and the dialog stays open. Only the
        // city id is stored.
        if (parent.fragment.selectedLocation != null) {
            parent.fragment.locations.add(parent.fragment.selectedLocation.id);

            parent.fragment.saveAndRefresh();

            dialog.dismiss();
        }
    }
}
