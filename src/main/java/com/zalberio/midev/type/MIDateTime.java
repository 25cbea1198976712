package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * An immutable date and time of day with no time zone, to the millisecond. Months are numbered
 * 1 to 12. As milliseconds, the fields are read as UTC.
 */
@PublicAPI
public final class MIDateTime implements Serializable, Comparable<MIDateTime> {

    /**
     * Only the instant is stored. Every field is recomputed from it in UTC on each call.
     */
    private final long m_millis;

    /**
     * @param timeInMilliSeconds milliseconds since 1970-01-01T00:00Z
     */
    public MIDateTime(final long timeInMilliSeconds) {
        m_millis = timeInMilliSeconds;
    }

    public MIDateTime(final MIDate date, final MITime time) {
        // Date start plus time of day: 1970-01-02 with 01:00 gives 86,400,000 + 3,600,000 =
        // 90,000,000.
        m_millis = date.getTimeInMilliSeconds() + time.getTimeInMilliSeconds();
    }

    /**
     * @param month 1 to 12
     * @param seconds seconds with a fraction, rounded to the millisecond
     * @throws IllegalArgumentException if the fields do not form a valid date and time
     */
    public MIDateTime(final int year, final int month, final int day,
                      final int hour, final int minute, final double seconds) {
        // Validation is left to MIDate and MITime, so an invalid part throws
        // IllegalArgumentException. 23:59:59.9996 is held at 23:59:59.999.
        this(new MIDate(year, month, day), new MITime(hour, minute, seconds));
    }

    private LocalDateTime fields() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(m_millis), ZoneOffset.UTC);
    }

    public int getYear() {
        return fields().getYear();
    }

    /**
     * @return 1 to 12
     */
    public int getMonth() {
        return fields().getMonthValue();
    }

    public int getDay() {
        return fields().getDayOfMonth();
    }

    public int getHour() {
        return getTime().getHour();
    }

    public int getMinute() {
        return getTime().getMinute();
    }

    /**
     * @return the seconds with their fraction
     */
    public double getSeconds() {
        return getTime().getSeconds();
    }

    private MIDate getDate() {
        return new MIDate(m_millis);
    }

    private MITime getTime() {
        // MITime drops whole days with floorMod, so -1 ms reads as 23:59:59.999, matching getDay's
        // 1969-12-31.
        return new MITime(m_millis);
    }

    /**
     * @return milliseconds since 1970-01-01T00:00Z, reading the fields as UTC
     */
    public long getTimeInMilliSeconds() {
        return m_millis;
    }

    @Override
    public int compareTo(final MIDateTime other) {
        return Long.compare(m_millis, other.m_millis);
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof MIDateTime && m_millis == ((MIDateTime) obj).m_millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_millis);
    }

    /**
     * @return the date and time as yyyy-MM-dd HH:mm:ss with a fraction when there is one
     */
    @Override
    public String toString() {
        return getDate() + " " + getTime();
    }
}
