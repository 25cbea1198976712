package com.zalberio.midev.data.engine;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.s2.Buffer;
import com.zalberio.midev.geometry.operations.s2.LatLongBufferWidget;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterConvertor;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.GeometryFilter;
import com.zalberio.midev.language.filter.GeometryFilterCapability;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.IFilterCapabilitiesSupport;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.LogicalFilterCapability;
import com.zalberio.midev.language.filter.LogicalOperator;
import com.zalberio.midev.language.filter.MixedSpatialAndNonSpatialFilterCapability;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.NearestFilterBuilder;
import com.zalberio.midev.language.filter.NearestFilterCapability;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * This class takes a Filter and splits it into one or 2 filters,
 * a client supported filter and a client unsupported filter,
 * according to the capabilities initially created with the class
 */
public final class FilterSplitter {

    /**
     * A filter capability for supporting AND-ed filters
     */
    private static final LogicalFilterCapability AND =
            new LogicalFilterCapability(EnumSet.of(LogicalOperator.AND));

    //capabilities supported by the client
    private final IFilterCapabilitiesSupport m_capabilities;
    //metadata of the features being filtered
    private final IFeatureMetadata m_featureMetadata;
    //the portion of the initially specified filter if any that is supported by the client
    private IFilter m_supportedFilter;
    //the portion of the initially specified filter if any that is unsupported by the client
    private IFilter m_clientFilter;


    /**
     * Construct a filter splitter
     * @param m_capabilities the capabilities supported by the client
     * @param ourMetaData metadata of the features being filtered
     */
    public FilterSplitter(
            IFilterCapabilitiesSupport m_capabilities,
            IFeatureMetadata ourMetaData) {
        this.m_capabilities = m_capabilities;
        this.m_featureMetadata = ourMetaData;
        this.m_supportedFilter = null;
        this.m_clientFilter = null;
    }

    /**
     * Get the portion of the filter passed to splitFilter(IFilter) that is
     * supported by the client
     * @return supported filter
     */
    public IFilter getSupportedFilter() {
        return m_supportedFilter;
    }

    /**
     * Set the portion of the filter passed to splitFilter(IFilter) that is
     * supported by the client
     *
     * @param value supported client filter portion
     */
    private void setSupportedFilter(final IFilter value) {
        m_supportedFilter = value;
    }

    /**
     * Get the portion of the filter passed to splitFilter(IFilter) that is
     * unsupported by the client
     * @return client unsupported filter
     */
    public IFilter getClientFilter() {
        return m_clientFilter;
    }

    /**
     * Set the portion of the filter passed to splitFilter(IFilter) that is
     * unsupported by the client
     * @param value client unsupported filter
     */
    private void setClientFilter(final IFilter value) {
        m_clientFilter = value;
    }

    private void splitGeometryFilter(final GeometryFilter geometryFilter) {
        // DISJOINT cannot be approximated by an envelope test: features outside the search
        // geometry's envelope are disjoint, but they would be dropped. So DISJOINT filters stay
        // with the client.
        if ((geometryFilter.getGeometryOperator() != GeometryOperator.DISJOINT) &&
                m_capabilities.supportsFilterCapability(EnvelopeFilterCapability.class)) {
            //convert filter to envelope filter
            Envelope literalEnvelope;
            // With no search geometry, an empty lat/long envelope is used, so the envelope filter
            // still has a literal value.
            if (geometryFilter.getSearchGeometryArgument() == null) {
                literalEnvelope = new Envelope(
                        new SpatialInfo(CoordSysConstants.longLatDatumless));
                literalEnvelope.setEmpty();
            } else {
                literalEnvelope =
                        geometryFilter.getSearchGeometryArgument().getEnvelope();
            }

            final EnvelopeFilter envelopeFilter =
                    new EnvelopeFilter(
                            geometryFilter.getGeometryAttributeName(),
                            literalEnvelope);
            setSupportedFilter(envelopeFilter);
            // The envelope only narrows the candidates, so the exact geometry test is still
            // applied by the client.
            setClientFilter(geometryFilter);
        }
    }

    private void buildAndLine(
            final LogicalFilter logical,
            final List<IFilter> andLine) {
        // Only AND operands are flattened. An OR inside an AND is added whole, since its branches
        // cannot be split apart.
        for (final IFilter argument : logical.getOperands()) {
            if ((argument instanceof LogicalFilter) &&
                    (((LogicalFilter) argument).getLogicalOperator() ==
                            LogicalOperator.AND)) {
                //continue to go down the and path
                buildAndLine((LogicalFilter) argument, andLine);
            } else {
                //terminal per this path
                andLine.add(argument);
            }
        }
    }

