/*
 * On a click, if the OpenWeatherMap radio button is checked, stores "ow" as swa_set_provider,
 * commits it and hides the key panel; an unchecked button leaves everything as it was.
 */
package dm.it.meteowidget.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Chooses OpenWeatherMap ("ow"), which needs no key, so the key panel is hidden.
 */
class OpenRadioListener implements View.OnClickListener
{
    final ProviderSettingFragment fragment;
    final RadioButton openButton;
    final SharedPreferences.Editor editor;
    final LinearLayout worldLayout;

    OpenRadioListener(ProviderSettingFragment fragment, RadioButton openButton, SharedPreferences.Editor editor, LinearLayout worldLayout)
    {
        this.fragment = fragment;
        this.openButton = openButton;
        this.editor = editor;
        this.worldLayout = worldLayout;
    }

    @Override
    public void onClick(View v)
    {
        // Nothing is written unless the button is checked at click time.
        if (openButton.isChecked())
        {
            // WorldRadioListener writes "ww" to this same key, so the last checked button wins.
            editor.putString("swa_set_provider", "ow");
            editor.commit();
            worldLayout.setVisibility(View.GONE);
        }
    }
}
