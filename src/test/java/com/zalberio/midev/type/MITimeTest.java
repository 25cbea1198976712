package com.zalberio.midev.type;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MITimeTest {

    /** Seconds that round up to sixty in the day's last minute stay within the day. */
    @Test
    void lastMinuteRoundingStaysInDay() {
        // 59.9996 rounds to 60.000 at milliseconds; the expected text holds it at 59.999 instead
        // of carrying to 24:00.
        MITime time = new MITime(23, 59, 59.9996);

        assertEquals(23, time.getHour());
        assertEquals("23:59:59.999", time.toString());
    }
}
