package dm.it.meteowidget.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Same field set as LunarViewHolder: day, phase, percentage and icon views.
 */
public class ForecastViewHolder {
    TextView dayView;
    TextView phaseView;
    TextView percentView;
    ImageView iconView;
}
