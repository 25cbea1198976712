/*
 * Immutable int-valued feature key whose valueOf shares cached instances for 0 to 255 and creates
 * new ones otherwise.
 */
package com.zalberio.midev.feature;

/**
 * A feature key that is based on an int.
 */
public final class IntegerKey implements IKey {

    /**
     * Filled once by the static block, so valueOf(7) always returns the same KEYS[7] object.
     */
    private static final IntegerKey[] KEYS = new IntegerKey[ 256 ];

    static {
        for ( int i = 0; i < KEYS.length; ++i ) {
            KEYS[i] = new IntegerKey( i );
        }
    }

    private final int m_key;

    private IntegerKey( int key ) {
        m_key = key;
    }

    public int getKey() {
        return m_key;
    }

    @Override
    public String toString() {
        return Integer.toString( m_key );
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        // The exact class must match, so an IntegerKey never equals a LongKey holding the same
        // number.
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        IntegerKey that = (IntegerKey) o;

        if ( m_key != that.m_key ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return m_key;
    }


    /**
     * Negative values and values of 256 or more bypass the cache, so keys must be compared with
     * equals, not ==.
     */
    public static IntegerKey valueOf( int value ) {
        if ( value >= 0 && value < KEYS.length ) {
            return KEYS[value];
        }
        return new IntegerKey( value );
    }
}
