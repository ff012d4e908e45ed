/*
 * Starts a new weather fetch when refresh is tapped, then hides the city search card and shows the
 * status card in its place.
 */
package dm.it.meteowidget.view.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final WeatherFragment fragment;

    RefreshClickListener(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshWeather();
        fragment.cardSearch.setVisibility(View.GONE);
        fragment.cardStatus.setVisibility(View.VISIBLE);
    }
}
