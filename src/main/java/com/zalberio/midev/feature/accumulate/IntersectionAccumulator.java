/*
 * Supplies an intersection operation built from the geometry factory that the base class creates
 * for the first input's spatial info, leaving conversion, null handling and the result to the base
 * class.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.Intersection;

public final class IntersectionAccumulator extends AbstractGeometryAccumulator
{
  /**
   * Creates a new instance of IntersectionAccumulator.
   */
  public IntersectionAccumulator()
  {
  }

  /**
   * {@inheritDoc}
   */
  protected IAggregatedOperation constructGeometryAccumulator(
          final GeometryFactory geoFactory)
  {
    return new Intersection(geoFactory);
  }
}
