package com.zalberio.midev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.index.rtree.RTree;
import com.zalberio.midev.index.rtree.RamBasedHelper;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import org.junit.jupiter.api.Test;

class NearestFeatureCursorTest {

    private final SpatialInfo m_grid = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
    private final IFeatureMetadata m_metadata = new FeatureMetadata(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", m_grid));

    private final IFeatureDecorator<IFeature> m_decorator = new IFeatureDecorator<IFeature>() {
        @Override
        public IFeature getFeature(final IFeature feature) {
            return feature;
        }

        @Override
        public IFeatureGeometry getFeatureGeometry(final IFeature feature) {
            return feature.getFeatureGeometry(0);
        }
    };

    /** Squares of 10 m, 50 m, 500 m and 1000 m east of the search point. */
    private RamBasedHelper tree() {
        final RamBasedHelper helper = new RamBasedHelper(2, 1);
        final RTree<IFeature> tree = new RTree<IFeature>(f -> f.getFeatureGeometry(0).getEnvelope(), helper);
        for (final double east : new double[] { 10, 50, 500, 1000 }) {
            final Feature feature = new Feature(m_metadata);
            feature.setFeatureGeometry(0, GeometryUtilities.convertToFeatureGeometry(
                    new Envelope(500000 + east, 200000, 500000 + east + 10, 200010, m_grid)));
            tree.add(feature);
        }
        return helper;
    }

    /** Nearest 10 with the given type within 100 m. */
    private ICursor nearest(final DistanceFilterType type) {
        final NearestFilter filter = NearestFilter.newBuilder("Obj", new Point(m_grid, new DirectPosition(500000, 200005)))
                .maxDistance(new Length(100, LinearUnit.METER)).distanceType(type).maxCandidates(10).build();
        return new NearestFeatureCursor<IFeature>(tree(), m_decorator, m_metadata, new FilterSearch(new String[] { "Obj" }, filter, null), null);
    }

    private static int count(final ICursor cursor) {
        int count = 0;
        while (cursor.hasNext()) {
            cursor.next();
            count++;
        }
        return count;
    }

    /** With a limit, CENTROID_BEYOND finds the squares wholly beyond it, as ENTIRELY_BEYOND does. */
    @Test
    void centroidBeyondFindsFeaturesWhollyBeyondTheLimit() {
        assertEquals(2, count(nearest(DistanceFilterType.ENTIRELY_BEYOND)));
        assertEquals(2, count(nearest(DistanceFilterType.CENTROID_BEYOND)));
        assertEquals(2, count(nearest(DistanceFilterType.CENTROID_WITHIN)));
    }

    /** For a search point in another coordinate system, the table point is in the search point's, as its column declares. */
    @Test
    void returnsTablePointInTheSearchCoordSys() {
        final CoordSys lonLat = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326");
        final NearestFilter filter = NearestFilter.newBuilder("Obj", new Point(m_grid, new DirectPosition(500000, 200005)).getCopy(lonLat))
                .tablePointColumn("TP").build();
        final IFeature nearest = new NearestFeatureCursor<IFeature>(tree(), m_decorator, m_metadata, new FilterSearch(new String[] { "Obj" }, filter, null), null).next();
        final IPoint expected = new Point(m_grid, new DirectPosition(500010, 200005)).getCopy(lonLat);
        assertEquals(expected.getX(), ((IPoint) nearest.getFeatureGeometry("TP")).getX(), 1e-6);
    }

    /** A cursor that reports itself scrollable must step back after a next. */
    @Test
    void reportsScrollableOnlyIfItCanStepBack() {
        final ICursor cursor = nearest(DistanceFilterType.CENTROID_WITHIN);
        cursor.next();
        if (cursor.isScrollable()) {
            cursor.previous();
        }
    }
}
