package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/**
 * An immutable instant, to the millisecond, with the time zone in which its fields are read.
 * Months are numbered 1 to 12. Values are ordered by instant.
 */
@PublicAPI
public final class MIDateTimeZone implements Serializable, Comparable<MIDateTimeZone> {

    private final long m_millis;
    private final TimeZone m_timeZone;

    /**
     * @param timeInMilliSeconds milliseconds since 1970-01-01T00:00Z
     * @param timeZone the zone in which the fields are read
     */
    public MIDateTimeZone(final long timeInMilliSeconds, final TimeZone timeZone) {
        m_millis = timeInMilliSeconds;
        // Cloned because TimeZone is mutable, so later changes to the caller's zone don't move
        // these fields.
        m_timeZone = (TimeZone) timeZone.clone();
    }

    private ZonedDateTime fields() {
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(m_millis), m_timeZone.toZoneId());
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
        return fields().getHour();
    }

    public int getMinute() {
        return fields().getMinute();
    }

    /**
     * @return the seconds with their fraction
     */
    public double getSeconds() {
        final ZonedDateTime zdt = fields();
        // Only whole milliseconds are stored, so the nanos are a multiple of 1,000,000: 12.345
        // seconds, never finer.
        return zdt.getSecond() + zdt.getNano() / 1.0e9;
    }

    /**
     * @return milliseconds since 1970-01-01T00:00Z
     */
    public long getTimeInMilliSeconds() {
        return m_millis;
    }

    @Override
    public int compareTo(final MIDateTimeZone other) {
        // Compares the instant alone, while equals also compares zone IDs. The same instant in two
        // zones compares as 0 but is not equal.
        return Long.compare(m_millis, other.m_millis);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof MIDateTimeZone)) {
            return false;
        }
        final MIDateTimeZone other = (MIDateTimeZone) obj;
        return m_millis == other.m_millis && m_timeZone.getID().equals(other.m_timeZone.getID());
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(m_millis) + m_timeZone.getID().hashCode();
    }

    /**
     * @return the fields and zone offset in ISO form
     */
    @Override
    public String toString() {
        // Shows the offset, not the zone ID.
        return fields().toOffsetDateTime().toString();
    }
}
