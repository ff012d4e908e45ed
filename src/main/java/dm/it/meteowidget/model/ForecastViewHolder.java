package dm.it.meteowidget.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Day, description, temperature and icon views of one forecast row.
 */
public class ForecastViewHolder {
    TextView dayView;
    TextView descrView;
    TextView tempView;
    ImageView iconView;
}
