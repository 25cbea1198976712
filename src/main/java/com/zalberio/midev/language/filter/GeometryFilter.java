package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which relates the geometry of each row to a search geometry: <code>geometry operator searchGeometry</code>.
 *
 * @see GeometryFilterCapability
 */
@PublicAPI
public final class GeometryFilter implements IFilter {

  /**
   * The geometry attribute name.
   */
  private final String m_geometryAttributeName;

  /**
   * The geometry operator.
   */
  private final GeometryOperator m_geometryOperator;

  /**
   * The search geometry.
   */
  private final IFeatureGeometry m_searchGeometryArgument;

  /**
   * Class constructor.
   *
   * @param geometryAttributeName The geometry attribute name.
   * @param geometryOperator The geometry operator.
   * @param searchGeometryArgument The search geometry.
   */
  public GeometryFilter(String geometryAttributeName, GeometryOperator geometryOperator, IFeatureGeometry searchGeometryArgument) {
    // Only the name and the operator are checked. The search geometry may be null.
    ArgumentValidator.assertNotNullReference("geometryAttributeName", geometryAttributeName);
    ArgumentValidator.assertNotNullReference("geometryOperator", geometryOperator);
    m_geometryAttributeName = geometryAttributeName;
    // ALL is accepted as an operator here. The capability this filter needs then covers every
    // geometry operator.
    m_geometryOperator = geometryOperator;
    m_searchGeometryArgument = searchGeometryArgument;
  }

  /**
   * Create a filter which selects the rows whose geometry is disjoint from a search geometry.
   *
   * @param geometryAttributeName The geometry attribute name.
   * @param searchGeometry The search geometry.
   * @return The filter.
   */
  public static GeometryFilter disjointFilter(String geometryAttributeName, IFeatureGeometry searchGeometry) {
    // The factory methods only fix the operator. Null checks are left to the constructor.
    return new GeometryFilter(geometryAttributeName, GeometryOperator.DISJOINT, searchGeometry);
  }

  /**
   * Create a filter which selects the rows whose geometry touches a search geometry.
   *
   * @param geometryAttributeName The geometry attribute name.
   * @param searchGeometry The search geometry.
   * @return The filter.
   */
  public static GeometryFilter touchesFilter(String geometryAttributeName, IFeatureGeometry searchGeometry) {
    return new GeometryFilter(geometryAttributeName, GeometryOperator.TOUCHES, searchGeometry);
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
   * Obtain the geometry operator.
   *
   * @return The geometry operator.
   */
  public GeometryOperator getGeometryOperator() {
    return m_geometryOperator;
  }

  /**
   * Obtain the search geometry.
   *
   * @return The search geometry.
   */
  public IFeatureGeometry getSearchGeometryArgument() {
    return m_searchGeometryArgument;
  }


  /**
   * Always spatial. Mixing it with non-spatial operands in a logical filter needs the mixed-filter
   * capability.
   */
  @Override
  public boolean isSpatial() {
    return true;
  }

}
