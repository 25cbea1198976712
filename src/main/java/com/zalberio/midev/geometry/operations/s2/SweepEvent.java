/*
 * Base of the plane-sweep events: each event has a time position and an integer order, and
 * compareTo sorts first by time using PointComparator, then by order. Subclasses implement action,
 * which runs the event against a PlaneSweep and returns whether the event stays alive.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;

abstract class SweepEvent implements Comparable<SweepEvent> {
    //------------------------------------------------------------------------------
    //                   ENUMERATIONS, TYPEDEFS, CONSTANTS
    //                   NESTED CLASS DECLARATIONS & DEFINITIONS
    //------------------------------------------------------------------------------

    public enum Type {
        MULTI_START_EVENT(10),
        LINE_PROGRESS_EVENT(20),
        MULTI_END_EVENT(30);

        private final int m_value;

        Type(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    // PUBLIC INTERFACE -------------------------------------------------------
    public SweepEvent(int eventOrder) {
        // Placeholder time at negative infinity; because m_time is final, setTime later writes
        // into this same object.
        m_time = new DirectPosition(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        m_eventOrder = eventOrder;
    }

    public SweepEvent(DirectPosition time) {
        this(time, 0);
    }

    public SweepEvent(DirectPosition time, int eventOrder) {
        m_time = time;
        m_eventOrder = eventOrder;
    }

    public DirectPosition getTime() {
        return m_time;
    }

    /**
     * Writes into the held position object rather than replacing it; with the DirectPosition
     * constructors that object is the caller's.
     */
    public void setTime(DirectPosition time) {
        m_time.set(time);
    }

    public  int getEventOrder() {
        return m_eventOrder;
    }

    public void setEventOrder(int eventOrder)       {
        m_eventOrder = eventOrder;
    }

    
    public abstract boolean action(PlaneSweep sweep);

    
    public int compareTo(SweepEvent rhs) {
        // The time is the key attribute, watch out for identical times.
        int result = PointComparator.INSTANCE.compare(m_time, rhs.m_time);
        if (result == 0) {
            // with identical time, use the eventOrder.
            result = m_eventOrder - rhs.m_eventOrder;
        }
        return result;
    }

    // PRIVATE ATTRIBUTES -----------------------------------------------------
    private final DirectPosition m_time;

    private int m_eventOrder;
}
