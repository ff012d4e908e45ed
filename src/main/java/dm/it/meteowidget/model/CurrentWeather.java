/*
 * Mutable record of current conditions, bound when built to the WeatherData that owns it; fields
 * stay zero or null until something fills them.
 */
package dm.it.meteowidget.model;

public class CurrentWeather {
    final WeatherData owner;
    public int temperature;
    public int feelsLike;
    public int minTemp;
    public int maxTemp;
    public String description;
    public int iconId;
    public int weatherId;
    public String day;
    public String  timestamp;

    public CurrentWeather(WeatherData owner) {
        this.owner = owner;
    }
}
