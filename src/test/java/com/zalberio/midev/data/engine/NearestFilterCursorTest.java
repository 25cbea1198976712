package com.zalberio.midev.data.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.NearestFilterBuilder;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.FeatureIteratorCursor;

import org.junit.jupiter.api.Test;

class NearestFilterCursorTest {

    private final SpatialInfo m_lonLat = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326"));
    private final IFeatureMetadata m_metadata = new FeatureMetadata(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", m_lonLat));

    /** Nearest of the points at (x, 50), in that order, with the given filter. */
    private ICursor nearest(final NearestFilterBuilder builder, final double... xs) {
        final FeatureCollection collection = new FeatureCollection(m_metadata);
        for (final double x : xs) {
            final Feature feature = new Feature(m_metadata);
            feature.setFeatureGeometry(0, new Point(m_lonLat, new DirectPosition(x, 50)));
            collection.add(feature);
        }
        final ICursor cursor = new FeatureIteratorCursor(m_metadata.getAttributeDefinitions(), collection.iterator());
        return new NearestFilterCursor(cursor, new FilterSearch(new String[] { "Obj" }, builder.build(), null), m_metadata);
    }

    private NearestFilterBuilder near(final double x) {
        return NearestFilter.newBuilder("Obj", new Point(m_lonLat, new DirectPosition(x, 50))).maxDistance(new Length(0, LinearUnit.METER));
    }

    /** Within distance 0 the point met after a miss is found; entirely beyond it the nearest, not the first, is found. */
    @Test
    void zeroDistanceScansPastFeaturesThatCannotWin() {
        assertEquals(5, ((IPoint) nearest(near(5), 1, 5).next().getFeatureGeometry(0)).getX());
        assertEquals(3, ((IPoint) nearest(near(5).distanceType(DistanceFilterType.ENTIRELY_BEYOND), 1, 3).next().getFeatureGeometry(0)).getX());
    }

    /** The table point column holds its point in the coordinate system the column declares, the search point's. */
    @Test
    void returnsTablePointInItsDeclaredCoordSys() {
        final SpatialInfo grid = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
        final IPoint expected = new Point(m_lonLat, new DirectPosition(0, 50)).getCopy(grid.getCoordSys());
        final IPoint point = (IPoint) nearest(NearestFilter.newBuilder("Obj", new Point(grid, new DirectPosition(500000, 200000)))
                .tablePointColumn("TP"), 0).next().getFeatureGeometry("TP");
        assertEquals(expected.getX(), point.getX(), 1e-3);
    }
}
