package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * An immutable span of time in milliseconds.
 */
@PublicAPI
public final class MITimespan implements Serializable, Comparable<MITimespan> {

    private final long m_millis;

    /**
     * Any long is taken, negative included. The span is always in milliseconds.
     */
    public MITimespan(final long timespanInMilliSeconds) {
        m_millis = timespanInMilliSeconds;
    }

    public long getTimespanInMilliSeconds() {
        return m_millis;
    }

    @Override
    public int compareTo(final MITimespan other) {
        return Long.compare(m_millis, other.m_millis);
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof MITimespan && m_millis == ((MITimespan) obj).m_millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_millis);
    }

    /**
     * @return the span in milliseconds followed by "ms"
     */
    @Override
    public String toString() {
        // 1500 gives "1500ms", and -1 gives "-1ms".
        return m_millis + "ms";
    }
}
