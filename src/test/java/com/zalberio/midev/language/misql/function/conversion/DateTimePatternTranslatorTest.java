package com.zalberio.midev.language.misql.function.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class DateTimePatternTranslatorTest
{
    /** 2001-09-09 01:46:40.005 UTC */
    private static final Date DATE = new Date(1_000_000_000_005L);

    /** In upper case as in lower case, the second MM after the month means minutes. */
    @Test
    void readsSecondUpperCaseMmAsMinutes()
    {
        // The first MM is the month, 09; the MM after HH is the minute, 46.
        assertEquals("09/09/2001 01:46",
                new DateTimePatternTranslator().translate("MM/DD/YYYY HH:MM", Locale.US).format(DATE));
    }

    /** Upper-case HH with T is a 12-hour clock whose AM/PM shows as one letter. */
    @Test
    void readsUpperCaseTwelveHourClock()
    {
        // Adding 12 hours gives 13:46, which the 12-hour clock shows as 01 with P.
        assertEquals("09/09/2001 01:46 P", new DateTimePatternTranslator()
                .translate("MM/DD/YYYY HH:MM T", Locale.US).format(new Date(DATE.getTime() + 12 * 3600_000L)));
    }

    /** 5 ms is 0.005 s, so one fraction digit shows 0 and two show 00. */
    @Test
    void cutsMillisecondsAsAFraction()
    {
        // One translator is reused, so the second pattern's result must not depend on the first.
        DateTimePatternTranslator translator = new DateTimePatternTranslator();
        assertEquals("09/09/2001 01:46:40.0", translator.translate("mm/dd/yyyy hh:mm:ss.f", Locale.US).format(DATE));
        assertEquals("09/09/2001 01:46:40.00", translator.translate("mm/dd/yyyy hh:mm:ss.ff", Locale.US).format(DATE));
    }
}
