package com.zalberio.midev.language.misql.function.aggregation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.language.misql.AttributeValueExpression;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IAggregatingExpression;

import org.junit.jupiter.api.Test;

class AggregateCentroidFunctionExpressionTest {

    /** A second initialization starts a new group, so its centroid holds only the second group's point. */
    @Test
    void initializationStartsAnEmptyGroup() {
        final SpatialInfo lonLat = SpatialInfo.create(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326"));
        final AllType geometry = new AllType(new Point(lonLat, new DirectPosition(0, 0)));
        final IAggregatingExpression centroid = (IAggregatingExpression) ExpressionFactory.createFunctionExpression(
                AggregateCentroidFunctionExpression.getMapInfoSQLFunctionSignatures()[0]);
        centroid.getChildren().add(new AttributeValueExpression("g", geometry));
        centroid.initializeAccumulators();
        centroid.accumulate(new AllType());
        geometry.setFeatureGeometry(new Point(lonLat, new DirectPosition(10, 10)));
        centroid.initializeAccumulators();
        centroid.accumulate(new AllType());
        final AllType result = new AllType();
        centroid.evaluate(result);
        assertEquals(10, ((IPoint) result.getFeatureGeometry()).getX());
    }
}
