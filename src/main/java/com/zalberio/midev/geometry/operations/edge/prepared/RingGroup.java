package com.zalberio.midev.geometry.operations.edge.prepared;

import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.util.LegacyGeometryUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A structure that is used to hold the information about an outer polygon ring and all of
 * its inner rings.
 */
public final class RingGroup
		implements Serializable {
    private final IRing m_outerRing;
    private final List<IRing> m_innerRings;

    private RingGroup(final IRing outerRing,
                      final List<IRing> innerRings) {
        m_outerRing = outerRing;
        m_innerRings = innerRings;
    }

    /**
     * Get the outer ring of this ring group.
     *
     * @return The outer ring.
     */
    public IRing getOuterRing() {
        return m_outerRing;
    }

    /**
     * Get the inner rings of this ring group.
     *
     * @return The inner rings.
     */
    public List<IRing> getInnerRings() {
        return m_innerRings;
    }

    /**
     * Factory method for creating an instance of a ring group.
     *
     * @param geometry The source geometry for the ring group.
     * @param index    <code>true</code> if the rings should be indexed, <code>false</code> otherwise.
     *
     * @return A list of ring groups.
     */
    public static List<RingGroup> getInstance(final IGeometry geometry,
                                              final boolean index) {
        // A prepared geometry already holds its ring groups in its helper, so they are returned
        // from there and the index flag is ignored.
        if (geometry instanceof IPreparedGeometry) {
            return ((IPreparedGeometry) geometry).getHelper().getArea();
        } else {
            return create(geometry, index);
        }
    }

    private static List<RingGroup> create(IGeometry geometry, final boolean index) {
        // Only area geometries give ring groups; points and lines give an empty list.
        if (geometry.getDimension() != 2) {
            return Collections.emptyList();
        }

        // Legacy geometries are converted first so that the switch below sees the current geometry
        // types.
        geometry = LegacyGeometryUtilities.toNonLegacyGeometry(geometry);
        switch (geometry.getType()) {
            case RING:
                final IRing ring = getRing((IRing) geometry, index);
                // A bare ring becomes one group with no holes.
                return Collections.singletonList(new RingGroup(ring, Collections.<IRing>emptyList()));
            case POLYGON:
                return Collections.singletonList(toRingGroup((IPolygon) geometry, index));
            case MULTI_POLYGON:
                return toRingGroupList((IMultiPolygon) geometry, index);
            case MULTI_FEATURE_GEOMETRY:
                final IMultiFeatureGeometry multiFeatureGeometry = (IMultiFeatureGeometry) geometry;
                final List<RingGroup> result = new ArrayList<>();
                final Iterator<IMultiPolygon> i = multiFeatureGeometry.getMultiPolygonIterator();
                while (i.hasNext()) {
                    // Each multipolygon adds one group per polygon, in iteration order, into one
                    // flat list.
                    result.addAll(toRingGroupList(i.next(), index));
                }
                return result;
            default:
                // Any other type of dimension two gives no groups.
                return Collections.emptyList();
        }
    }

    private static List<RingGroup> toRingGroupList(final IMultiPolygon multiPolygon,
                                                   final boolean index) {
        final List<RingGroup> result = new ArrayList<>(multiPolygon.getPolygonCount());
        for (IPolygon p : multiPolygon) {
            result.add(toRingGroup(p, index));
        }
        return result;
    }

    /**
     * One group holds the polygon's exterior ring and its interior rings in iteration order; with
     * no holes the inner list is empty.
     */
    private static RingGroup toRingGroup(IPolygon polygon,
                                         final boolean index) {
        final IRing outerRing = getRing(polygon.getExteriorRing(), index);
        final List<IRing> innerRings = new ArrayList<>(polygon.getInteriorRingCount());
        final Iterator<IRing> i = polygon.getInteriorRingIterator();
        while (i.hasNext()) {
            innerRings.add(getRing(i.next(), index));
        }

        return new RingGroup(outerRing, innerRings);
    }

    private static IRing getRing(IRing ring, final boolean index) {
        // When indexing is asked for, each ring is prepared with an index so that later edge
        // queries on it can use that index.
        return index ? PreparedGeometryFactory.prepare(ring, true) : ring;
    }
}
