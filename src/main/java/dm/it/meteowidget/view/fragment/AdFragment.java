/*
 * Shows a banner ad in its own fragment layout. onCreateView inflates the view, and
 * onActivityCreated then builds and loads the ad request once that view exists. Pause, resume and
 * destroy are passed on to the AdView so it follows the fragment's lifecycle.
 */
package dm.it.meteowidget.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dm.it.meteowidget.R;

public class AdFragment extends Fragment {
    AdView adView;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        adView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("YOUR_TEST_DEVICE_ID").
                build();
        adView.loadAd(adRequest);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_ad, viewGroup, false);

    }

    /**
     * adView is set only in onActivityCreated, so the lifecycle methods skip the AdView call if it
     * is still unset.
     */
    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

}
