/*
 * Shows three buttons, General, Theme and Weather, each wired to its own listener object that
 * receives this fragment. The host is cast to WeatherPreferenceActivity and kept in the activity
 * field, so attaching this fragment to any other activity throws a ClassCastException.
 */
package dm.it.meteowidget.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dm.it.meteowidget.R;

public class WeatherSettingFragment extends Fragment
{
    WeatherPreferenceActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings, null);
        activity = (WeatherPreferenceActivity) getActivity();
        ((Button)view.findViewById(R.id.btnGeneral)).setOnClickListener( new GeneralButtonListener(this));
		((Button)view.findViewById(R.id.btnTheme)).setOnClickListener( new ThemeButtonListener(this));
		((Button)view.findViewById(R.id.btnWeather)).setOnClickListener( new WeatherButtonListener(this));
        return view;
    }
}
