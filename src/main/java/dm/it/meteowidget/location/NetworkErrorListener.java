/*
 * Callback through which getCityList reports any failure it catches.
 */
package dm.it.meteowidget.location;

public interface NetworkErrorListener {
    void onNetworkError(Throwable t);
}
