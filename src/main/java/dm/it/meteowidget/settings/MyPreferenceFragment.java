/*
 * Shows the preference screen defined in the weather_prefs XML resource, which PreferenceFragment
 * loads and keeps in shared preferences.
 */
package dm.it.meteowidget.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import dm.it.meteowidget.R;

public class MyPreferenceFragment extends PreferenceFragment 
{
    @Override
    public void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.weather_prefs);
    }
}
