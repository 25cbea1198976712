/*
 * Holds the rings gathered for one polygon: at most one outer ring, which must be set before it is
 * read, and any number of inner rings kept in the order they were added.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.Ring;

import java.util.ArrayList;
import java.util.List;

/**
 * Element bag for Polygon + inner rings
 *
 *
 */
class PolygonContainer {

    private Ring m_outerRing;
    private List<Ring> m_innerRings = new ArrayList<Ring>();

    void setOuterRing(final Ring outerRing) {
        if(m_outerRing != null) {
            throw new IllegalStateException("Attempt to add more than one outer ring to the polygon");
        }
        this.m_outerRing = outerRing;
    }

    void addInnerRing(final Ring innerRing) {
        m_innerRings.add(innerRing);
    }

    Ring getOuterRing() {
        if(m_outerRing == null) {
            throw new InvalidGeometryException("Outer ring cannot be null");
        }
        return m_outerRing;
    }

    List<Ring> getInnerRings() {
        // Returns the live list rather than a copy, so later addInnerRing calls show through it.
        return m_innerRings;
    }

}
