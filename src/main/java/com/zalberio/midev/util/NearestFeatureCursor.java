/*
 * A forward-only cursor that walks an R-tree best-first from a search geometry and yields the
 * features it finds, together with optional distance and nearest-point columns. The constructor
 * reads the NearestFilter from the search, derives the candidate limit and search radius, and ANDs
 * any distance filter with the caller's filter. It then builds a SearchNearest over NearestNode
 * wrappers driven by a NearestProcessor, sets up the output adaptor, and prefetches the first
 * feature. Each next() hands out the prefetched feature and pulls one more node from the search.
 * NearestNode computes its exact distance lazily, and both the processor's queue and the
 * FinalFeatureAdaptor read it.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.CompositeAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.ReorderAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.index.rtree.IRTreeHelper;
import com.zalberio.midev.index.rtree.IRTreeNode;
import com.zalberio.midev.language.filter.DistanceFilter;
import com.zalberio.midev.language.filter.DistanceFilterType;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.NearestFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.filter.SelectListUtilities;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.nearest.ICandidateProcessor;
import com.zalberio.midev.util.nearest.INearestNode;
import com.zalberio.midev.util.nearest.SearchNearest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NearestFeatureCursor<E> implements ICursor
{
    private static final Logger LOG = LoggerFactory.getLogger(NearestFeatureCursor.class);

    /**
     * Holds the disposed flag; every public method except dispose and isDisposed asserts it first.
     */
    private final CursorSupport m_cursorSupport;
    /**
     * Its root node seeds the search and, through getSpatialInfo, supplies the coordinate system
     * that the search geometry is converted into.
     */
    private final IRTreeHelper m_rtreeHelper;
    private final IFeatureMetadata m_metadata;
    /**
     * Turns each leaf entry of type E into its feature and its geometry; getChildren calls it for
     * every entry of a leaf it expands.
     */
    private final IFeatureDecorator<E> m_featureDecorator;
    /**
     * Null when there is neither a distance filter nor an additional filter, in which case every
     * leaf entry that has a geometry becomes a candidate.
     */
    private final FilterEvaluator m_filterEvaluator;
    /**
     * Built once in the constructor; each fetchNextFeature call draws exactly one node from it.
     */
    private final SearchNearest<NearestNode> m_searchNearest;
    private final NearestFilter m_nearestFilter;
    private final DistanceOp m_distOps;
    /**
     * Measures, in meters, from the search geometry's envelope to a node or feature envelope;
     * NearestNode squares that value to get its proxy distance.
     */
    private final MbrDistanceOp m_mbrOp;

    /**
     * Set by setupFinalFeatureAdaptor: the selected source columns, followed by the optional
     * distance, table point and geometry point columns, in that order.
     */
    private AttributeDefinitionCollection m_attributeDefinitionCollection;
    private FinalFeatureAdaptor m_finalFeatureAdaptor;
    /**
     * One-ahead prefetch; null means the search is exhausted, which is all hasNext checks.
     */
    private IFeature m_nextFeature;

    public NearestFeatureCursor(final IRTreeHelper mapRTreeHelper, final IFeatureDecorator<E> featureDecorator, final IFeatureMetadata metadata, final FilterSearch search, final IFilter additionalFilter)
    {

        m_rtreeHelper = mapRTreeHelper;
        m_featureDecorator = featureDecorator;
        m_metadata = metadata;
        m_cursorSupport = new CursorSupport(this);

        // The search's filter must be a NearestFilter, otherwise this cast throws
        // ClassCastException.
        m_nearestFilter = (NearestFilter) search.getFilter();
        
        IFilter combinedFilter = additionalFilter;
        // May be forced to 0 below, which leaves the cursor empty.
        int maxCandidates = m_nearestFilter.getNumberOfCandidates();
        Length maxSearchDistance = m_nearestFilter.getDistance();
        // With no distance the radius is unbounded; otherwise the limit is taken in meters, so 2
        // km becomes 2000.0.
        double maxSearchDistanceInMeter = maxSearchDistance == null ? Double.MAX_VALUE : maxSearchDistance.getValue(LinearUnit.METER);
        // Distance filter types deliberately fall through. ENTIRELY_BEYOND, CENTROID_BEYOND and
        // ENVELOPES_INTERSECT lift the search radius to unbounded, then share the CENTROID_WITHIN/ENTIRELY_WITHIN branch that
        // adds a DistanceFilter. So for those three types the stated distance limits features only
        // through the filter, not through the nearest search.
        switch (m_nearestFilter.getDistanceFilterType()) {
        case ENTIRELY_BEYOND:
        case CENTROID_BEYOND:
        case ENVELOPES_INTERSECT:
            // Only changed when a distance was given; without one the radius is already
            // Double.MAX_VALUE.
            if (maxSearchDistance != null) {
                maxSearchDistanceInMeter = Double.MAX_VALUE;
            }
        case CENTROID_WITHIN:
        case ENTIRELY_WITHIN:
            if (maxSearchDistance != null) {
                IFeatureGeometry searchGeometry = m_nearestFilter.getSearchGeometry();
                // The filter's geometry is converted into the tree's coordinate system so that it
                // is compared in the same system as the stored features.
                searchGeometry = GeometryUtilities.convertIfNecessary(searchGeometry, getSpatialInfo().getCoordSys());
                DistanceFilter distanceFilter = new DistanceFilter(m_nearestFilter.getGeometryAttributeName(), searchGeometry, m_nearestFilter.getDistanceFilterType(), m_nearestFilter.getDistance());
                if (combinedFilter != null) {
                    // The distance filter goes first and the caller's filter second, joined with
                    // AND.
                    combinedFilter = LogicalFilter.andFilter(new IFilter[] { distanceFilter, combinedFilter });
                }
                else {
                    combinedFilter = distanceFilter;
                }
            }
            else {
                // A BEYOND type with no distance yields no features at all; ENVELOPES_INTERSECT
                // and the WITHIN types without a distance keep their candidate limit and radius.
                if (m_nearestFilter.getDistanceFilterType() == DistanceFilterType.CENTROID_BEYOND || m_nearestFilter.getDistanceFilterType() == DistanceFilterType.ENTIRELY_BEYOND) {
                    // max candidates is set to 0
                     maxCandidates = 0;
                }
            }
        // Also reached by fall-through from the WITHIN branch, where it does nothing.
        default:
            break;
        }

        // The evaluator is built against the source metadata, so the filter sees the raw feature
        // attributes before any select-list mapping.
        m_filterEvaluator = combinedFilter != null ? FilterEvaluator.createFilterEvaluator(metadata, combinedFilter) : null;

        if (m_rtreeHelper.getRootNode() == null || m_rtreeHelper.getRootNode().getBounds() == null) {
            // empty tree: no candidates to search
            maxCandidates = 0;
        }

        IFeatureGeometry searchGeometry = m_nearestFilter.getSearchGeometry();
        // A null search geometry fails here even for an empty tree.
        ArgumentValidator.assertNotNullReference("Search geometry", searchGeometry);
        if (maxCandidates > 0) {
            // only convert when there are result candidates
            searchGeometry = GeometryUtilities.convertIfNecessary(searchGeometry, getSpatialInfo().getCoordSys());
        }
        // The exact and envelope distance operations share the same, possibly converted, geometry,
        // so proxy and actual distances are measured in one frame.
        m_distOps = new DistanceOp(searchGeometry);
        m_mbrOp = new MbrDistanceOp(searchGeometry.getEnvelope());

        try {
            NearestNode rootNode = new NearestNode(m_rtreeHelper.getRootNode());
            NearestProcessor nearestProcessor = new NearestProcessor(maxSearchDistanceInMeter);
            SearchNearest.Builder<NearestNode> searchBuilder = SearchNearest.newBuilder(rootNode, nearestProcessor).withMaximumCandidates(maxCandidates);
            // The proxy limit is squared to match NearestNode's squared proxies; for example, 500
            // m gives 250000.0.
            if (maxSearchDistance != null) {
                searchBuilder.withMaximumProxyDistance(maxSearchDistanceInMeter * maxSearchDistanceInMeter);
            }
            m_searchNearest = searchBuilder.build();
            // The adaptor must exist before the prefetch, because fetchNextFeature calls
            // createFinalFeature.
            setupFinalFeatureAdaptor(search);
            fetchNextFeature();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the spatial info of the root bounds, or, when the root has no bounds, the declared
     * spatial info of the filter's geometry attribute. It expects a non-null root node.
     */
    private SpatialInfo getSpatialInfo()
    {
        if (m_rtreeHelper.getRootNode().getBounds() == null) {
            return ((IGeometryAttributeDefinition) m_metadata.getAttributeDefinitions().get(m_nearestFilter.getGeometryAttributeName())).getSpatialInfo();
        }
        return m_rtreeHelper.getRootNode().getBounds().getSpatialInfo();
    }

    /**
     * Returns the output columns, not the source metadata's columns.
     */
    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitionCollection;
    }

    @Override
    public boolean hasNext()
    {
        m_cursorSupport.assertNotDisposed();
        return m_nextFeature != null;
    }

    /**
     * Returns the prefetched feature, which is null once the search is exhausted, and then
     * advances the search by one node.
     */
    @Override
    public IFeature next()
    {
        m_cursorSupport.assertNotDisposed();
        IFeature featureToReturn = m_nextFeature;
        fetchNextFeature();
        return featureToReturn;
    }

    private void fetchNextFeature()
    {
        NearestNode nextNearestNode = m_searchNearest.next();
        // A null node from the search marks the end of the results.
        if (nextNearestNode == null)   m_nextFeature = null;
        else   m_nextFeature = m_finalFeatureAdaptor.createFinalFeature(nextNearestNode);
    }

    @Override
    public boolean isScrollable()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    /**
     * Backward movement, rewind and remove are unsupported and throw.
     */
    @Override
    public boolean hasPrevious()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    @Override
    public IFeature previous()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRewindable()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    @Override
    public void rewind()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    /**
     * Only sets the disposed flag; the search and its queue are left as they are.
     */
    @Override
    public void dispose()
    {
        m_cursorSupport.setDisposed(true);
    }

    @Override
    public boolean isDisposed()
    {
        return m_cursorSupport.isDisposed();
    }

    @Override
    public boolean isTransient()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    @Override
    public void remove()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    /**
     * Builds the output schema and the FinalFeatureAdaptor. It must run before any feature is
     * produced, and the order in which it appends the extra columns matches createFinalFeature.
     */
    private void setupFinalFeatureAdaptor(final FilterSearch search)
    {
        final NearestFilter filter = (NearestFilter) search.getFilter();

        // Unit in which the distance column is reported; distances are computed internally in
        // meters.
        final LinearUnit returnedDistanceUnit = filter.getReturnedDistanceUnit();

        final IAttributeDefinition distanceAttributeDef;
        if (filter.getDistanceColumnName() != null) {
            final String columnName = ((NearestFilter) search.getFilter()).getDistanceColumnName();
            distanceAttributeDef = AttributeDefinitionFactory.createDoubleAttributeDefinition(columnName);
        }
        else {
            distanceAttributeDef = null;
        }

        final IAttributeDefinition tablePointAttributeDef;
        if (filter.getTablePointColumnName() != null) {
            final String columnName = ((NearestFilter) search.getFilter()).getTablePointColumnName();
            // The table point column takes the spatial info of the unconverted search geometry as
            // stored in the filter, not the tree's.
            tablePointAttributeDef = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(columnName, ((NearestFilter) search.getFilter()).getSearchGeometry().getSpatialInfo());
        }
        else {
            tablePointAttributeDef = null;
        }

        final IAttributeDefinition geometryPointAttributeDef;
        if (filter.getGeometryPointColumnName() != null) {
            final String columnName = ((NearestFilter) search.getFilter()).getGeometryPointColumnName();
            // The geometry point column takes the tree's spatial info, which is the system the
            // nearest points are computed in.
            geometryPointAttributeDef = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(columnName, getSpatialInfo());
        }
        else {
            geometryPointAttributeDef = null;
        }

        final AttributeDefinitionCollection attributeDefinitionCollection = m_metadata.getAttributeDefinitions();

        SelectList selectList = search.getSelectList();
        // Wildcards are expanded against the source definitions, so the remove, reorder and rename
        // definitions below see explicit column names.
        if (SelectListUtilities.hasWildcards(selectList))   selectList = SelectListUtilities.expandWildcardAttributes(selectList, attributeDefinitionCollection);

        final RemoveAttributeDefinitionFilterDefinition removeAttributeDefinitionFilterDefinition = AttributeDefinitionFilterUtilities.createRemoveAttributeDefinitionFilterDefinition(selectList, m_metadata.getAttributeDefinitions());
        final ReorderAttributeDefinitionFilterDefinition reorderAttributeDefinitionFilterDefinition = AttributeDefinitionFilterUtilities.createReorderAttributeDefinitionFilterDefinition(selectList);
        final RenameAttributeDefinitionFilterDefinition renameAttributeDefinitionFilterDefinition = AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilterDefinition(selectList);

        // The three definitions are combined in the order remove, reorder, rename over the source
        // columns.
        final IAttributeDefinitionFilter attributeDefinitionFilter = new CompositeAttributeDefinitionFilter(
                Arrays.<IAttributeDefinitionFilterDefinition> asList(removeAttributeDefinitionFilterDefinition, reorderAttributeDefinitionFilterDefinition, renameAttributeDefinitionFilterDefinition),
                m_metadata.getAttributeDefinitions());
        final MappedFeatureMetadata mappedFeatureMetadata = new MappedFeatureMetadata(attributeDefinitionFilter, m_metadata);
        // A new collection is built from the filtered list so the extra columns can be appended to
        // it.
        m_attributeDefinitionCollection = new AttributeDefinitionCollection(attributeDefinitionFilter.getAttributeDefinitionCollection().toList());

        // The append order distance, table point, geometry point must stay aligned with the order
        // in which createFinalFeature adds values.
        if (distanceAttributeDef != null) {
            m_attributeDefinitionCollection.add(distanceAttributeDef);
        }
        if (tablePointAttributeDef != null) {
            m_attributeDefinitionCollection.add(tablePointAttributeDef);
        }
        if (geometryPointAttributeDef != null) {
            m_attributeDefinitionCollection.add(geometryPointAttributeDef);
        }
        m_finalFeatureAdaptor = new FinalFeatureAdaptor(mappedFeatureMetadata, distanceAttributeDef, tablePointAttributeDef, geometryPointAttributeDef, returnedDistanceUnit);
    }

    private DistanceOp.Result getDistance(IFeatureGeometry geom)
    {
        return m_distOps.calculate(geom);
    }

    /**
     * Wraps either an R-tree node, for inner and leaf nodes, or a single leaf entry, for a
     * candidate. m_actualDistance starts at NEGATIVE_INFINITY as a sentinel meaning the exact
     * distance has not yet been computed.
     */
    private class NearestNode implements INearestNode
    {

        private final double m_distanceToBoundsSquared;
        private IRTreeNode m_rtreeNode;
        private E m_candidateObject;
        private IFeatureGeometry m_featureGeometry;
        private IFeature m_feature;
        private double m_actualDistance = Double.NEGATIVE_INFINITY;
        private double m_actualDistanceSquared;
        private Point m_geometryPoint;
        private Point m_featurePoint;

        /**
         * A tree node with null bounds gets a proxy of 0.0, the smallest value possible.
         */
        NearestNode(IRTreeNode rtreeNode)
        {
            m_rtreeNode = rtreeNode;
            Envelope bounds = rtreeNode.getBounds();
            if (bounds == null) {
                m_distanceToBoundsSquared = 0.0;
            }
            else {
                double distance = m_mbrOp.calculateAdjustedValueInMeters(bounds);
                m_distanceToBoundsSquared = distance * distance;
            }
        }

        /**
         * Candidate constructor; its proxy is the squared envelope distance of the feature
         * geometry, so a feature whose envelope lies 3 m away gets 9.0.
         */
        NearestNode(E candidateObject, IFeature feature, IFeatureGeometry featureGeometry)
        {
            m_candidateObject = candidateObject;
            m_featureGeometry = featureGeometry;
            m_feature = feature;
            double distance = m_mbrOp.calculateAdjustedValueInMeters(m_featureGeometry.getEnvelope());
            m_distanceToBoundsSquared = distance * distance;
        }

        @Override
        public double getProxyDistanceToBounds()
        {
            return m_distanceToBoundsSquared;
        }

        /**
         * Tree nodes leave m_candidateObject null; only the candidate constructor sets it.
         */
        boolean isCandidateLevel()
        {
            return m_candidateObject != null;
        }

        /**
         * Called only on tree nodes, since candidates have no m_rtreeNode. A leaf yields candidate
         * nodes and an inner node yields child tree nodes. Entries with a null geometry, or
         * rejected by the filter, are dropped here and never reach the queue.
         */
        public List<NearestNode> getChildren()
        {
            List<NearestNode> children = new ArrayList<>(m_rtreeNode.size());
            if (m_rtreeNode.isLeaf()) {

                for (int i = 0; i < m_rtreeNode.size(); ++i) {
                    // Leaf children are assumed to be decorator objects of type E; inner children
                    // are assumed to be IRTreeNode.
                    E childNode = (E) m_rtreeNode.getChild(i);
                    IFeature feature = m_featureDecorator.getFeature(childNode);
                    IFeatureGeometry featureGeometry = m_featureDecorator.getFeatureGeometry(childNode);
                    if (featureGeometry != null) {
                        if (m_filterEvaluator != null && !m_filterEvaluator.evaluate(feature)) {
                            if (LOG.isTraceEnabled()) {
                                LOG.trace("discarding candidate due to additional filter.");
                            }
                            continue;
                        }
                        children.add(new NearestNode(childNode, feature, featureGeometry));
                    }
                }
            }
            else {
                for (int i = 0; i < m_rtreeNode.size(); ++i) {
                    children.add(new NearestNode((IRTreeNode) m_rtreeNode.getChild(i)));
                }
            }

            return children;
        }

        public IFeature getFeature()
        {
            return m_feature;
        }

        double getActualDistance()
        {
            checkDistanceCalcs();
            return m_actualDistance;
        }

        IPoint getFeaturePoint()
        {
            checkDistanceCalcs();
            return m_featurePoint;
        }

        IPoint getGeometryPoint()
        {
            checkDistanceCalcs();
            return m_geometryPoint;
        }

        double getActualDistanceSquared()
        {
            checkDistanceCalcs();
            return m_actualDistanceSquared;
        }

        /**
         * Runs the exact distance calculation at most once per node; the sentinel check makes
         * every later call reuse the cached values.
         */
        private void checkDistanceCalcs()
        {
            if (m_actualDistance == Double.NEGATIVE_INFINITY) {
                DistanceOp.Result distance = getDistance(m_featureGeometry);
                // The length is read in meters and squared once, so a 5 m result stores 5.0 and
                // 25.0.
                m_actualDistance = distance.getLength().getValue(LinearUnit.METER);
                m_actualDistanceSquared = m_actualDistance * m_actualDistance;

                IFeatureGeometry distanceGeometry = distance.getGeometry();

                // The result geometry is treated as a multi-curve whose first curve connects the
                // two nearest points.
                ICurve curve = ((IMultiCurve) distanceGeometry).iterator().next();

                // The curve's start position becomes the geometry point and its end position the
                // feature point, both in the result's spatial info.
                m_geometryPoint = new Point(distanceGeometry.getSpatialInfo(), curve.getStartPosition());
                m_featurePoint = new Point(distanceGeometry.getSpatialInfo(), curve.getEndPosition());
            }
        }
    }

    /**
     * Handles the nodes SearchNearest passes in. It expands tree nodes into their children and
     * keeps candidates within the radius in a queue ordered by exact distance, from which the
     * search draws results.
     */
    private class NearestProcessor implements ICandidateProcessor<NearestNode>
    {
        private final PriorityQueue<NearestNode> m_nearestNodes = new PriorityQueue<NearestNode>(11, new DistanceOrder());
        private final double m_maxDistanceSquared;

        private NearestProcessor(final double maxDistanceMeter)
        {
            // Double.MAX_VALUE squared overflows to Infinity, so an unbounded radius admits every
            // candidate in processNode.
            m_maxDistanceSquared = maxDistanceMeter * maxDistanceMeter;
        }

        @Override
        public double getBestProxyDistance()
        {
            // Returns the head's exact distance squared so that it compares directly with the
            // squared proxies. It needs a non-empty queue, since peek returns null on an empty
            // one.
            return m_nearestNodes.peek().getActualDistanceSquared();
        }

        @Override
        public List<NearestNode> processNode(NearestNode node)
        {
            if (node.isCandidateLevel()) {
                // Candidates beyond the radius are dropped for good; candidates never return
                // children either way.
                if (node.getActualDistanceSquared() <= m_maxDistanceSquared) {
                    m_nearestNodes.add(node);
                }
                return Collections.emptyList();
            }

            return node.getChildren();
        }

        @Override
        public NearestNode removeBestCandidate()
        {
            // PriorityQueue.remove throws NoSuchElementException when the queue is empty, so
            // isEmpty is the guard.
            return m_nearestNodes.remove();
        }

        @Override
        public boolean isEmpty()
        {
            return m_nearestNodes.isEmpty();
        }
    }

    /**
     * Produces each output feature: the source feature mapped through the select list, with the
     * configured extra columns appended in the order distance, table point, geometry point.
     */
    private class FinalFeatureAdaptor
    {
        private final MappedFeatureMetadata m_mappedFeatureMetadata;
        private final IAttributeDefinition m_distanceAttributeDef;
        private final IAttributeDefinition m_tablePointAttributeDef;
        private final IAttributeDefinition m_geometryPointAttributeDef;
        private final LinearUnit m_returnedDistanceUnit;

        FinalFeatureAdaptor(final MappedFeatureMetadata mappedFeatureMetadata, final IAttributeDefinition distanceAttributeDef, final IAttributeDefinition tablePointAttributeDef, final IAttributeDefinition geometryPointAttributeDef, final LinearUnit returnedDistanceUnit)
        {
            m_mappedFeatureMetadata = mappedFeatureMetadata;
            m_distanceAttributeDef = distanceAttributeDef;
            m_tablePointAttributeDef = tablePointAttributeDef;
            m_geometryPointAttributeDef = geometryPointAttributeDef;
            m_returnedDistanceUnit = returnedDistanceUnit;
        }

        IFeature createFinalFeature(final NearestNode nearest)
        {
            IFeature feature = nearest.getFeature();
            if (m_mappedFeatureMetadata != null) feature = new MappedFeature(m_mappedFeatureMetadata, feature);

            // The meter value is used as is when the requested unit is METER; otherwise it is
            // converted through a Length.
            final double dDistance = (m_returnedDistanceUnit == LinearUnit.METER) ? nearest.getActualDistance() : new Length(nearest.getActualDistance(), LinearUnit.METER).getValue(m_returnedDistanceUnit);

            final List<IAttributeDefinition> attrDefList = new ArrayList<IAttributeDefinition>(3);
            final List<IAttributeValue> attrValuesList = new ArrayList<IAttributeValue>(3);

            if (m_distanceAttributeDef != null) {
                attrDefList.add(m_distanceAttributeDef);
                attrValuesList.add(new AllType(dDistance));
            }

            if (m_tablePointAttributeDef != null) {
                // The feature point comes from the lazily computed distance result, in the tree's
                // coordinate system.
                final IPoint tablePt = nearest.getFeaturePoint();
                attrDefList.add(m_tablePointAttributeDef);
                // The point is found in the tree's coord sys and returned in the one its
                // definition declares, the search geometry's.
                attrValuesList.add(new AllType(GeometryUtilities.convertIfNecessary(tablePt,
                        ((IGeometryAttributeDefinition) m_tablePointAttributeDef).getSpatialInfo().getCoordSys())));
            }

            if (m_geometryPointAttributeDef != null) {
                final IPoint geometryPt = nearest.getGeometryPoint();
                attrDefList.add(m_geometryPointAttributeDef);
                // Unlike the table point, the geometry point is returned in the tree's coordinate
                // system without conversion.
                attrValuesList.add(new AllType(geometryPt));
            }

            // With no extra columns the mapped feature is returned without an AppendableFeature
            // wrapper.
            if (attrDefList.isEmpty()) {
                return feature;
            }

            return new AppendableFeature(feature, attrDefList, attrValuesList);
        }

    }

    /**
     * Orders candidates by ascending exact distance; reading the distance triggers each node's
     * lazy calculation.
     */
    private class DistanceOrder implements Comparator<NearestNode>
    {
        @Override
        public int compare(NearestFeatureCursor<E>.NearestNode o1, NearestFeatureCursor<E>.NearestNode o2)
        {
            // Double.compare puts equal distances level; PriorityQueue gives no order among ties.
            return Double.compare(o1.getActualDistance(), o2.getActualDistance());
        }
    }
}