    private void splitLogicalFilter(final LogicalFilter logicalFilter) {
        if (logicalFilter.getLogicalOperator() == LogicalOperator.AND) {
            //split each branch of the and path
            final List<IFilter> andLine = new ArrayList<IFilter>();
            // Nested ANDs are flattened into a single list. For example, A AND (B AND C) becomes
            // [A, B, C], while OR and other operators stay as single terms.
            buildAndLine(logicalFilter, andLine);
            // Mixing spatial and non-spatial filters is only counted as supported when AND itself
            // is, since a mix needs an AND to combine them.
            final boolean bClientSupportedAND = m_capabilities.isSupported(AND);
            final boolean bMixSpatialAndNonSpatial = bClientSupportedAND &&
                    m_capabilities.isSupported(
                            new MixedSpatialAndNonSpatialFilterCapability());

            //support variables
            final List<IFilter> supportedFilters = new ArrayList<IFilter>();
            final List<IFilter> unsupportedFilters = new ArrayList<IFilter>();
            int numberSupportedSpatial = 0;
            int numberSupportedNonSpatial = 0;

            //for each filter in the `AND' line
            final FilterSplitter splitter =
                    new FilterSplitter(m_capabilities, m_featureMetadata);
            for (final IFilter argument : andLine) {
                //examine each filter in the `and' line
                splitter.splitFilter(argument);
                if (splitter.getSupportedFilter() != null) {
                    final IFilter supportedFilter =
                            splitter.getSupportedFilter();
                    supportedFilters.add(supportedFilter);
                    if (supportedFilter.isSpatial()) {
                        ++numberSupportedSpatial;
                    } else {
                        ++numberSupportedNonSpatial;
                    }
                }
                if (splitter.getClientFilter() != null) {
                    final IFilter unsupportedFilter =
                            splitter.getClientFilter();
                    unsupportedFilters.add(unsupportedFilter);
                }
            }

            //without support for mixing, only the spatial filters stay supported
            if ((!bMixSpatialAndNonSpatial) &&
                    (numberSupportedSpatial > 0) &&
                    (numberSupportedNonSpatial > 0)) {
                //clear the way for workarounds for the mixture
                final List<IFilter> copy = new ArrayList<IFilter>(supportedFilters);
                supportedFilters.clear();
                for (final IFilter supportedFilter : copy) {
                    if (supportedFilter.isSpatial()) {
                        supportedFilters.add(supportedFilter);
                    } else {
                        unsupportedFilters.add(supportedFilter);
                    }
                }
            }

            //now, combine what is supported and what is unsupported
            if (!supportedFilters.isEmpty()) {
                // When exactly one filter is supported, it is pushed on its own and needs no AND
                // support from the client.
                if (supportedFilters.size() == 1) {
                    //one filter is supported
                    setSupportedFilter(supportedFilters.get(0));
                    // Two or more leftovers are ANDed together for the client. A single leftover
                    // is passed on as it is.
                    if (unsupportedFilters.size() > 1) {
                        final IFilter[] filters =
                                new IFilter[unsupportedFilters.size()];
                        unsupportedFilters.toArray(filters);
                        setClientFilter(LogicalFilter.andFilter(filters));
                    } else {
                        //at this point there must be a filter
                        setClientFilter(unsupportedFilters.get(0));
                    }
                } else {
                    //more than one filter of the `and line is supported
                    if (bClientSupportedAND) {
                        //client supports AND: push all supported filters
                        if (supportedFilters.size() > 1) {
                            final IFilter[] filters =
                                    new IFilter[supportedFilters.size()];
                            supportedFilters.toArray(filters);
                            setSupportedFilter(LogicalFilter.andFilter(filters));
                        } else {
                            setSupportedFilter(supportedFilters.get(0));
                        }
                        //the rest of the initial `and line' is left to the client
                        if (unsupportedFilters.size() > 1) {
                            final IFilter[] filters =
                                    new IFilter[unsupportedFilters.size()];
                            unsupportedFilters.toArray(filters);
                            setClientFilter(LogicalFilter.andFilter(filters));
                        } else {
                            setClientFilter(unsupportedFilters.isEmpty() ?
                                    null : unsupportedFilters.get(0));
                        }
                    } else {
                        //the client cannot support AND Filtering
                        //what to push?
                        //if there are spatial filters, push those first
                        //then fall to non-spatial
                        //client filter is the rest
                        boolean bFound = false;
                        int iSupportedFilter;
                        for (iSupportedFilter = 0;
                            iSupportedFilter < supportedFilters.size();
                            ++iSupportedFilter) {
                            final IFilter supportedFilter =
                                    supportedFilters.get(iSupportedFilter);
                            if (supportedFilter.isSpatial()) {
                                //support this filter
                                setSupportedFilter(supportedFilter);
                                bFound = true;
                                break;
                            }
                        }
                        if (!bFound) {
                            // This index marks which supported filter was pushed, so the copy loop
                            // below can skip it. If no spatial filter exists, that is the first
                            // one.
                            iSupportedFilter = 0;
                            //fall back to any filter
                            setSupportedFilter(supportedFilters.get(
                                    iSupportedFilter));
                        }
                        // One supported filter has been pushed to the client, so every other
                        // filter goes to the client filter. For example, 2 unsupported and 3
                        // supported give 2 + 3 - 1 = 4 client arguments.
                        final int nArgs =
                                unsupportedFilters.size() +
                                        supportedFilters.size() - 1;
                        final IFilter[] args = new IFilter[nArgs];
                        int iArg = 0;
                        for (iArg = 0; iArg < unsupportedFilters.size(); ++iArg) {
                            args[iArg] = unsupportedFilters.get(iArg);
                        }
                        for (int i = 0; i < supportedFilters.size(); ++i) {
                            // Only the pushed filter is skipped. Any remaining supported filters
                            // still have to be evaluated by the client, because the client cannot
                            // AND them.
                            if (i != iSupportedFilter) {
                                args[iArg++] = supportedFilters.get(i);
                            }
                        }
                        if (args.length > 1) {
                            setClientFilter(LogicalFilter.andFilter(args));
                        } else {
                            setClientFilter(args[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Split the filter into a supported filter and a client filter
     *
     * @param filter the filter to split
     */
    public void splitFilter(final IFilter filter) {
        // Start by assuming the whole filter goes to the client. Each split helper below only
        // overwrites this when it finds something it can push, so an unhandled filter type stays
        // entirely with the client.
        setSupportedFilter(null);
        setClientFilter(filter);
        // When the whole filter is supported, the client filter is cleared, so nothing is
        // evaluated twice.
        if (FilterLanguage.isSupported(filter, m_capabilities)) {
            //the filter is completely supported by the client
            setSupportedFilter(filter);
            setClientFilter(null);
        } else {
            //try to deal with the several filter cases
            if (filter instanceof GeometryFilter) {
                //convert filter to envelope filter
                splitGeometryFilter((GeometryFilter) filter);
            } else if (filter instanceof LogicalFilter) {
                splitLogicalFilter((LogicalFilter) filter);
            } else if (filter instanceof NearestFilter) {
                splitNearestFilter((NearestFilter) filter);
            } else if (filter instanceof KeyFilter) {
                splitKeyFilter((KeyFilter) filter);
            } else if (filter instanceof DistanceFilter) {
                splitDistanceFilter((DistanceFilter) filter);
            } else if (filter instanceof DistanceToEdgeFilter) {
                splitDistanceToEdgeFilter((DistanceToEdgeFilter) filter);
            }
        }
    }

    /**
     * Split the key filter
     *
     * @param keyFilter a KeyFilter
     */
    private void splitKeyFilter(final KeyFilter keyFilter) {
        final PrimaryKeyMetadata pkMetadata =
                m_featureMetadata.getPrimaryKeyMetadata();
        // A key filter is only converted when the features have a real primary key with
        // attributes. Otherwise the whole filter stays with the client.
        if ((pkMetadata.getKeyType() != KeyType.NONE) &&
                (!pkMetadata.getAttributes().isEmpty())) {
            final IFilter convertedFilter =
                    FilterConvertor.convert(keyFilter, m_featureMetadata);
            //try splitting the converted filter
            splitFilter(convertedFilter);
        }
    }

    /**
     * Split the nearest filter
     *
     * @param filter nearest filter
     */
    private void splitNearestFilter(final NearestFilter filter) {
        final Length searchWithin = filter.getDistance();
        // A nearest filter with no distance or no search geometry cannot become a bounded spatial
        // query, so it is left to the client.
        if ((searchWithin != null) &&
                (filter.getSearchGeometry() != null)) {
            splitFilter(filter.getDistanceFilterType(),
                    filter.getDistance(),
                    filter.getGeometryAttributeName(),
                    filter.getSearchGeometry(),
                    filter);
        }
    }

    /**
     * Split the distance filter
     *
     * @param filter distance filter
     */
    private void splitDistanceFilter(final DistanceFilter filter) {
        splitFilter(filter.getDistanceFilterType(),
                filter.getDistance(),
                filter.getGeometryAttributeName(),
                filter.getSearchGeometry(),
                filter);
    }

    /**
     * Split the distance to edge filter
     *
     * @param filter distance to edge filter
     */
    private void splitDistanceToEdgeFilter(final DistanceToEdgeFilter filter) {
        final boolean supportsNearest =
                m_capabilities.supportsFilterCapability(
                        NearestFilterCapability.class);
        final boolean supportEnvelope =
                m_capabilities.supportsFilterCapability(
                        EnvelopeFilterCapability.class);

        // The envelope route is taken when nearest is not supported, or when the maximum distance
        // is exactly zero. A zero distance reduces to a plain intersection test.
        if (supportEnvelope && (!supportsNearest ||
                ((filter.getMaxDistance() != null) &&
                        (filter.getMaxDistance().getValue() == 0.0)))) {
            final Length searchWithin = filter.getMaxDistance();
            // Without a maximum distance or a search geometry, nothing is pushed and the filter
            // stays with the client.
            if ((searchWithin != null) &&
                    (filter.getSearchGeometry() != null)) {
                splitFilter(
                        DistanceFilterType.INTERSECTS,
                        filter.getMaxDistance(),
                        filter.getTargetGeometryColumnName(),
                        filter.getSearchGeometry(),
                        filter);
            }
        } else if (supportsNearest) {
            //fallback to nearest filtering
            final NearestFilterBuilder builder = NearestFilter.newBuilder(
                    filter.getTargetGeometryColumnName(),
                    filter.getSearchGeometry()).
                    distanceType(DistanceFilterType.INTERSECTS).
                    distanceColumn(
                            filter.getOutputDistanceColumnName()).
                    distanceUnit(
                            filter.getReturnedDistanceUnit()).
                    maxCandidates(filter.getMaxCandidates());
            // The maximum distance is optional here. Without one, the nearest filter is limited
            // only by maxCandidates.
            if (filter.getMaxDistance() != null) {
                builder.maxDistance(
                        filter.getMaxDistance());
            }
            setSupportedFilter(builder.build());
            // The original filter is still applied by the client after the nearest candidates come
            // back.
            setClientFilter(filter);
        }
    }

    /**
     * Split the filters that have types and distances and geoms
     *
     * @param filterType   the type of DistanceFilter
     * @param distance     the distance of the spatial operation
     * @param geomColumn   the target column name for the filter
     * @param searchGeom   the source geometry for the filter
     * @param sourceFilter the originating filter
     */
    private void splitFilter(
            final DistanceFilterType filterType,
            final Length distance,
            final String geomColumn,
            final IFeatureGeometry searchGeom,
            final IFilter sourceFilter) {

        //centroid comparisons are left entirely to the client
        if ((filterType != DistanceFilterType.CENTROID_BEYOND) &&
                (filterType != DistanceFilterType.CENTROID_WITHIN)) {
            //dealing with whole geometries
            if (filterType == DistanceFilterType.ENTIRELY_BEYOND) {
                // For ENTIRELY_BEYOND, DISJOINT from the widened buffer selects features that lie
                // wholly outside it. The source filter is still re-checked by the client.
                if (m_capabilities.isSupported(
                        GeometryFilterCapability.build(
                                new GeometryOperator[]{
                                        GeometryOperator.DISJOINT}))) {
                    //we've got a buffer filter
                    final GeometryFilter geometryFilter =
                            createGeometryFilter(distance, geomColumn,
                                    GeometryOperator.DISJOINT,
                                    searchGeom);
                    setSupportedFilter(geometryFilter);
                    setClientFilter(sourceFilter);
                }
            } else {
                //Is the client supported filter offered capable
                //of a whole check?
                boolean foundFilter = false;
                // For ENTIRELY_WITHIN, WITHIN the buffer is tried first. If that fails, it falls
                // back to INTERSECTS and then to an envelope, and each of these needs the client
                // re-check.
                if (filterType == DistanceFilterType.ENTIRELY_WITHIN) {
                    if (m_capabilities.isSupported(
                            GeometryFilterCapability.build(
                                    new GeometryOperator[]{
                                            GeometryOperator.WITHIN}))) {
                        //we've got a buffer filter
                        final GeometryFilter geometryFilter =
                                createGeometryFilter(distance, geomColumn,
                                        GeometryOperator.WITHIN,
                                        searchGeom);
                        setSupportedFilter(geometryFilter);
                        setClientFilter(sourceFilter);
                        foundFilter = true;
                    }
                }
                if (!foundFilter) {
                    // ENVELOPES_INTERSECT skips the exact buffer test and goes straight to the
                    // envelope check below.
                    if (filterType != DistanceFilterType.ENVELOPES_INTERSECT) {
                        if (m_capabilities.isSupported(
                                GeometryFilterCapability.build(
                                        new GeometryOperator[]{
                                                GeometryOperator.INTERSECTS}))) {
                            final GeometryFilter geometryFilter =
                                    createGeometryFilter(distance, geomColumn,
                                            GeometryOperator.INTERSECTS,
                                            searchGeom);
                            //we've got a buffer filter
                            setSupportedFilter(geometryFilter);
                            setClientFilter(sourceFilter);
                            foundFilter = true;
                        }
                    }
                    if (!foundFilter) {
                        //try a coarser bounds check if the client can
                        //support it

                        if (m_capabilities.supportsFilterCapability(
                                EnvelopeFilterCapability.class)) {
                            // The search envelope is grown by the full distance on every side.
                            // That gives a coarse superset of the features within that distance.
                            final Envelope searchEnvelope =
                                    GeometryOperations.bufferEnvelope(
                                            searchGeom.getEnvelope(),
                                            new Offset(distance.getValue(),
                                                    distance.getUnit()));
                            setSupportedFilter(
                                    new EnvelopeFilter(geomColumn,
                                            searchEnvelope));
                            //must re-filter at the client
                            setClientFilter(sourceFilter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Create a geometry filter from the distance, target column and operator.
     * Expand the buffer to ensure results
     *
     * @param distance the distance to create the trigger buffer
     * @param geomColumn the geometry column name
     * @param geometryOperator the operator to use in the buffer
     * @param searchGeom the source geometry to use
     *
     * @return a filter to get the results
     */
    private GeometryFilter createGeometryFilter(
            final Length distance,
            final String geomColumn,
            final GeometryOperator geometryOperator,
            final IFeatureGeometry searchGeom) {
        final Offset len =
                new Offset(distance.getValue(), distance.getUnit());
        // The buffer is built with 50 vertices around each curve. The radius is widened by about
        // 0.2% at that resolution.
        final IFeatureGeometry bufferGeom =
                generateSearchBuffer(searchGeom, len, 50);
        return new GeometryFilter(geomColumn,
                geometryOperator, bufferGeom);
    }

    /**
     * Generate the search buffer
     *
     * @param g input source geometry
     * @param distance the distance to use
     * @param resolution the vertex resolution of the buffer
     *
     * @return the buffer trigger
     */
    static IFeatureGeometry generateSearchBuffer(IGeometry g,
                                                 Offset distance,
                                                 int resolution) {
        // cs_org stays null unless the geometry is reprojected. That null is what tells the end of
        // the method whether to project the result back.
        CoordSys cs_org = null;
        if (!CoordSysUtilities.isLongLat(cs_org)) {
            cs_org = g.getCoordSys();
            // The buffer is built by a lat/long widget, so it works on a WGS84 copy of the
            // geometry. The caller's geometry is left unchanged.
            g = g.getCopy(CoordSysConstants.longLatWGS84);
        }
        //widen the distance so the polygonal buffer covers the true circle
        final double dist =
                distance.getValue() /
                        Math.cos(Math.PI / resolution);
        distance =
                new Offset(dist, distance.getUnit());
        final Buffer buffer = new Buffer(g.getSpatialInfo(),
                new LatLongBufferWidget(distance.getValue(LinearUnit.METER),
                        resolution));
        buffer.add(g);
        IFeatureGeometry result = buffer.result();
        // The result is returned in the geometry's original coordinate system, so the filter
        // compares against the same system as the caller's data.
        if (cs_org != null) {
            result = result.getCopy(cs_org);
        }
        return result;
    }


}
