package dm.it.meteowidget.astro;

import android.content.Context;

import dm.it.meteowidget.R;

/**
 * Eight-step phase of the Moon for a calendar day: 0 new, 1 waxing crescent, 2 first quarter,
 * 3 waxing gibbous, 4 full, 5 waning gibbous, 6 last quarter, 7 waning crescent.
 */
public class MoonPhase {
    private static final int[] NAMES = {
            R.string.moon_new,
            R.string.moon_waxing_crescent,
            R.string.moon_first_quarter,
            R.string.moon_waxing_gibbous,
            R.string.moon_full,
            R.string.moon_waning_gibbous,
            R.string.moon_last_quarter,
            R.string.moon_waning_crescent,
    };

    private static final int[] ICONS = {
            R.drawable.moon_phase_0,
            R.drawable.moon_phase_1,
            R.drawable.moon_phase_2,
            R.drawable.moon_phase_3,
            R.drawable.moon_phase_4,
            R.drawable.moon_phase_5,
            R.drawable.moon_phase_6,
            R.drawable.moon_phase_7,
    };

    /**
     * date is "dd MM yyyy", e.g. "16 12 2026", in the device's time zone. A principal phase
     * (new, quarters, full) is returned for the day whose 24 hours around local noon contain it;
     * other days get the intermediate phase their noon elongation falls in. A malformed date
     * throws NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    public int moonPashe(String date) {
        String[] parts = date.split(" ");
        CalendarDate noon = new CalendarDate(Integer.parseInt(parts[2].trim()),
                Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim()), 12, 0, 0);
        double jd = noon.julianDay();

        double start = MoonIllumination.elongation(jd - 0.5);
        double end = MoonIllumination.elongation(jd + 0.5);
        if (end < start) {
            end += 360;
        }
        for (int quarter = 1; quarter <= 4; quarter++) {
            double target = quarter * 90;
            if (start < target && target <= end) {
                return (quarter * 2) % 8;
            }
        }
        return (2 * (int) (MoonIllumination.elongation(jd) / 90) + 1) % 8;
    }

    public String phaseName(Context context, int phase) {
        return context.getString(NAMES[phase]);
    }

    public int phaseIcon(int phase) {
        return ICONS[phase];
    }
}
