/*
 * Writes the trimmed text of the key field to shared preferences under WORLD_API_KEY each time the
 * save view is clicked, committing at once.
 */
package dm.it.meteowidget.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import dm.it.meteowidget.PrefKeys;

/**
 * Saves the WorldWeatherOnline key typed in the provider screen.
 */
class ApiSaveListener implements View.OnClickListener
{
    final ProviderSettingFragment fragment;
    final EditText edtApi;
    final SharedPreferences.Editor editor;

    ApiSaveListener(ProviderSettingFragment fragment, EditText edtApi, SharedPreferences.Editor editor)
    {
        this.fragment = fragment;
        this.edtApi = edtApi;
        this.editor = editor;
    }

    @Override
    public void onClick(View v)
    {
        editor.putString(PrefKeys.WORLD_API_KEY, edtApi.getText().toString().trim());
        // commit writes synchronously, so the key is stored before onClick returns.
        editor.commit();
    }
}
