package com.zalberio.midev.language.filter.DistanceToEdge;

import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * Represents a filter based on the distance to an feature. The maximum distance is optional and the number of
 * candidates defaults to 1.
 */
@PublicAPI
public final class DistanceToEdgeFilter implements IFilter
{
    private final String m_targetGeometryColumnName;
    private final IPoint m_searchGeometry;
    private final String m_outputDistanceColumnName;
    private final LinearUnit m_returnedDistanceUnit;
    private final String m_outputIsWithinColumnName;
    private final Length m_maxDistance;
    private final int m_maxCandidates;

    /**
     * This filter is always spatial, since it measures distance from a point.
     */
    @Override
    public boolean isSpatial()
    {
        return true;
    }

    /**
     * Returns the name of the Geometry attribute to be searched.
     * @return The value of {@code m_targetGeometryColumnName}.
     */
    public String getTargetGeometryColumnName()
    {
        return m_targetGeometryColumnName;
    }

    /**
     * Returns the Geometry used to measure distance from edges of objects.
     * @return The value of {@code m_searchGeometry}.
     */
    public IPoint getSearchGeometry()
    {
        return m_searchGeometry;
    }

    /**
     * Returns the maximum distance allowed between a {@link #getSearchGeometry() SearchGeometry} and feature to return.
     * @return The value of {@code m_maxDistance}.
     */
    public Length getMaxDistance()
    {
        return m_maxDistance;
    }

    /**
     * Gets the name of the column to receive the distance results of the {@link #getTargetGeometryColumnName() Geometry}
     * column and the {@link #getSearchGeometry() SearchGeometry}.
     * @return The value of {@code m_outputDistanceColumnName}
     */
    public String getOutputDistanceColumnName()
    {
        return m_outputDistanceColumnName;
    }

    /**
     * Retuns the {@link LinearUnit Unit} of to use for calculating objects' distances from {@code m_searchGeometry}.
     * @return The value of {@code m_returnedDistanceUnit}.
     */
    public LinearUnit getReturnedDistanceUnit()
    {
        return m_returnedDistanceUnit;
    }

    /**
     * Returns the name of the column to receive a boolean representing whether or not the distance from a feature to
     * {@link #getSearchGeometry() m_SearchGeometry} is within the {@link #getMaxDistance() MaxDistance}.
     * @return The value of {@code m_outputIsWithinColumnName}.
     */
    public String getOutputIsWithinColumnName()
    {
        return m_outputIsWithinColumnName;
    }

    /**
     * Returns the maximum number of candidates to return.
     * @return The value of {@code m_maxCandidates}.
     */
    public int getMaxCandidates()
    {
        return m_maxCandidates;
    }

    /**
     * Package-private, so the only outside route to an instance is
     * DistanceToEdgeFilterBuilder.build(), which is where the validation above runs.
     */
    @PrivateAPI
    DistanceToEdgeFilter(final String targetGeometryColumnName,
                         final IPoint searchGeometry,
                         final Length maxDistance,
                         final String outputDistanceColumnName,
                         final LinearUnit returnedDistanceUnit,
                         final String outputIsWithinColumnName,
                         final int maxCandidates)
    {
        // Only null is rejected for the target column and search point; an empty column name
        // passes. The two output column names must also be non-empty, and the unit non-null.
        ArgumentValidator.assertNotNullReference("geometryAttributeName", targetGeometryColumnName);
        ArgumentValidator.assertNotNullReference("searchGeometry", searchGeometry);
        ArgumentValidator.assertNotEmptyString("outputDistanceColumnName", outputDistanceColumnName);
        ArgumentValidator.assertNotEmptyString("outputIsWithinColumnName", outputIsWithinColumnName);
        ArgumentValidator.assertNotNullReference("returnedDistanceUnit", returnedDistanceUnit);

        m_targetGeometryColumnName = targetGeometryColumnName;
        m_searchGeometry = searchGeometry;
        // The maximum distance is not validated: null means no distance limit.
        m_maxDistance = maxDistance;
        m_outputDistanceColumnName = outputDistanceColumnName;
        m_returnedDistanceUnit = returnedDistanceUnit;
        m_outputIsWithinColumnName = outputIsWithinColumnName;
        // The candidate count is not validated either, so zero or a negative value is stored as
        // given.
        m_maxCandidates = maxCandidates;
   }

    /**
     * Returns a new builder that must be able to return values to the output columns.  The builder can optionally
     * specify a {@link DistanceToEdgeFilterBuilder#maxDistance(Length) MaxDistance} as well
     * as how many {@link DistanceToEdgeFilterBuilder#maxCandidates(int) candidates} to return.
     * @param targetGeometryColumnName A {@link String} to specify which geometry column would be used to search.
     * @param searchGeometry Specifies the {@link IPoint Point} to use as the search criteria.
     * @param outputDistanceColumnName Specifies the name of the column that will receive the distance data.
     * @param returnedDistanceUnit Specifies the {@link LinearUnit Unit} to use for presenting the distances of each
     *                             feature from {@code searchGeometry}
     * @param outputIsWithinColumnName Specifies the name of a column to recieve a boolean value indicating whether or
     *                                 not the distance of a row falls within the {@link Length MaxDistance}
     * @return A new {@link DistanceToEdgeFilterBuilder} that can be used to return a {@link DistanceToEdgeFilter}.
     */
    public static DistanceToEdgeFilterBuilder newBuilder(final String targetGeometryColumnName,
                                                         final IPoint searchGeometry,
                                                         final String outputDistanceColumnName,
                                                         final LinearUnit returnedDistanceUnit,
                                                         final String outputIsWithinColumnName)
    {
        // The builder does no checking of its own; bad arguments surface only when build() calls
        // the filter constructor.
        return new DistanceToEdgeFilterBuilder(targetGeometryColumnName,
                                               searchGeometry,
                                               outputDistanceColumnName,
                                               returnedDistanceUnit,
                                               outputIsWithinColumnName);
    }
}
