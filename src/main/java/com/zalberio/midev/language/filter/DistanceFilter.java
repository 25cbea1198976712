package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which selects the rows whose geometry is within, or beyond, a distance of a search geometry.
 *
 * @see DistanceFilterCapability
 */
@PublicAPI
public final class DistanceFilter implements IFilter {

  /**
   * The geometry attribute name.
   */
  private final String m_geometryAttributeName;

  /**
   * The search geometry.
   */
  private final IFeatureGeometry m_searchGeometry;

  /**
   * The kind of distance test.
   */
  private final DistanceFilterType m_distanceFilterType;

  /**
   * The distance.
   */
  private final Length m_distance;

  /**
   * Class constructor.
   *
   * @param geometryAttributeName The geometry attribute name.
   * @param searchGeometry The search geometry.
   * @param distanceFilterType The kind of distance test.
   * @param distance The distance.
   */
  public DistanceFilter(String geometryAttributeName, IFeatureGeometry searchGeometry, DistanceFilterType distanceFilterType, Length distance) {
    // All four arguments go through the null check before any field is assigned.
    ArgumentValidator.assertNotNullReference("geometryAttributeName", geometryAttributeName);
    ArgumentValidator.assertNotNullReference("searchGeometry", searchGeometry);
    ArgumentValidator.assertNotNullReference("distanceFilterType", distanceFilterType);
    // The distance is a Length, so its unit travels with it; no sign or range check is made here.
    ArgumentValidator.assertNotNullReference("distance", distance);
    m_geometryAttributeName = geometryAttributeName;
    m_searchGeometry = searchGeometry;
    // The filter type decides whether the test is within or beyond the distance.
    m_distanceFilterType = distanceFilterType;
    m_distance = distance;
  }

  /**
   * Obtain the geometry attribute name.
   *
   * @return The geometry attribute name.
   */
  public String getGeometryAttributeName() {
    return m_geometryAttributeName;
  }

  /**
   * Obtain the search geometry.
   *
   * @return The search geometry.
   */
  public IFeatureGeometry getSearchGeometry() {
    return m_searchGeometry;
  }

  /**
   * Obtain the kind of distance test.
   *
   * @return The kind of distance test.
   */
  public DistanceFilterType getDistanceFilterType() {
    return m_distanceFilterType;
  }

  /**
   * Obtain the distance.
   *
   * @return The distance.
   */
  public Length getDistance() {
    return m_distance;
  }


  /**
   * Unlike the attribute filters, this one reports spatial because it tests a geometry attribute
   * against a search geometry.
   */
  @Override
  public boolean isSpatial() {
    return true;
  }

}
