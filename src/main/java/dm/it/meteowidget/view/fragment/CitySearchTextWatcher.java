/*
 * Makes the progress bar visible on every text change in the city field; the before and after
 * hooks do nothing, and the parent dialog listener is only stored.
 */
package dm.it.meteowidget.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows the spinner while a city is typed; CitySelectListener hides it when one is picked.
 */
class CitySearchTextWatcher implements TextWatcher {
    final ProgressBar progressBar;
    final AddLocationDialogListener parent;

    CitySearchTextWatcher(AddLocationDialogListener addLocDiag, ProgressBar progressBar) {
        parent = addLocDiag;
        this.progressBar = progressBar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit, deletion included, shows the bar; this class never hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
