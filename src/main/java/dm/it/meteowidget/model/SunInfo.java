/*
 * Sunrise and sunset held both as text and as long times, tied to the owning WeatherData.
 */
package dm.it.meteowidget.model;

public class SunInfo {
    final WeatherData owner;
    public String sunrise;
    public String sunset;
    public long sunriseTime;
    public long sunsetTime;

    public SunInfo(WeatherData owner) {
        this.owner = owner;
    }
}
