package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.time.LocalTime;

/**
 * An immutable time of day, to the millisecond. As milliseconds, a time is the count since
 * midnight.
 */
@PublicAPI
public final class MITime implements Serializable, Comparable<MITime> {

    /**
     * 86,400,000. Shared with MIDate and MIDateTime in this package.
     */
    static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

    private final long m_millis;

    /**
     * @param timeInMilliSeconds milliseconds since midnight, or since 1970-01-01T00:00Z; whole
     * days are dropped
     */
    public MITime(final long timeInMilliSeconds) {
        // floorMod keeps the result in [0, MILLIS_PER_DAY) for negatives too: -1 gives 86,399,999,
        // and 90,000,000 gives 3,600,000.
        m_millis = Math.floorMod(timeInMilliSeconds, MILLIS_PER_DAY);
    }

    /**
     * @param seconds seconds with a fraction, rounded to the millisecond
     * @throws IllegalArgumentException if a field is out of range
     */
    public MITime(final int hour, final int minute, final double seconds) {
        // Written as !(a && b) so that NaN seconds fail too.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || !(seconds >= 0.0 && seconds < 60.0)) {
            throw new IllegalArgumentException("Invalid time " + hour + ":" + minute + ":" + seconds);
        }
        // Rounding can carry: 10:59:59.9996 becomes 11:00:00.000. 23:59:59.9996 would reach
        // 86,400,000, so it is held at 86,399,999.
        m_millis = Math.min((hour * 3600L + minute * 60L) * 1000L + Math.round(seconds * 1000.0), MILLIS_PER_DAY - 1L);
    }

    public int getHour() {
        return (int) (m_millis / 3600000L);
    }

    public int getMinute() {
        return (int) (m_millis / 60000L % 60L);
    }

    /**
     * @return the seconds with their fraction
     */
    public double getSeconds() {
        return (m_millis % 60000L) / 1000.0;
    }

    /**
     * @return milliseconds since midnight
     */
    public long getTimeInMilliSeconds() {
        return m_millis;
    }

    @Override
    public int compareTo(final MITime other) {
        return Long.compare(m_millis, other.m_millis);
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof MITime && m_millis == ((MITime) obj).m_millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_millis);
    }

    /**
     * @return the time as HH:mm:ss with a fraction when there is one
     */
    @Override
    public String toString() {
        return LocalTime.ofNanoOfDay(m_millis * 1000000L).toString();
    }
}
