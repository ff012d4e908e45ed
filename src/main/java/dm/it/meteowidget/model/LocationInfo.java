/*
 * Mutable place description with city, country, region and time zone, tied to its owning
 * WeatherData.
 */
package dm.it.meteowidget.model;

public class LocationInfo {
    final WeatherData owner;
    public String city;
    public String country;
    public String region;
    public String timeZone;

    public LocationInfo(WeatherData owner) {
        this.owner = owner;
    }
}
