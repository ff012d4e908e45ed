/*
 * Builds the screen for choosing between two weather providers, whose choice is stored under
 * swa_set_provider as "ow" or "ww". onCreateView reads the saved value to set the starting radio
 * button and, for "ww", the stored API key. It then attaches listener objects to the save button,
 * the link text and both radio buttons, giving each this fragment plus the shared editor and views
 * they need.
 */
package dm.it.meteowidget.settings;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import dm.it.meteowidget.PrefKeys;
import dm.it.meteowidget.R;

public class ProviderSettingFragment extends Fragment
{
    WeatherPreferenceActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_provider, null);
        activity = (WeatherPreferenceActivity) getActivity();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        // A single editor is shared by the save and radio listeners, so their edits go through the
        // same instance. Whether and when each one commits is left to those listeners.
        final SharedPreferences.Editor sharedPreferencesEditor  = sharedPreferences.edit();
        String provider = sharedPreferences.getString("swa_set_provider", "ow");

        final LinearLayout worldLayout = (LinearLayout)view.findViewById(R.id.worldlayout);
        final RadioButton openButton = (RadioButton)view.findViewById(R.id.rdbOpen);
        final RadioButton worldButton  = (RadioButton)view.findViewById(R.id.rdbWorld);
        final EditText edtApi =  (EditText)view.findViewById(R.id.edtApi);
        Button btnSaveApi = (Button)view.findViewById(R.id.btnSaveApi);

        TextView txtWorldLink = (TextView)view.findViewById(R.id.txtWorldLink);

        // Any stored value other than "ww", including the "ow" default used when nothing is saved,
        // checks the open button. In that case the world layout and key field keep whatever state
        // the layout file gives them.
        if ("ww".equals(provider))
        {
            worldLayout.setVisibility(View.VISIBLE);
            worldButton.setChecked(true);
			edtApi.setText(sharedPreferences.getString(PrefKeys.WORLD_API_KEY, ""));
        }
        else
            openButton.setChecked(true);

		btnSaveApi.setOnClickListener(new ApiSaveListener(this, edtApi, sharedPreferencesEditor));
		txtWorldLink.setOnClickListener(new WorldLinkListener(this));

		openButton.setOnClickListener(new OpenRadioListener(this, openButton, sharedPreferencesEditor, worldLayout));
		worldButton.setOnClickListener(new WorldRadioListener(this, worldButton, sharedPreferencesEditor, edtApi, sharedPreferences, worldLayout));
		return view;
    }
}
