package com.zalberio.midev.geometry.operations.cartesian.contains;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;

import org.junit.jupiter.api.Test;

class PolygonContainsEdgeTest {

    private final GeometryFactory m_factory = new GeometryFactory(
        SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700")));

    /**
     * The arguments are flat x,y pairs; an odd count makes xy[i + 1] run past the end.
     */
    private static DirectPositionArray points(final double... xy) {
        final DirectPositionArray dpa = new DirectPositionArray();
        for (int i = 0; i < xy.length; i += 2) {
            dpa.add(new DirectPosition(xy[i], xy[i + 1]));
        }
        return dpa;
    }

    private IGeometry line(final double... xy) {
        return m_factory.newMultiCurve(points(xy), GeometryType.LINE_STRING);
    }

    @Test
    void edgeLeavingAConcavePolygonBetweenInsideEndpointsIsNotContained() {
        // A U shape: the notch between x=3 and x=7 reaches down to y=3.
        final IGeometry u = m_factory.newPolygon(
            points(0, 0, 0, 10, 3, 10, 3, 3, 7, 3, 7, 10, 10, 10, 10, 0, 0, 0), GeometryType.LINE_STRING);

        // Both ends lie in the arms, but at y=8 the segment crosses the notch between x=3 and x=7,
        // which is outside the polygon.
        assertFalse(CartesianContains.contains(u, line(1, 8, 9, 8)));
        // y=2 runs below the notch floor at y=3, so the whole segment stays inside.
        assertTrue(CartesianContains.contains(u, line(1, 2, 9, 2)));
    }

    @Test
    void edgesTouchingTheBoundaryFromInsideAreContained() {
        final IGeometry square = m_factory.newPolygon(points(0, 0, 0, 10, 10, 10, 10, 0, 0, 0), GeometryType.LINE_STRING);

        // These cover an end on a corner, a chord ending on two opposite edges, and a segment
        // lying along an edge.
        assertTrue(CartesianContains.contains(square, line(0, 0, 5, 5)));
        assertTrue(CartesianContains.contains(square, line(0, 5, 10, 5)));
        assertTrue(CartesianContains.contains(square, line(2, 0, 8, 0)));
        // This one leaves the square at x=10.
        assertFalse(CartesianContains.contains(square, line(5, 5, 12, 5)));
    }
}
