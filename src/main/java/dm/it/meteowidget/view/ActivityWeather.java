package dm.it.meteowidget.view;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import dm.it.meteowidget.R;
import dm.it.meteowidget.widgets.Widget;

/**
 * Class represents the main application window.
 */
public class ActivityWeather extends FragmentActivity {
    private WeatherPagerAdapter pagerAdapter;
    private ViewPager pager;

    public long lastSyncMillis = 0;
    public long lastStopMillis = 0;
    /**
     * Holds the most recently created activity.
     */
    private static ActivityWeather instance;

    /**
     * Use this method in order to send broadcast intent to all widgets
     */
    private void sendWidgetUpdateBroadcast() {
        AppWidgetManager mgr = AppWidgetManager.getInstance(this);
        // Collects every instance of the Widget provider, so all placed widgets are refreshed
        // together.
        int[] widgetIds = mgr.getAppWidgetIds(new ComponentName(this, Widget.class));

        // *********send intent to widget provider to refresh widget***********
        Intent position_intent = new Intent();
		/*put ids of the widgets which need to be updated*/
        position_intent.putExtra("automaticWidgetSyncButtonClick", widgetIds);
        position_intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(position_intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This layout is shared with ActivityHourlyWeather, and both rely on its R.id.pager.
        setContentView(R.layout.activity_home);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        instance = this;
        // setup the ViewPager
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new WeatherPagerAdapter(this.getSupportFragmentManager());
        FlurryAgent.setLogLevel(android.util.Log.ERROR);
        FlurryAgent.setLogEvents(false);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {

        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity directly, and super then still runs its own back
                // handling.
                finish();
                return super.onKeyDown(keycode, event);

        }
        return super.onKeyDown(keycode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every item, including settings and search, to
        // WeatherFragment.onOptionsItemSelected.
        return false;
    }

    @Override
    public void onPause() {
        // Widgets are refreshed each time the activity leaves the foreground, so changes made here
        // reach them. This runs before super.onPause.
        sendWidgetUpdateBroadcast();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
