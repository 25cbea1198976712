package com.zalberio.midev.geometry.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

import org.junit.jupiter.api.Test;

class PreparedGeometryOperationSupportTest {

    private static IGeometry line(final CoordSys csys, final double x1, final double y1, final double x2, final double y2) {
        return new GeometryFactory(SpatialInfo.create(csys)).newMultiCurve(
            new DirectPositionArray(new DirectPosition(x1, y1), new DirectPosition(x2, y2)), GeometryType.LINE_STRING);
    }

    @Test
    void cachedSecondIsConvertedAgainForAFirstInAnotherCoordSys() {
        final CoordSysFactory factory = CoordSysFactory.getDefaultCoordSysFactory();
        final CoordSys wgs84 = factory.getCoordSys("epsg:4326");
        final CoordSys bng = factory.getCoordSys("epsg:27700");
        // The operation reports the first X of the second geometry, as it was handed over.
        final PreparedGeometryOperationSupport<Double> support = new PreparedGeometryOperationSupport<Double>(
            new IPreparedGeometryOperation<Double>() {
                // Both overloads return the same value, so the result does not depend on whether
                // the prepared or the plain path is taken.
                public Double doOperation(PreparedGeometry a, Geometry b, SpatialInfo si) {
                    return b.getCoordinate().x;
                }
                public Double doOperation(Geometry a, Geometry b, SpatialInfo si) {
                    return b.getCoordinate().x;
                }
            });
        final IGeometry second = line(wgs84, -1, 52, -0.5, 52.5);

        // Both geometries are in WGS84, so the second is handed over unconverted and its first X
        // is still -1.
        assertEquals(-1, support.doOperation(line(wgs84, -2, 51, -1.5, 51.5), second), 1e-9);
        // The expected X is the second line reprojected to British National Grid; a cached WGS84
        // conversion would still report -1 and fail.
        assertEquals(JTSGeometryConvertor.convert(second.getCopy(bng)).getCoordinate().x,
                     support.doOperation(line(bng, 400000, 200000, 450000, 250000), second), 1e-6);
    }
}
