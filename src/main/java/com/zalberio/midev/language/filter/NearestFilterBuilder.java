package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import org.apache.commons.lang3.ObjectUtils;

/**
 * A builder class for the <code>NearestFilter</code>.
 *
 * @see NearestFilter
 */
@PublicAPI
public final class NearestFilterBuilder {

  private final String m_geometryAttributeName;

  private final IFeatureGeometry m_searchGeometry;

  private Length m_distance;

  private Integer m_numberOfCandidates;

  private String m_distanceColumn;

  private LinearUnit m_returnedDistanceUnit;

  private String m_tablePointColumn;

  private String m_geometryPointColumn;

  private DistanceFilterType m_type;

  /**
   * Class constructor. Initializes the builder with the given geometry attribute and search
   * geometry.
   *
   * @param geometryAttributeName The geometry attribute.
   * @param searchGeometry The search geometry.
   */
  NearestFilterBuilder(String geometryAttributeName, IFeatureGeometry searchGeometry) {
    super();
    // One candidate is the default when maxCandidates is never called.
    m_numberOfCandidates = 1;
    m_distanceColumn = null;
    m_tablePointColumn = null;
    m_geometryPointColumn = null;
    m_geometryAttributeName = geometryAttributeName;
    m_searchGeometry = searchGeometry;
  }

  /**
   * Class constructor. Initializes the builder with property values from the given
   * <code>NearestFilter</code> instance.
   *
   * @param filter The instance from which the builder is initialized.
   */
  NearestFilterBuilder(NearestFilter filter) {
    super();
    m_geometryAttributeName = filter.getGeometryAttributeName();
    m_searchGeometry = filter.getSearchGeometry();
    m_distance = filter.getDistance();
    // The int getter is boxed into the Integer field, so the copy never holds null.
    m_numberOfCandidates = filter.getNumberOfCandidates();
    m_distanceColumn = filter.getDistanceColumnName();
    m_returnedDistanceUnit = filter.getReturnedDistanceUnit();
    m_tablePointColumn = filter.getTablePointColumnName();
    m_geometryPointColumn = filter.getGeometryPointColumnName();
    m_type = filter.getDistanceFilterType();
  }

  /**
   * Set the max distance from the search geometry.
   *
   * @param maxDistance The search distance.
   * @return This <code>NearestFilterBuilder</code> instance with maxDistance set to the given value.
   */
  public NearestFilterBuilder maxDistance(Length maxDistance) {
    m_distance = maxDistance;
    return this;
  }

  /**
   * Set the distance filter type.
   *
   * @param distanceType The distance filter type.
   * @return This <code>NearestFilterBuilder</code> instance with distance filter type set to the given value.
   */
  public NearestFilterBuilder distanceType(DistanceFilterType distanceType) {
    m_type = distanceType;
    return this;
  }

  /**
   * Set the maximum number of candidates to return.
   *
   * @param maxCandidates the maximum number of candidates to return. maxCandidates >= 1
   * @return This <code>NearestFilterBuilder</code> instance with max candidates value set to the given value.
   */
  public NearestFilterBuilder maxCandidates(int maxCandidates) {
    // Values below 1 are rejected here, so the count passed to NearestFilter is always at least 1.
    ArgumentValidator.assertNotOutOfRangeMinimum("maxCandidates", maxCandidates, 1.0);
    m_numberOfCandidates = maxCandidates;
    return this;
  }

  /**
   * Set the distance column.
   *
   * @param distanceColumn The distance column.
   * @return This <code>NearestFilterBuilder</code> instance with distanceColumn set to the given value.
   */
  public NearestFilterBuilder distanceColumn(String distanceColumn) {
    m_distanceColumn = distanceColumn;
    return this;
  }

  /**
   * Set the distance column unit.
   *
   * @param unit The unit of the distance column.
   * @return This <code>NearestFilterBuilder</code> instance with unit set to the given value.
   */
  public NearestFilterBuilder distanceUnit(LinearUnit unit) {
    m_returnedDistanceUnit = unit;
    return this;
  }

  /**
   * Set the table point column.
   *
   * @param tablePointColumn The table point column.
   * @return This <code>NearestFilterBuilder</code> instance with tablePointColumn set to the given value.
   */
  public NearestFilterBuilder tablePointColumn(String tablePointColumn) {
    m_tablePointColumn = tablePointColumn;
    return this;
  }

  /**
   * Set the geometry point column.
   *
   * @param geometryPointColumn The geometry point column.
   * @return This <code>NearestFilterBuilder</code> instance with geometryPointColumn set to the given value.
   */
  public NearestFilterBuilder geometryPointColumn(String geometryPointColumn) {
    m_geometryPointColumn = geometryPointColumn;
    return this;
  }

  /**
   * Build an instance of <code>NearestFilter</code>.
   *
   * @return A <code>NearestFilter</code> instance built from the property values of this builder.
   */
  public NearestFilter build() {

    // An unset type becomes INTERSECTS at build time, leaving the builder field unchanged.
    DistanceFilterType type =
        ObjectUtils.defaultIfNull(m_type, DistanceFilterType.INTERSECTS);

    // The unit is chosen in order: an explicit distance unit, then the unit of the max distance,
    // then meters. For example, a max distance of 5 km with no unit set reports distances in
    // kilometres.
    LinearUnit returnedUnit = LinearUnit.METER;
    if (m_returnedDistanceUnit != null) {
      returnedUnit = m_returnedDistanceUnit;
    } else if (m_distance != null) {
      returnedUnit = m_distance.getUnit();
    }

    return new NearestFilter(
        m_geometryAttributeName,
        m_searchGeometry,
        m_distance,
        m_numberOfCandidates,
        m_distanceColumn,
        returnedUnit,
        m_tablePointColumn,
        m_geometryPointColumn,
        type);

  }

}
