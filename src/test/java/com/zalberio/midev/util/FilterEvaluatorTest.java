package com.zalberio.midev.util;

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

    /** A centroid-within filter is false, not an exception, for a feature with no geometry. */
    @Test
    void centroidWithinIsFalseForNullGeometry() {
        final SpatialInfo grid = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
        final IFeatureMetadata metadata = new FeatureMetadata(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", grid));
        final GeometryFilter filter = new GeometryFilter("Obj", GeometryOperator.CENTROID_WITHIN,
                GeometryUtilities.convertToFeatureGeometry(new Envelope(0, 0, 10, 10, grid)));
        assertFalse(FilterEvaluator.createFilterEvaluator(metadata, filter).evaluate(new Feature(metadata)));
    }
}
