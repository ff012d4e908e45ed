/*
 * Drives the settings through WeatherPreferenceActivity. The first test goes from the main
 * screen's settings menu item to the general preferences. It then goes through the hub fragment,
 * whose buttons open the general, theme and provider screens. The second test checks the provider
 * screen. Its radio buttons write the provider preference and show or hide the key panel. The key
 * is saved trimmed, the link opens a browser view, and pausing the activity broadcasts a widget
 * update. hub, open and shown run pending fragment transactions before they look a fragment up;
 * otherwise they would read the previous screen.
 */
package dm.it.meteowidget.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import dm.it.meteowidget.PrefKeys;
import dm.it.meteowidget.R;
import dm.it.meteowidget.view.ActivityWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsItemOpensThePreferencesAndTheHubOpensEachScreen() {
        ActivityWeather main = Robolectric.setupActivity(ActivityWeather.class);
        // clickMenuItem runs the options-item handler; the intent it started is then used to build
        // a new activity, so the screen it names is the one checked.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        WeatherPreferenceActivity general = Robolectric.buildActivity(WeatherPreferenceActivity.class, started).setup().get();
        // List preferences are checked by their entry values, the strings saved in the
        // preferences, not by their displayed labels.
        assertArrayEquals(new String[] {"y", "n"}, ((ListPreference) general.findPreference("swa_current_position")).getEntryValues());
        assertArrayEquals(new String[] {"y", "n"}, ((ListPreference) general.findPreference("swa_current_position_gcd")).getEntryValues());
        assertArrayEquals(new String[] {"c", "f"}, ((ListPreference) general.findPreference("swa_temp_unit")).getEntryValues());

        WeatherPreferenceActivity activity = hub().get();
        assertTrue(shown(activity) instanceof WeatherSettingFragment);
        PreferenceFragment prefs = (PreferenceFragment) open(activity, R.id.btnGeneral);
        assertTrue(prefs instanceof MyPreferenceFragment);
        assertEquals("y", ((ListPreference) prefs.findPreference("swa_hide_neterr")).getEntryValues()[0]);
        prefs = (PreferenceFragment) open(activity, R.id.btnTheme);
        assertTrue(prefs instanceof MyPreferenceThemeFragment);
        assertEquals("w", ((ListPreference) prefs.findPreference("swa_customCTB")).getEntryValues()[0]);
        assertEquals("y", ((ListPreference) prefs.findPreference("swa_show_feelslike")).getEntryValues()[0]);
        assertTrue(open(activity, R.id.btnWeather) instanceof ProviderSettingFragment);
    }

    @Test
    public void providerScreenChoosesTheProviderAndSavesTheKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The key is stored before the activity starts, so the key field can be checked for it
        // once the World option is picked.
        prefs.edit().putString(PrefKeys.WORLD_API_KEY, "stored").commit();
        ActivityController<WeatherPreferenceActivity> controller = hub();
        WeatherPreferenceActivity activity = controller.get();
        View screen = open(activity, R.id.btnWeather).getView();
        View panel = screen.findViewById(R.id.worldlayout);
        EditText key = (EditText) screen.findViewById(R.id.edtApi);
        assertEquals(View.GONE, panel.getVisibility());

        // Picking the World option writes "ww" at once, before any pause, and shows the panel with
        // the stored key already in the field.
        screen.findViewById(R.id.rdbWorld).performClick();
        assertEquals("ww", prefs.getString("swa_set_provider", null));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("stored", key.getText().toString());
        // Spaces around the typed key show that saving trims them.
        key.setText(" new-key ");
        screen.findViewById(R.id.btnSaveApi).performClick();
        assertEquals("new-key", prefs.getString(PrefKeys.WORLD_API_KEY, null));

        screen.findViewById(R.id.txtWorldLink).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Only the action and the host of the link are checked.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("www.worldweatheronline.com", browser.getData().getHost());

        // Going back to the other option writes "ow" and hides the panel again.
        screen.findViewById(R.id.rdbOpen).performClick();
        assertEquals("ow", prefs.getString("swa_set_provider", null));
        assertEquals(View.GONE, panel.getVisibility());

        // The update broadcast is sent on pause, so it is read only after pausing; it must be the
        // first broadcast the application recorded.
        controller.pause();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
    }

    private static ActivityController<WeatherPreferenceActivity> hub() {
        // EXTRA_SHOW_FRAGMENT makes PreferenceActivity open straight on the named fragment, here
        // the hub.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherPreferenceActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, WeatherSettingFragment.class.getName());
        return Robolectric.buildActivity(WeatherPreferenceActivity.class, intent).setup();
    }

    /** Clicks a hub button (coming back to the hub first, as back does) and returns what shows. */
    private static Fragment open(WeatherPreferenceActivity activity, int button) {
        // Popping an empty back stack does nothing, so this also works when the hub is already
        // showing.
        activity.getFragmentManager().popBackStackImmediate();
        activity.findViewById(button).performClick();
        // The click only commits a transaction; running it here puts the new fragment in place
        // before it is read.
        activity.getFragmentManager().executePendingTransactions();
        return shown(activity);
    }

    private static Fragment shown(WeatherPreferenceActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        // PreferenceActivity holds its fragment in the framework container whose id is named
        // "prefs"; the id is looked up by name because it is not a public constant.
        return activity.getFragmentManager().findFragmentById(activity.getResources().getIdentifier("prefs", "id", "android"));
    }
}
