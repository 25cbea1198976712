package com.zalberio.midev.type;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class MIDateTimeTest {

    /**
     * A date and the date-time at its midnight compare equal, and both sort before a later time
     * that day.
     */
    @Test
    void dateComparesAsItsMidnight() {
        final MIDate date = new MIDate(2024, 3, 15);
        assertEquals(CompareResult.EQUAL, Compare.Compare(date, new MIDateTime(2024, 3, 15, 0, 0, 0.0)));
        assertEquals(CompareResult.LESS_THAN, Compare.Compare(date, new MIDateTime(2024, 3, 15, 0, 0, 0.001)));
        assertEquals(new MIDateTime(date, new MITime(0L)), new MIDateTime(date.getTimeInMilliSeconds()));
    }

    /**
     * Fields are months 1 to 12 and seconds with their fraction; a zoned value reads its fields
     * in its own zone.
     */
    @Test
    void fieldsAreReadBack() {
        final MIDateTime dt = new MIDateTime(1999, 12, 31, 23, 59, 59.5);
        assertEquals(12, dt.getMonth());
        assertEquals(59.5, dt.getSeconds(), 0.0);
        assertEquals(new MIDate(2000, 1, 1), new MIDate(dt.getTimeInMilliSeconds() + 500));
        final MIDateTimeZone tokyo = new MIDateTimeZone(dt.getTimeInMilliSeconds(), TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(1, tokyo.getDay());
        assertEquals(8, tokyo.getHour());
    }
}
