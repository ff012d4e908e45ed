/*
 * Mutable holder of atmospheric readings, filled field by field with no checks.
 */
package dm.it.meteowidget.model;

public class Atmosphere {
    public float dewPoint;
    public int humidity;
    public int cloudiness;
    public float pressure;
    public int visibility;
}
