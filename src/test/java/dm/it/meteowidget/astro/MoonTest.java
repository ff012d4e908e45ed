/*
 * Checks the moon code against known dates: illumination at most 1 at the new moon and at least 99
 * at the full moon. It also checks the phase index moonPashe gives for a "dd MM yyyy" string: 0, 2
 * and 4 at the new moon, a week later and the full moon.
 */
package dm.it.meteowidget.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoonTest {

    @Test
    public void newAndFullMoonsOnKnownDates() {
        // New moon 11 January 2024, 11:57 UTC; full moon 25 January 2024, 17:54 UTC.
        assertTrue(new MoonIllumination(new CalendarDate(2024, 1, 11, 12, 0, 0)).illuminatedPercentage() <= 1);
        assertTrue(new MoonIllumination(new CalendarDate(2024, 1, 25, 18, 0, 0)).illuminatedPercentage() >= 99);
        assertEquals(0, new MoonPhase().moonPashe("11 01 2024"));
        assertEquals(2, new MoonPhase().moonPashe("18 01 2024"));
        assertEquals(4, new MoonPhase().moonPashe("25 01 2024"));
    }
}
