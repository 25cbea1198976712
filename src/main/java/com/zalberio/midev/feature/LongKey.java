/*
 * Immutable long-valued feature key with the same caching scheme as IntegerKey, sharing instances
 * for 0 to 255.
 */
package com.zalberio.midev.feature;

/**
 * A feature key that is based on a long.
 */
public final class LongKey implements IKey {

    private static final LongKey[] KEYS = new LongKey[ 256 ];

    static {
        for (int i = 0; i < KEYS.length; ++i) {
            KEYS[i] = new LongKey(i);
        }
    }

    private final long m_key;

    private LongKey(long key) {
        m_key = key;
    }

    public long getKey() {
        return m_key;
    }

    @Override
    public String toString() {
        return Long.toString(m_key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LongKey longKey = (LongKey) o;

        return m_key == longKey.m_key;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones; for 5 the result is 5, the same as
        // Long.hashCode.
        return (int) (m_key ^ (m_key >>> 32));
    }

    public static LongKey valueOf(long value) {
        // The range check runs before the int cast, so the cast never truncates; -1 or 300 get a
        // fresh instance.
        if (value >= 0 && value < KEYS.length) {
            return KEYS[(int) value];
        }
        return new LongKey(value);
    }
}
