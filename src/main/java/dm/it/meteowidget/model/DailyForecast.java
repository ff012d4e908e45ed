package dm.it.meteowidget.model;

import java.util.ArrayList;

/**
 * One day of the forecast. date is "dd MM yyyy"; hourly holds that day's hours when the provider
 * gives them per day ("ww").
 */
public class DailyForecast {
    public String date;
    public String dayOfWeek;
    public String description;
    public int weatherId;
    public int minTemp;
    public int maxTemp;
    public String temperatureUnit;
    public String humidity;
    public String humidityUnit;
    public String precipitationType;
    public String precipitation;
    public ArrayList<HourlyForecast> hourly = new ArrayList<HourlyForecast>();
}
