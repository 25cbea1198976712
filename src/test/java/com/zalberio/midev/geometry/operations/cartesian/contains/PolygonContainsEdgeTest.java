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

import java.util.List;

import org.junit.jupiter.api.Test;

class PolygonContainsEdgeTest {

    private final GeometryFactory m_factory = new GeometryFactory(
        SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700")));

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

        assertFalse(CartesianContains.contains(u, line(1, 8, 9, 8)));
        assertTrue(CartesianContains.contains(u, line(1, 2, 9, 2)));
    }

    @Test
    void edgesTouchingTheBoundaryFromInsideAreContained() {
        final IGeometry square = m_factory.newPolygon(points(0, 0, 0, 10, 10, 10, 10, 0, 0, 0), GeometryType.LINE_STRING);

        assertTrue(CartesianContains.contains(square, line(0, 0, 5, 5)));
        assertTrue(CartesianContains.contains(square, line(0, 5, 10, 5)));
        assertTrue(CartesianContains.contains(square, line(2, 0, 8, 0)));
        assertFalse(CartesianContains.contains(square, line(5, 5, 12, 5)));
    }

    @Test
    void edgeOutsideAConcaveHoleTouchingBothNotchTipsIsContained() {
        // The hole is a U shape whose notch, between x=8 and x=12, belongs to the polygon.
        final IGeometry polygon = m_factory.newPolygon(
            m_factory.newRing(points(0, 0, 0, 20, 20, 20, 20, 0, 0, 0), GeometryType.LINE_STRING),
            List.of(m_factory.newRing(points(5, 5, 5, 15, 8, 15, 8, 8, 12, 8, 12, 15, 15, 15, 15, 5, 5, 5),
                GeometryType.LINE_STRING)));

        assertTrue(CartesianContains.contains(polygon, line(8, 15, 12, 15)));
        assertFalse(CartesianContains.contains(polygon, line(5, 10, 8, 10)));
    }
}
