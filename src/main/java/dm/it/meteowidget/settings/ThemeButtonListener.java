package dm.it.meteowidget.settings;

import android.view.View;

/**
 * Shows the widget theme preferences in place of the hub; back returns to the hub.
 */
class ThemeButtonListener implements View.OnClickListener
{
    final WeatherSettingFragment fragment;

    ThemeButtonListener(WeatherSettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.activity.startPreferenceFragment(new MyPreferenceThemeFragment(), true);
    }
}
