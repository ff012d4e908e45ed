/*
 * Wind speed, direction in degrees and a direction name, tied to its owning WeatherData.
 */
package dm.it.meteowidget.model;

public class Wind {
    final WeatherData owner;
    public int windSpeed;
    public int windDeg;
    public String directionName;

    public Wind(WeatherData owner) {
        this.owner = owner;
    }
}
