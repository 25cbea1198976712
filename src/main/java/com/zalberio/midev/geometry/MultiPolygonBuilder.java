/*
 * Assembles a multi-polygon through nested builders. withPolygon opens a child polygon builder
 * tied to this builder and its spatial info. The child's build calls addPolygon to append the
 * finished polygon, and build wraps the collected polygons, in the order their children finished,
 * in a MultiPolygon.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.geometry.impl.MultiPolygon;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.util.PublicAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for ::IMultiPolygon::
 */
@PublicAPI
public class MultiPolygonBuilder
{
  private final SpatialInfo m_spatialInfo;
  private List<Polygon> m_polygons = new ArrayList<Polygon>();

  //******************************
  // Constructors
  //******************************

  MultiPolygonBuilder(SpatialInfo spatialInfo)
  {
    m_spatialInfo = spatialInfo;
  } //MultiPolygonBuilder constructor

  //******************************
  // Public methods
  //******************************
  public IPolygonBuilder<MultiPolygonBuilder> withPolygon()
  {
    return new MultiPolygonPolygonBuilder(m_spatialInfo, this);
  } //withPolygon 

  //******************************
  // Package methods
  //******************************
  void addPolygon(Polygon polygon)
  {
    // Reached from MultiPolygonPolygonBuilder.build, which appends one polygon on each call.
    m_polygons.add(polygon);
  } //addPolygon

  public IMultiPolygon build()
  {
    return new MultiPolygon(m_spatialInfo, m_polygons);
  } //build
}
