/*
 * Cached time, temperature and icon views of one hourly row.
 */
package dm.it.meteowidget.model;

import android.widget.ImageView;
import android.widget.TextView;

public class HourlyViewHolder {
    TextView timeView;
    TextView tempView;
    ImageView iconView;
}
