/*
 * Cached day, phase, percentage and icon views of one lunar row.
 */
package dm.it.meteowidget.model;

import android.widget.ImageView;
import android.widget.TextView;

public class LunarViewHolder {
    TextView dayView;
    TextView phaseView;
    TextView percentView;
    ImageView iconView;
}
