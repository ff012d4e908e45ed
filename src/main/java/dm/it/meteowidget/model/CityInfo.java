package dm.it.meteowidget.model;

/**
 * A city suggested by the search. id is the provider's city id, kept as text so that it can be
 * joined into a group request.
 */
public class CityInfo {
    public String id;
    private String cityName;
    private String country;
    private String state;
    private String lat;
    private String lon;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The city's id serves as its where-on-earth id.
     */
    public String getWoeid() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLong() {
        return lon;
    }

    /**
     * The text shown in the drop-down and put in the field when picked.
     */
    @Override
    public String toString() {
        return cityName + ", " + country;
    }
}
