/*
 * On a click, if the WorldWeatherOnline button is checked, stores "ww" as swa_set_provider,
 * commits, fills the key field from the saved WORLD_API_KEY and shows the key panel.
 */
package dm.it.meteowidget.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import dm.it.meteowidget.PrefKeys;

/**
 * Chooses WorldWeatherOnline ("ww") and shows the key panel with the key saved so far.
 */
class WorldRadioListener implements View.OnClickListener
{
    final ProviderSettingFragment fragment;
    final RadioButton worldButton;
    final SharedPreferences.Editor editor;
    final EditText edtApi;
    final SharedPreferences preferences;
    final LinearLayout worldLayout;

    WorldRadioListener(ProviderSettingFragment fragment, RadioButton worldButton, SharedPreferences.Editor editor, EditText edtApi, SharedPreferences preferences, LinearLayout worldLayout)
    {
        this.fragment = fragment;
        this.worldButton = worldButton;
        this.editor = editor;
        this.edtApi = edtApi;
        this.preferences = preferences;
        this.worldLayout = worldLayout;
    }

    @Override
    public void onClick(View v)
    {
        if (worldButton.isChecked())
        {
            editor.putString("swa_set_provider", "ww");
            // Committed before the panel is shown, so the provider is saved even if no key is ever
            // entered.
            editor.commit();
            // Refilling from preferences drops any unsaved text in the field; with no saved key
            // the field gets an empty string.
            edtApi.setText(preferences.getString(PrefKeys.WORLD_API_KEY, ""));
            worldLayout.setVisibility(View.VISIBLE);
        }
    }
}
