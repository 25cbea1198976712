package com.zalberio.midev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.index.rtree.RTree;
import com.zalberio.midev.index.rtree.RamBasedHelper;
import com.zalberio.midev.language.filter.GeometryOperator;

import org.junit.jupiter.api.Test;

class SpatialJoinCursorTest {

    private final SpatialInfo m_grid = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
    private final IFeatureMetadata m_metadata = new FeatureMetadata(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", m_grid));

    /**
     * The identity decorator reads geometry slot 0, which matches the envelope function of the
     * indexes below.
     */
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

    /** An index, two children per node, of 1 m squares whose lower-left corners are given. */
    private RamBasedHelper index(final double... lowerLeft) {
        final RamBasedHelper helper = new RamBasedHelper(2, 1);
        final RTree<IFeature> tree = new RTree<IFeature>(f -> f.getFeatureGeometry(0).getEnvelope(), helper);
        // Coordinates come in x, y pairs. An odd count makes lowerLeft[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < lowerLeft.length; i += 2) {
            final Feature feature = new Feature(m_metadata);
            feature.setFeatureGeometry(0, GeometryUtilities.convertToFeatureGeometry(
                    new Envelope(lowerLeft[i], lowerLeft[i + 1], lowerLeft[i] + 1, lowerLeft[i + 1] + 1, m_grid)));
            tree.add(feature);
        }
        return helper;
    }

    private int countJoined(final RamBasedHelper left, final RamBasedHelper right, final GeometryOperator op) {
        final SpatialJoinCursor<IFeature, IFeature> cursor =
                new SpatialJoinCursor<IFeature, IFeature>(left, m_decorator, m_metadata, "a", right, m_decorator, m_metadata, "b", op);
        int count = 0;
        while (cursor.hasNext()) {
            cursor.next();
            count++;
        }
        return count;
    }

    /** One big left square against a deep right index meets every right square. */
    @Test
    void joinsSingleLeafLeftIndexWithEveryRightSubtree() {
        final RamBasedHelper left = new RamBasedHelper(2, 1);
        final RTree<IFeature> tree = new RTree<IFeature>(f -> f.getFeatureGeometry(0).getEnvelope(), left);
        final Feature big = new Feature(m_metadata);
        big.setFeatureGeometry(0, GeometryUtilities.convertToFeatureGeometry(new Envelope(0, 0, 100, 100, m_grid)));
        tree.add(big);
        // Eight squares at two children per node make a tree several levels deep. All eight lie
        // inside the left square's 0..100 bounds.
        final RamBasedHelper right = index(10, 10, 20, 20, 30, 30, 40, 40, 50, 50, 60, 60, 70, 70, 80, 80);
        // 1 left square × 8 right squares = 8 intersecting pairs.
        assertEquals(8, countJoined(left, right, GeometryOperator.INTERSECTS));
    }

    /** Squares far apart are all disjoint, though their index bounds do not meet. */
    @Test
    void disjointJoinsPairsInNonOverlappingNodes() {
        // The square at 0..1 against the squares at 50 and 60 gives 1 × 2 = 2 pairs. A join that
        // descended only into node bounds that meet would find none of them.
        assertEquals(2, countJoined(index(0, 0), index(50, 50, 60, 60), GeometryOperator.DISJOINT));
        // 2 × 2 = 4, and all four pairs are disjoint.
        assertEquals(4, countJoined(index(0, 0, 2, 2), index(50, 50, 60, 60), GeometryOperator.DISJOINT));
    }
}
