package dm.it.meteowidget.model;

import java.io.Serializable;

/**
 * One forecast step. time is epoch seconds for "ow" and an HHmm number for "ww". Serializable,
 * because the list travels to the hourly screen as an Intent extra.
 */
public class HourlyForecast implements Serializable {
    public int weatherId;
    public int iconId;
    public String icon;
    public int temperature;
    public long time;
    public String temperatureUnit;
    public String description;
    public String precipitationType;
    public String precipitation;
}
