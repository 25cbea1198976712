package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which relates two geometries of the same row: <code>left operator right</code>.
 *
 * @see GeometryJoinFilterCapability
 */
@PublicAPI
public final class GeometryJoinFilter implements IFilter {

  /**
   * The left geometry attribute name.
   */
  private final String m_leftAttributeName;

  /**
   * The geometry operator.
   */
  private final GeometryOperator m_geometryOperator;

  /**
   * The right geometry attribute name.
   */
  private final String m_rightAttributeName;

  /**
   * Class constructor.
   *
   * @param leftAttributeName The left geometry attribute name.
   * @param geometryOperator The geometry operator.
   * @param rightAttributeName The right geometry attribute name.
   */
  public GeometryJoinFilter(String leftAttributeName, GeometryOperator geometryOperator, String rightAttributeName) {
    // All three parts are required, so the getters never return null.
    ArgumentValidator.assertNotNullReference("leftAttributeName", leftAttributeName);
    ArgumentValidator.assertNotNullReference("geometryOperator", geometryOperator);
    ArgumentValidator.assertNotNullReference("rightAttributeName", rightAttributeName);
    m_leftAttributeName = leftAttributeName;
    m_geometryOperator = geometryOperator;
    m_rightAttributeName = rightAttributeName;
  }

  /**
   * Obtain the left geometry attribute name.
   *
   * @return The left geometry attribute name.
   */
  public String getLeftAttributeName() {
    return m_leftAttributeName;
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
   * Obtain the right geometry attribute name.
   *
   * @return The right geometry attribute name.
   */
  public String getRightAttributeName() {
    return m_rightAttributeName;
  }


  /**
   * Spatial even though both geometries come from the same row. Mixing it with non-spatial
   * operands needs the mixed-filter capability.
   */
  @Override
  public boolean isSpatial() {
    return true;
  }

}
