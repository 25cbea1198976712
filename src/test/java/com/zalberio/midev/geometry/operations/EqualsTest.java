package com.zalberio.midev.geometry.operations;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Curve;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class EqualsTest {

    private final GeometryFactory m_factory = new GeometryFactory(
        SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700")));

    /**
     * The values are taken as x,y pairs. An odd count throws ArrayIndexOutOfBoundsException at
     * xy[i + 1].
     */
    private static DirectPositionArray points(final double... xy) {
        final DirectPositionArray dpa = new DirectPositionArray();
        for (int i = 0; i < xy.length; i += 2) {
            dpa.add(new DirectPosition(xy[i], xy[i + 1]));
        }
        return dpa;
    }

    @Test
    void multiCurvesWithTheSameMembersInAnotherOrderAreEquivalent() {
        // The two members differ in point count, so a comparison that pairs members by position
        // would fail once they are swapped.
        final Curve shorter = m_factory.newCurve(points(0, 0, 1, 1), GeometryType.LINE_STRING);
        final Curve longer = m_factory.newCurve(points(0, 0, 1, 1, 2, 0), GeometryType.LINE_STRING);

        // equivalent must ignore the order of members.
        assertTrue(Equals.equivalent(m_factory.newMultiCurve(Arrays.asList(shorter, longer)),
                                     m_factory.newMultiCurve(Arrays.asList(longer, shorter))));
    }

    @Test
    void multiPolygonsWithTheSameMembersInAnotherOrderAreEquivalent() {
        // Rings are closed: the last point repeats the first.
        final Ring outer = m_factory.newRing(points(0, 0, 0, 10, 10, 10, 10, 0, 0, 0), GeometryType.LINE_STRING);
        final Ring hole = m_factory.newRing(points(2, 2, 2, 4, 4, 4, 4, 2, 2, 2), GeometryType.LINE_STRING);
        final Polygon plain = m_factory.newPolygon(outer);
        // Both polygons share the outer ring and differ only by the hole, so pairing by position
        // would mismatch them.
        final Polygon holed = m_factory.newPolygon(outer, Collections.singletonList(hole));

        assertTrue(Equals.equivalent(m_factory.newMultiPolygon(Arrays.asList(plain, holed)),
                                     m_factory.newMultiPolygon(Arrays.asList(holed, plain))));
    }
}
