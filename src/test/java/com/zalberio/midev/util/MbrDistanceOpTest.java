package com.zalberio.midev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.LinearUnit;

import org.junit.jupiter.api.Test;

class MbrDistanceOpTest {

    private final SpatialInfo m_grid = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));

    /**
     * With the Cartesian model on a projected grid, the nearest points of two boxes are a corner of the base box and a
     * point on the other box's edge: [0,0 10,10] to [20,-5 30,15] is 10 m.
     */
    @Test
    void measuresFromCornerOfBaseBoxOnProjectedGrid() {
        final MbrDistanceOp op = new MbrDistanceOp(new Envelope(500000, 200000, 500010, 200010, m_grid), ComputationType.CARTESIAN);
        final double d = op.calculate(new Envelope(500020, 199995, 500030, 200015, m_grid)).getValue(LinearUnit.METER);
        // The y ranges overlap (199995..200015 covers 200000..200010), so the distance is the x
        // gap alone: 500020 − 500010 = 10 m.
        assertEquals(10.0, d, 1e-6);
    }
}
