package dm.it.meteowidget.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the provider's page, where a key can be had, in the browser.
 */
class WorldLinkListener implements View.OnClickListener
{
    final ProviderSettingFragment fragment;

    WorldLinkListener(ProviderSettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.worldweatheronline.com/developer/")));
    }
}
