package dm.it.meteowidget.settings;

import android.view.View;

/**
 * Shows the general preferences in place of the hub; back returns to the hub.
 */
class GeneralButtonListener implements View.OnClickListener
{
    final WeatherSettingFragment fragment;

    GeneralButtonListener(WeatherSettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.activity.startPreferenceFragment(new MyPreferenceFragment(), true);
    }
}
