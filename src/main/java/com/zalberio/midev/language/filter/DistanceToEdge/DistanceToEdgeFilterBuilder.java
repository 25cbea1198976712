package com.zalberio.midev.language.filter.DistanceToEdge;

import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.PublicAPI;

/**
 * Builds a {@link DistanceToEdgeFilter} with the specified parameters. The required parameters are specified in
 * the constructor, while the optional parameters are specified via methods.
 */
@PublicAPI
public final class DistanceToEdgeFilterBuilder
{
    private final String m_targetGeometryColumnName;
    private final IPoint m_searchGeometry;
    private final String m_outputDistanceColumnName;
    private final LinearUnit m_returnedDistanceUnit;
    private final String m_outputIsWithinColumnName;
    /**
     * Left null unless maxDistance is called, which the filter treats as no distance limit.
     */
    private Length m_maxDistance;

    /**
     * Defaults to 1, so a builder that never calls maxCandidates yields a filter returning a
     * single candidate.
     */
    private int m_maxCandidates = 1;

    /**
     * Constructs a new {@link DistanceToEdgeFilterBuilder} with the specified remaining parameters.
     * @param targetGeometryColumnName The name of the Geometry attribute to be searched.
     * @param searchGeometry The Geometry used to measure distance from the edges.
     * @param outputDistanceColumnName The name of the column to receive the calculated distance.
     * @param returnedDistanceUnit The {@link LinearUnit Unit} to use for persenting the distance to
     *                             {@code searchGeometry}
     * @param outputIsWithinColumnName A string representing the name of a column that will return a boolean specifying
     *                                 whether or not a feature is within the distance specified by
     *                                 {@code maxDistance}.
     */
    public DistanceToEdgeFilterBuilder(final String targetGeometryColumnName,
                                       final IPoint searchGeometry,
                                       final String outputDistanceColumnName,
                                       final LinearUnit returnedDistanceUnit,
                                       final String outputIsWithinColumnName)
    {
        // Arguments are stored unchecked; null or empty values are rejected only when build()
        // runs.
        m_targetGeometryColumnName = targetGeometryColumnName;
        m_searchGeometry = searchGeometry;
        m_outputDistanceColumnName = outputDistanceColumnName;
        m_returnedDistanceUnit = returnedDistanceUnit;
        m_outputIsWithinColumnName = outputIsWithinColumnName;
    }

    /**
     * Specifies the distance to specify a range to incude features.  If not specified, it remains {@code null}.
     * @param maxDistance The maximum allowed distance from a feature to include.
     * @return The {@code this} instance to be used in a fluid format.
     */
    public DistanceToEdgeFilterBuilder maxDistance(final Length maxDistance)
    {
        // Passing null here clears an earlier maximum distance.
        m_maxDistance = maxDistance;
        return this;
    }

    /**
     * Specifies the maximum number of candidates to return.  If not specified, the value will default
     * to 1.
     * @param maxCandidates The maximum number of features to return.
     * @return The {@code this} instance to be used in a fluid format.
     */
    public DistanceToEdgeFilterBuilder maxCandidates(final int maxCandidates)
    {
        // Stored without checks; DistanceToEdgeFilter does not reject zero or negative counts
        // either.
        m_maxCandidates = maxCandidates;
        return this;
    }

    /**
     * Returns an immutable {@link DistanceToEdgeFilter} instance with defined properties using the current builder
     * state.
     * @return A new and immutable {@link DistanceToEdgeFilter} instance.
     */
    public DistanceToEdgeFilter build()
    {
        // Every call builds a new filter from the current state, so the builder can be changed and
        // reused without affecting filters built earlier.
        return new DistanceToEdgeFilter(m_targetGeometryColumnName,
                                        m_searchGeometry,
                                        m_maxDistance,
                                        m_outputDistanceColumnName,
                                        m_returnedDistanceUnit,
                                        m_outputIsWithinColumnName,
                                        m_maxCandidates);
    }

}
