/*
 * Unit labels for pressure, speed and temperature that adapters append to values.
 */
package dm.it.meteowidget.model;

public class Units {
    public String pressureUnit;
    public String speedUnit;
    public String tempUnit;
    final WeatherData owner;

    public Units(WeatherData owner) {
        this.owner = owner;
    }
}
