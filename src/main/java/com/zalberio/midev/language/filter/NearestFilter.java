package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which specifies a set of rows, those which match the search geometry, in a table
 * ordered by the distance from a given search geometry.
 *
 * @see NearestFilterCapability
 */
@PublicAPI
public final class NearestFilter implements IFilter {
  /**
   * the geometry attribute of the table that we search for the nearest rows
   */
  private final String m_geometryAttributeName;
  
  /**
   * the search geometry
   */
  private final IFeatureGeometry m_searchGeometry;
  
  /**
   * the maximum distance from the search geometry
   */
  private final Length m_distance;
  
  /**
   * number of candidates to return
   */
  private final int m_numberOfCandidates;

  /**
   * The distance column in the results.
   */
  private final String m_distanceColumn;

  /**
   * The unit of the distance column.
   */
  private final LinearUnit m_returnedDistanceUnit;

  /**
   * The point of the table geometry from which the distance is reported.
   */
  private final String m_tablePointColumn;

  /**
   * The point of the search geometry from which the distance is reported.
   */
  private final String m_geometryPointColumn;

  /**
   * What comparisons to use when calculating distance.
   */
  private final DistanceFilterType m_type;
  
  /**
   * Class constructor.
   *
   * This is package-private and used by NearestFilterBuilder.
   *
   * @param geometryAttributeName The geometry attribute name
   * @param searchGeometry The geometry that the rows are sorted by their spatial distance from.
   * @param distance the maximum distance from the search geometry
   *
   */
  @PrivateAPI
  NearestFilter(String geometryAttributeName,
                IFeatureGeometry searchGeometry,
                Length distance,
                int numberOfCandidates,
                String distanceColumn,
                LinearUnit returnedDistanceUnit,
                String tablePointColumn,
                String geometryPointColumn, 
                DistanceFilterType type) {
    super();    
    // Only the attribute name and search geometry are required; distance, columns, unit and type
    // may be null, though the builder always supplies a unit and a type.
    ArgumentValidator.assertNotNullReference("geometryAttributeName", geometryAttributeName);
    ArgumentValidator.assertNotNullReference("searchGeometry", searchGeometry);
    m_geometryAttributeName = geometryAttributeName;
    m_searchGeometry = searchGeometry;
    m_distance = distance;
    // Callers going through NearestFilterBuilder get a value of at least 1, defaulting to 1; this
    // constructor itself does not check the range.
    m_numberOfCandidates = numberOfCandidates;
    m_distanceColumn = distanceColumn;
    m_returnedDistanceUnit = returnedDistanceUnit;
    m_tablePointColumn = tablePointColumn;
    m_geometryPointColumn = geometryPointColumn;
    m_type = type;
  }
  
  /**
   * Returns the geometry attribute name
   *
   * @return the search geometry attribute name.
   */
  public String getGeometryAttributeName() {
    return m_geometryAttributeName;
  }
  
  /**
   * Returns the search geometry
   *
   * @return the search geometry.
   */
  public IFeatureGeometry getSearchGeometry() {
    return m_searchGeometry;
  }

  /**
   * Returns the number of nearest candidates to return
   *
   * @return the number of nearest candidates.
   */
  public int getNumberOfCandidates() {
    return m_numberOfCandidates;
  }

  /**
   * Returns the maximum distance from the search geometry
   *
   * @return the maximum distance from the search geometry
   */
  public Length getDistance() {
    return m_distance;
  }

  @Override
  public boolean isSpatial() {
    // A nearest search is always spatial, which makes any LogicalFilter containing it spatial too.
    return true;
  }

  /**
   * Get the name of the distance column returned.
   */
  public String getDistanceColumnName() {
    return m_distanceColumn;
  }

  /**
   * Get the unit of the distance column.
   */
  public LinearUnit getReturnedDistanceUnit() {
    return m_returnedDistanceUnit;
  }
  
  public String getTablePointColumnName() {
    return m_tablePointColumn;
  }

  public String getGeometryPointColumnName() {
    return m_geometryPointColumn;
  }

  public DistanceFilterType getDistanceFilterType(){
    return m_type;
  }

  /**
   * Returns a Builder for a NearestFilter.
   *
   * @param geometryAttributeName the name of the geometry attribute to search for nearest rows
   * @param searchGeometry the geometry to search for nearest rows
   *
   * @return a NearestFilter builder
   */
  public static NearestFilterBuilder newBuilder(String geometryAttributeName, IFeatureGeometry searchGeometry) {
    return new NearestFilterBuilder(geometryAttributeName, searchGeometry);
  }

  /**
   * Returns a Builder for a NearestFilter.
   *
   * @return a NearestFilter builder
   */
  public static NearestFilterBuilder newBuilder(NearestFilter filter) {
    // The builder copies every property, so a modified filter can be derived without changing this
    // one.
    return new NearestFilterBuilder(filter);
  }
}
