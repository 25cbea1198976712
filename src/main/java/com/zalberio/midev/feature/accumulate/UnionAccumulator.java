/*
 * Supplies the aggregate geometry operation for the geometry accumulator base class: a Combine
 * bound to the given factory's spatial info.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.s2.Combine;

/**
 * Union accumulator.
 */
public class UnionAccumulator extends AbstractGeometryAccumulator {

    @Override
    protected IAggregatedOperation constructGeometryAccumulator(GeometryFactory geoFactory) {

        return new Combine(geoFactory.getSpatialInfo());
    }
}
