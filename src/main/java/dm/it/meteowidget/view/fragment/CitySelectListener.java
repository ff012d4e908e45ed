/*
 * Stores the suggestion picked in the add-city search field as the fragment's selectedLocation,
 * which the confirm button then adds to the saved list.
 */
package dm.it.meteowidget.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import dm.it.meteowidget.model.CityInfo;

class CitySelectListener implements AdapterView.OnItemClickListener {
    final ProgressBar progressBar;
    final AddLocationDialogListener parent;

    CitySelectListener(AddLocationDialogListener addLocDiag, ProgressBar progressBar) {
        parent = addLocDiag;
        this.progressBar = progressBar;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner is hidden once a suggestion is picked.
        progressBar.setVisibility(View.INVISIBLE);
        // The cast needs the suggestion adapter to hold a CityInfo at each position.
        parent.fragment.selectedLocation = (CityInfo) adapterView.getItemAtPosition(i);
    }
}
