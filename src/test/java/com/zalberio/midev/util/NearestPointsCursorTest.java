package com.zalberio.midev.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;

import org.junit.jupiter.api.Test;

class NearestPointsCursorTest {

    /** For a target in another coordinate system, both points are in the target's, as their columns declare. */
    @Test
    void returnsPointsInTheTargetCoordSys() {
        final SpatialInfo lonLat = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326"));
        final SpatialInfo grid = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700"));
        final IFeatureMetadata metadata = new FeatureMetadata(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition("Obj", lonLat));
        final Feature feature = new Feature(metadata);
        feature.setFeatureGeometry(0, new Point(lonLat, new DirectPosition(0, 50)));
        final FeatureCollection collection = new FeatureCollection(metadata);
        collection.add(feature);
        final IFeature nearest = new NearestPointsCursor(new FeatureIteratorCursor(metadata.getAttributeDefinitions(), collection.iterator()),
                new Point(grid, new DirectPosition(500000, 200000)), "Obj", null, null).next();

        final IPoint table = ((IPoint) feature.getFeatureGeometry(0)).getCopy(grid.getCoordSys());
        assertEquals(table.getX(), ((IPoint) nearest.getFeatureGeometry("TablePoint")).getX(), 1e-3);
        assertEquals(500000, ((IPoint) nearest.getFeatureGeometry("GeometryPoint")).getX(), 1e-3);
    }
}
