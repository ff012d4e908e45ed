package dm.it.meteowidget.settings;

import android.view.View;

/**
 * Shows the weather provider screen in place of the hub; back returns to the hub.
 */
class WeatherButtonListener implements View.OnClickListener
{
    final WeatherSettingFragment fragment;

    WeatherButtonListener(WeatherSettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.activity.startPreferenceFragment(new ProviderSettingFragment(), true);
    }
}
