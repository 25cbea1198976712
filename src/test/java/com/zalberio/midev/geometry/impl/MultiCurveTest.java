package com.zalberio.midev.geometry.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.SpatialInfo;

import org.junit.jupiter.api.Test;

class MultiCurveTest {

    @Test
    void settingTheCopysRepresentativePointLeavesTheOriginalsAlone() throws Exception {
        final SpatialInfo si = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
        final MultiCurve original = new GeometryFactory(si).newMultiCurve(
            new DirectPositionArray(new DirectPosition(0, 0), new DirectPosition(10, 0)), GeometryType.LINE_STRING);
        original.setRepresentativePoint(new DirectPosition(2, 0));

        // The copy must not share the original's representative point: setting 8 on the copy
        // leaves the original at 2.
        final MultiCurve copy = original.getCopy();
        copy.setRepresentativePoint(new DirectPosition(8, 0));

        assertEquals(2, original.getRepresentativePoint().getX(), 1e-9);
        assertEquals(8, copy.getRepresentativePoint().getX(), 1e-9);
    }
}
