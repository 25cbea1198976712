package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * An immutable calendar date with no time of day. Months are numbered 1 to 12. As milliseconds,
 * a date is the start of its day in UTC.
 */
@PublicAPI
public final class MIDate implements Serializable, Comparable<MIDate> {

    private final LocalDate m_date;

    /**
     * @param timeInMilliSeconds milliseconds since 1970-01-01T00:00Z; the time of day is dropped
     */
    public MIDate(final long timeInMilliSeconds) {
        // ofInstant floors to the day, so -1 ms gives 1969-12-31 and 86,399,999 gives 1970-01-01.
        m_date = LocalDate.ofInstant(Instant.ofEpochMilli(timeInMilliSeconds), ZoneOffset.UTC);
    }

    /**
     * @param month 1 to 12
     * @throws IllegalArgumentException if the fields do not form a valid date
     */
    public MIDate(final int year, final int month, final int day) {
        try {
            // Wrapped so callers see IllegalArgumentException, for example for February 30 or
            // month 13.
            m_date = LocalDate.of(year, month, day);
        } catch (final DateTimeException e) {
            throw new IllegalArgumentException("Invalid date " + year + "-" + month + "-" + day, e);
        }
    }

    public int getYear() {
        return m_date.getYear();
    }

    /**
     * @return 1 to 12
     */
    public int getMonth() {
        return m_date.getMonthValue();
    }

    public int getDay() {
        return m_date.getDayOfMonth();
    }

    /**
     * @return milliseconds since 1970-01-01T00:00Z to the start of this date in UTC
     */
    public long getTimeInMilliSeconds() {
        // Day count times 86,400,000: 1970-01-02 gives 86,400,000, and feeding that back to the
        // millisecond constructor gives an equal date.
        return m_date.toEpochDay() * MITime.MILLIS_PER_DAY;
    }

    @Override
    public int compareTo(final MIDate other) {
        // Order, equality and hash all follow the LocalDate, so they agree.
        return m_date.compareTo(other.m_date);
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof MIDate && m_date.equals(((MIDate) obj).m_date);
    }

    @Override
    public int hashCode() {
        return m_date.hashCode();
    }

    /**
     * @return the date as yyyy-MM-dd
     */
    @Override
    public String toString() {
        return m_date.toString();
    }
}
