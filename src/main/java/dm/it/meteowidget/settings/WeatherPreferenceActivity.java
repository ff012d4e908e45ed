/*
 * Settings screen for the widget, built on the older PreferenceActivity. onCreate loads the
 * preference XML unless the activity was started to show a fragment, and isValidFragment accepts
 * only WeatherSettingFragment. When the screen pauses, it broadcasts an app-widget update carrying
 * the ids of every Widget instance. onStart and onStop open and close a Flurry analytics session.
 */
package dm.it.meteowidget.settings;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import dm.it.meteowidget.R;
import dm.it.meteowidget.widgets.Widget;

@SuppressWarnings("deprecation")
public class WeatherPreferenceActivity extends PreferenceActivity {
    private SharedPreferences prefs;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String action = getIntent().getAction();
        // Lets the window draw behind the system bars on Lollipop and later, since older versions
        // lack this flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Flurry is set to log only errors and to skip event logging before onStart opens any
        // session.
        FlurryAgent.setLogLevel(Log.ERROR);
        FlurryAgent.setLogEvents(false);
        // Started with EXTRA_SHOW_FRAGMENT, the activity only hosts that fragment and has no
        // preference screen of its own to fill.
        if (getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT) != null)
            return;
        addPreferencesFromResource(R.xml.weather_prefs);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Preference button = getPreferenceScreen().findPreference("swa_current_position");
        Preference buttonSetUnit = getPreferenceScreen().findPreference("swa_temp_unit");
    }

    /**
     * The settings hub is the one fragment this activity may be started with.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return WeatherSettingFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onPause() {
        // Every pause collects the ids of all placed Widget instances and sends them in an update
        // broadcast under the automaticWidgetSyncButtonClick extra. The intent names no component,
        // so any receiver registered for that action may get it.
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] ids = manager.getAppWidgetIds(new ComponentName(this, Widget.class));
        Intent intent = new Intent();
        intent.putExtra("automaticWidgetSyncButtonClick", ids);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
        super.onPause();
    }

    @Override
    public void onStart(){
        super.onStart();
        // The session opened here is closed by onEndSession in onStop, so the two calls must stay
        // paired.
        FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop(){
        super.onStop();
        FlurryAgent.onEndSession(this);
        Log.d(WeatherPreferenceActivity.class.getSimpleName(), "onStop");
    }

}
