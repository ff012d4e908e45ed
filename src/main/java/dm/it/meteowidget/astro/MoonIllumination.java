package dm.it.meteowidget.astro;

/**
 * Lit fraction of the Moon's disc, from the low-precision lunar and solar series in Meeus,
 * Astronomical Algorithms (chapters 25, 47 and 48), truncated to their largest terms.
 */
public class MoonIllumination {
    private static final double KM_PER_AU = 149597870.7;

    // Periodic terms of the Moon's longitude and distance: multiples of D, M, M', F, then the
    // longitude (1e-6 degree) and distance (1e-3 km) coefficients.
    private static final int[][] LONGITUDE_TERMS = {
            {0, 0, 1, 0, 6288774, -20905355},
            {2, 0, -1, 0, 1274027, -3699111},
            {2, 0, 0, 0, 658314, -2955968},
            {0, 0, 2, 0, 213618, -569925},
            {0, 1, 0, 0, -185116, 48888},
            {0, 0, 0, 2, -114332, -3149},
            {2, 0, -2, 0, 58793, 246158},
            {2, -1, -1, 0, 57066, -152138},
            {2, 0, 1, 0, 53322, -170733},
            {2, -1, 0, 0, 45758, -204586},
            {0, 1, -1, 0, -40923, -129620},
            {1, 0, 0, 0, -34720, 108743},
            {0, 1, 1, 0, -30383, 104755},
            {2, 0, 0, -2, 15327, 10321},
            {0, 0, 1, 2, -12528, 0},
            {0, 0, 1, -2, 10980, 79661},
            {4, 0, -1, 0, 10675, -34782},
            {0, 0, 3, 0, 10034, -23210},
            {4, 0, -2, 0, 8548, -21636},
            {2, 1, -1, 0, -7888, 24208},
            {2, 1, 0, 0, -6766, 30824},
            {1, 0, -1, 0, -5163, -8379},
            {1, 1, 0, 0, 4987, -16675},
            {2, -1, 1, 0, 4036, -12831},
            {2, 0, 2, 0, 3994, -10445},
            {4, 0, 0, 0, 3861, -11650},
            {2, 0, -3, 0, 3665, 14403},
    };

    // Periodic terms of the Moon's latitude: multiples of D, M, M', F, then 1e-6 degree.
    private static final int[][] LATITUDE_TERMS = {
            {0, 0, 0, 1, 5128122},
            {0, 0, 1, 1, 280602},
            {0, 0, 1, -1, 277693},
            {2, 0, 0, -1, 173237},
            {2, 0, -1, 1, 55413},
            {2, 0, -1, -1, 46271},
            {2, 0, 0, 1, 32573},
            {0, 0, 2, 1, 17198},
            {2, 0, 1, -1, 9266},
            {0, 0, 2, -1, 8822},
            {2, -1, 0, -1, 8216},
            {2, 0, -2, -1, 4324},
            {2, 0, 1, 1, 4200},
            {2, 1, 0, -1, -3359},
    };

    private final double phaseAngle;

    public MoonIllumination(CalendarDate date) {
        phaseAngle = new Position(date.julianDay()).phaseAngle();
    }

    /**
     * k = (1 + cos i) / 2 as a rounded percentage: 0 at new moon, 50 near the quarters, 100 at
     * full moon (a little less when the Moon is well off the ecliptic).
     */
    public int illuminatedPercentage() {
        return (int) Math.round(50 * (1 + Math.cos(phaseAngle)));
    }

    /**
     * Moon's ecliptic longitude minus the Sun's at the given Julian day, in degrees 0-360: 0 at
     * new moon, 90 at first quarter, 180 at full moon, 270 at last quarter.
     */
    static double elongation(double julianDay) {
        return new Position(julianDay).elongation;
    }

    private static double normalize(double degrees) {
        double d = degrees % 360;
        return d < 0 ? d + 360 : d;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    /**
     * Geocentric Sun and Moon at one instant. UTC stands in for dynamical time: the ~70 s
     * difference moves the Moon by well under a tenth of a degree.
     */
    private static class Position {
        final double elongation;
        final double moonLatitude;
        final double moonDistance;
        final double sunDistance;

        Position(double julianDay) {
            double t = (julianDay - 2451545.0) / 36525;

            // Moon's mean longitude, mean elongation, Sun's and Moon's mean anomalies, argument of
            // latitude, and the eccentricity factor for terms involving M.
            double lp = 218.3164477 + 481267.88123421 * t - 0.0015786 * t * t;
            double d = 297.8501921 + 445267.1114034 * t - 0.0018819 * t * t;
            double m = 357.5291092 + 35999.0502909 * t - 0.0001536 * t * t;
            double mp = 134.9633964 + 477198.8675055 * t + 0.0087414 * t * t;
            double f = 93.2720950 + 483202.0175233 * t - 0.0036539 * t * t;
            double e = 1 - 0.002516 * t - 0.0000074 * t * t;

            double sumL = 0;
            double sumR = 0;
            for (int[] term : LONGITUDE_TERMS) {
                double arg = term[0] * d + term[1] * m + term[2] * mp + term[3] * f;
                double factor = Math.pow(e, Math.abs(term[1]));
                sumL += term[4] * factor * sin(arg);
                sumR += term[5] * factor * cos(arg);
            }
            double sumB = 0;
            for (int[] term : LATITUDE_TERMS) {
                double arg = term[0] * d + term[1] * m + term[2] * mp + term[3] * f;
                sumB += term[4] * Math.pow(e, Math.abs(term[1])) * sin(arg);
            }
            double moonLongitude = lp + sumL / 1e6;
            moonLatitude = sumB / 1e6;
            moonDistance = 385000.56 + sumR / 1000;

            // Sun: mean longitude plus the equation of the centre, less aberration.
            double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
            double ecc = 0.016708634 - 0.000042037 * t;
            double c = (1.914602 - 0.004817 * t) * sin(m) + (0.019993 - 0.000101 * t) * sin(2 * m)
                    + 0.000289 * sin(3 * m);
            double sunLongitude = l0 + c - 0.00569;
            sunDistance = KM_PER_AU * 1.000001018 * (1 - ecc * ecc) / (1 + ecc * cos(m + c));

            elongation = normalize(moonLongitude - sunLongitude);
        }

        /** Sun-Moon-Earth angle in radians: 0 at full moon, pi at new moon. */
        double phaseAngle() {
            double psi = Math.acos(cos(moonLatitude) * cos(elongation));
            return Math.atan2(sunDistance * Math.sin(psi),
                    moonDistance - sunDistance * Math.cos(psi));
        }
    }
}
