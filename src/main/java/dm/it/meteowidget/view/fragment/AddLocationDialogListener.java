/*
 * Opens the add-city dialog when its view is clicked. The dialog holds a search field with city
 * suggestions, a spinner and a confirm button. Its listeners reach LocationsFragment through this
 * object's fragment field, and the picked city waits in fragment.selectedLocation until confirm
 * adds it.
 */
package dm.it.meteowidget.view.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;

import dm.it.meteowidget.R;
import dm.it.meteowidget.model.CitySearchAdapter;

class AddLocationDialogListener implements View.OnClickListener {
    final LocationsFragment fragment;

    AddLocationDialogListener(LocationsFragment locationsFragment) {
        fragment = locationsFragment;
    }

    @Override
    public void onClick(View v) {

        // Cleared first so that confirming this dialog without a pick cannot add a city picked in
        // an earlier one.
        fragment.selectedLocation = null;

        final Dialog dialog = new Dialog(fragment.context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_search_dialog);


        AutoCompleteTextView editCity = (AutoCompleteTextView) dialog.findViewById(R.id.edtCity);
        editCity.setAdapter(new CitySearchAdapter(fragment.context, null));

        ProgressBar bar_spinner = (ProgressBar) dialog.findViewById(R.id.spinner);
        // The same spinner also goes to the select listener, which hides it once a suggestion is
        // picked.
        editCity.addTextChangedListener(new CitySearchTextWatcher(this, bar_spinner));


        editCity.setOnItemClickListener(new CitySelectListener(this, bar_spinner));


        Button btnConf = (Button) dialog.findViewById(R.id.btnRefresh);
        btnConf.setOnClickListener(new AddCityConfirmListener(this, dialog));
        dialog.show();
    }
}
