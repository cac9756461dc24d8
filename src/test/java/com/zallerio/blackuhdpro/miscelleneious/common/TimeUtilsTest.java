/*
 * Checks TimeUtils parsing of guide times with zone offsets, and of import dates taken from
 * Date.toString under a foreign default zone and locale.
 */
package com.zallerio.blackuhdpro.miscelleneious.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void xmltvTimesAndImportDatesParse() throws Exception {
        assertEquals(Long.valueOf(1797390000000L), TimeUtils.toMillis("20261216030000 +0000"));
        // +0530 is five and a half hours ahead, so 08:30 there is 03:00 at zero offset, the same
        // instant as the line above.
        assertEquals(Long.valueOf(1797390000000L), TimeUtils.toMillis("20261216083000 +0530"));
        assertNull(TimeUtils.toMillis("2026-12-16 03:00"));

        // Import dates: today's local date from Date.toString(), whatever the zone and the language.
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
            Locale.setDefault(new Locale("pt", "BR"));
            // Parsed after the defaults change, so it is read as São Paulo time, three hours
            // behind UTC. 23:30 there is 02:30 of the next day in UTC, and the expected result
            // keeps the local day.
            Date lateEvening = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-16 23:30");
            assertEquals("2026-12-16", TimeUtils.formatDate(lateEvening.toString()));
        } finally {
            // Restoring in finally keeps the changed zone and locale from leaking into later
            // tests, even when an assertion fails.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
        assertNull(TimeUtils.formatDate("16/12/2026"));
    }
}
