package dm.it.meteowidget.astro;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A civil date and time in the device's default time zone, reduced to a Julian day in UTC.
 */
public class CalendarDate {
    private static final double MILLIS_PER_DAY = 86400000.0;
    // Julian day of the Unix epoch, 1970-01-01 00:00 UTC.
    private static final double JD_UNIX_EPOCH = 2440587.5;

    private final double julianDay;

    /**
     * month runs 1-12. The zone's offset for that date, daylight saving included, is applied, so
     * 22:00 in Rome in July is 20:00 UTC. Out-of-range fields roll over (day 32 is the next
     * month's first).
     */
    public CalendarDate(int year, int month, int day, int hour, int minute, int second) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        julianDay = calendar.getTimeInMillis() / MILLIS_PER_DAY + JD_UNIX_EPOCH;
    }

    double julianDay() {
        return julianDay;
    }
}
