/*
 * Root of one location's weather, with every part created eagerly when the object is built. Most
 * parts receive this object as their owner; Atmosphere and the two lists do not. Because of this,
 * adapters read nested fields without null checks.
 */
package dm.it.meteowidget.model;

import java.util.ArrayList;

public class WeatherData {
    public CurrentWeather current = new CurrentWeather(this);
    public Wind wind = new Wind(this);
    public Atmosphere atmosphere = new Atmosphere();
    public ArrayList<DailyForecast> dailyForecasts = new ArrayList<DailyForecast>();
    public ArrayList hourlyForecasts = new ArrayList();
    public LocationInfo location = new LocationInfo(this);
    public SunInfo sun = new SunInfo(this);
    public Units units = new Units(this);
}
