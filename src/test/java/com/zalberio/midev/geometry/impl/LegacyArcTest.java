package com.zalberio.midev.geometry.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;

import org.junit.jupiter.api.Test;

class LegacyArcTest {

    @Test
    void envelopeOfArcWithNegativeBeginAngleCoversTheRightHalf() {
        // The coordinate system only supplies a SpatialInfo. The numbers are plain grid units.
        final SpatialInfo si = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
        final Rectangle rect = new Rectangle(si, new DirectPosition(0, 0), new DirectPosition(4, 2));
        // From -90 to 90 degrees the arc sweeps through 0, the right half of the ellipse in the
        // 4×2 rectangle. Its bounds are therefore x 2 to 4 and the full height, y 0 to 2.
        final LegacyArc arc = new LegacyArc(rect, new Angle(-90, AngularUnit.DEGREE), new Angle(90, AngularUnit.DEGREE));

        final Envelope env = arc.getEnvelope();
        assertEquals(2, env.getLLX(), 1e-9);
        assertEquals(0, env.getLLY(), 1e-9);
        assertEquals(4, env.getURX(), 1e-9);
        assertEquals(2, env.getURY(), 1e-9);
    }
}
