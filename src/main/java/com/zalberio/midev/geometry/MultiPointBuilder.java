/*
 * Accumulates positions in order and turns them into a multi-point: each withPoint call appends
 * one position to a single list and returns the builder for chaining, and build passes that list,
 * together with the spatial info given at construction, to a new MultiPoint.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.util.PublicAPI;

/**
 * Builder for ::IMultiPoint::
 */
@PublicAPI
public class MultiPointBuilder
{
  private final SpatialInfo m_spatialInfo;
  private final IDirectPositionList m_positions = new DirectPositionArray();

  //******************************
  // Constructors
  //******************************

  MultiPointBuilder(SpatialInfo spatialInfo)
  {
    m_spatialInfo = spatialInfo;
  } //MultiPointBuilder constructor

  //******************************
  // Public methods
  //******************************
  public MultiPointBuilder withPoint(DirectPosition position)
  {
    m_positions.add(position);
    return this;
  }//withPoint

  public MultiPointBuilder withPoint(double x, double y)
  {
    // The coordinates become a position through GeometryFactory.pos before being appended.
    m_positions.add(GeometryFactory.pos(x, y));
    return this;
  }//withPoint

  public MultiPointBuilder withPoint(String x, String y)
  {
    // The string coordinates go to GeometryFactory.pos as they are, so any parsing happens there.
    m_positions.add(GeometryFactory.pos(x, y));
    return this;
  }//withPoint

  public IMultiPoint build()
  {
    return new MultiPoint(m_spatialInfo, m_positions);
  } //build
}
