/*
 * Supplies a convex hull operation built from the first input's spatial info; the base class
 * handles input conversion, null handling and the result.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.s2.ConvexHull;

public class ConvexHullAccumulator extends AbstractGeometryAccumulator
{
  protected IAggregatedOperation constructGeometryAccumulator(
          final GeometryFactory geoFactory)
  {
    return new ConvexHull(geoFactory.getSpatialInfo());
  }
}
