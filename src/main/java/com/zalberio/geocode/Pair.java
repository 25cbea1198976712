/*
 * Mutable, serializable holder for two values of independent types; InputParameter uses it to pair
 * an allowed value with its description.
 */
package com.zalberio.geocode;

import java.io.Serializable;

/**
 * Simple class that holds a pair of objects.
 */
public class Pair<V1, V2> implements Serializable {
    private V1 m_val1;
    private V2 m_val2;

    public Pair(V1 val1, V2 val2) {
        m_val1 = val1;
        m_val2 = val2;
    }

    public V1 getVal1() {
        return m_val1;
    }

    public void setVal1(V1 val1) {
        m_val1 = val1;
    }

    public V2 getVal2() {
        return m_val2;
    }

    public void setVal2(V2 val2) {
        m_val2 = val2;
    }

    public String toString() {
        // Joins both values with a comma and a space, printing null as "null".
        return m_val1 + ", " + m_val2;
    }
}
