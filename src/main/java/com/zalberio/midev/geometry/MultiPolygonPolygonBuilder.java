/*
 * Builds one polygon inside a multi-polygon. The ring builders opened by withOuterRing and
 * withInnerRing share this builder's PolygonContainer and are handed this builder. build then
 * makes a Polygon from the container's rings, gives it to the parent, and returns the parent so
 * chaining continues at the multi-polygon level.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.Polygon;

public class MultiPolygonPolygonBuilder implements IPolygonBuilder<MultiPolygonBuilder>
{
  private final SpatialInfo m_spatialInfo;
  private final PolygonContainer m_container;
  private final MultiPolygonBuilder m_parent;

  //******************************
  // Constructors
  //******************************
  MultiPolygonPolygonBuilder(SpatialInfo spatialInfo, MultiPolygonBuilder parent)
  {
    m_spatialInfo = spatialInfo;
    m_container = new PolygonContainer();
    m_parent = parent;
  } //MultiPolygonPolygonBuilder constructor

  //******************************
  // Public methods
  //******************************
  @Override
  public PolygonRingBuilder<MultiPolygonBuilder> withOuterRing()
  {
    // The true flag marks this ring as the outer ring, while withInnerRing passes false.
    return new PolygonRingBuilder<MultiPolygonBuilder>(m_spatialInfo, this, m_container, true);
  }//withOuterRing

  @Override
  public PolygonRingBuilder<MultiPolygonBuilder> withInnerRing()
  {
    return new PolygonRingBuilder<MultiPolygonBuilder>(m_spatialInfo, this, m_container, false);
  }//withInnerRing

  @Override
  public MultiPolygonBuilder build()
  {
    // The container is read at this point, so rings must be added through the ring builders before
    // build is called.
    m_parent.addPolygon(new Polygon(m_spatialInfo, m_container.getOuterRing(), m_container.getInnerRings()));
    return m_parent;
  } //build 
}
