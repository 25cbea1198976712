package com.zalberio.midev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.filter.GeometryFilter;
import com.zalberio.midev.language.filter.GeometryOperator;

import org.junit.jupiter.api.Test;

class FilterEvaluatorTest {

    /**
     * EPSG:27700 is a projected grid in metres. Every envelope and geometry in these tests uses
     * it.
     */
    private final SpatialInfo m_grid = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
    private final IFeatureMetadata m_metadata = new FeatureMetadata(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", m_grid));

    /** Evaluates the operator against a box for a feature whose geometry is null. */
    private boolean evaluateOnNullGeometry(final GeometryOperator op) {
        final GeometryFilter filter = new GeometryFilter("Obj", op, GeometryUtilities.convertToFeatureGeometry(new Envelope(0, 0, 10, 10, m_grid)));
        // The feature is built from the metadata alone and is never given a geometry, so its "Obj"
        // slot is null when evaluated.
        return FilterEvaluator.createFilterEvaluator(m_metadata, filter).evaluate(new Feature(m_metadata));
    }

    /** A centroid-within filter is false, not an exception, for a feature with no geometry. */
    @Test
    void centroidWithinIsFalseForNullGeometry() {
        assertFalse(evaluateOnNullGeometry(GeometryOperator.CENTROID_WITHIN));
    }

    /** The other specialised operators follow the shared null rule: only DISJOINT is true. */
    @Test
    void withinIntersectsAndDisjointFollowTheNullRule() {
        assertFalse(evaluateOnNullGeometry(GeometryOperator.WITHIN));
        assertFalse(evaluateOnNullGeometry(GeometryOperator.INTERSECTS));
        // A missing geometry shares no point with the box, so DISJOINT is true and the other
        // operators are false.
        assertEquals(true, evaluateOnNullGeometry(GeometryOperator.DISJOINT));
    }
}
