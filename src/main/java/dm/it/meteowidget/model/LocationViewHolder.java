/*
 * Cached views of one location row, filled once when LocationAdapter inflates the row and then
 * reused through the row's tag.
 */
package dm.it.meteowidget.model;

import android.widget.ImageView;
import android.widget.TextView;

public class LocationViewHolder {
    TextView descrView;
    TextView locationView;
    TextView tempView;
    TextView tempMinView;
    TextView tempMaxView;
    TextView humidityView;
    ImageView iconView;
    TextView windSpeedView;
    TextView windDegView;
    TextView pressureView;
    TextView tempUnitView;
}
