/*
 * Turns a base cursor into a ranked, bounded result set for a distance-to-edge filter. The
 * constructor drains every feature, works out whether each is within and how far it is from the
 * edge, and keeps the best ones in a size-limited priority queue. Once the base cursor is
 * exhausted it is disposed. The kept features are rebuilt through reorder and rename mapping, with
 * the distance and within values either overriding selected columns or appended as new ones. The
 * results sit in an in-memory feature collection behind a FeatureIteratorCursor, and every ICursor
 * method forwards to it; the two factory methods choose whether distances arrive precomputed from
 * a nearest cursor or are measured here.
 */
package com.zalberio.midev.data.engine;

import com.google.common.collect.MinMaxPriorityQueue;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.CompositeAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.ReorderAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.OverrideFeature;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.contains.ContainsOp;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.FeatureIteratorCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

public final class DistanceToEdgeFilterCursor implements ICursor {

    /**
     * Hard ceiling on how many features are buffered; limit plus offset is clamped to it in
     * determineMaxCandidates.
     */
    static private final int MAX_CANDIDATES = 100;
    /**
     * Cursor over the buffered results, built once at the end of the constructor and the target of
     * every ICursor method below.
     */
    private final ICursor m_finalCursor;
    private final FilterSearch m_search;
    /**
     * True when the base cursor already carries a distance under the output distance column, so
     * calcExtraData reads it instead of measuring.
     */
    private final boolean m_isFromNearestCursor;
    /**
     * Reorders and renames the base cursor's columns per the select list; every output feature is
     * a MappedFeature over it.
     */
    private final MappedFeatureMetadata m_mappedFeatureMetadata;
    /**
     * Output columns the select list lacks, in distance-then-within order; buildFeature appends
     * its values in that same order, so the two must stay aligned.
     */
    private final List<IAttributeDefinition> m_extraAttributeDefinitions;
    /**
     * Read per feature in the nearest path, where the upstream cursor has already written its
     * distance under this name.
     */
    private final String m_distanceColumnName;

    static public DistanceToEdgeFilterCursor buildFromNormalCursor(ICursor baseCursor, FilterSearch search, ITableMetadata metadata) { return new DistanceToEdgeFilterCursor(baseCursor, search, metadata, false); }
    static public DistanceToEdgeFilterCursor buildFromNearestCursor(ICursor baseCursor, FilterSearch search, ITableMetadata metadata) { return new DistanceToEdgeFilterCursor(baseCursor, search, metadata, true); }
    
    /**
     * Eager: the base cursor is fully consumed and disposed before the constructor returns, so
     * construction cost grows with the size of the input.
     */
    private DistanceToEdgeFilterCursor(ICursor baseCursor, FilterSearch search, ITableMetadata metadata, boolean isFromNearestCursor) {
        m_search = search;
        m_isFromNearestCursor = isFromNearestCursor;
        // The search's filter must be a DistanceToEdgeFilter, or this cast throws.
        DistanceToEdgeFilter filter = (DistanceToEdgeFilter)search.getFilter();
        m_distanceColumnName = filter.getOutputDistanceColumnName();
        // now, we need to add in any extra attribute definitions...
        m_extraAttributeDefinitions = new ArrayList<>(2);
        
        // A column already named in the select list gets its value by override in buildFeature
        // instead of being added here; the within column follows the same rule.
        if(!search.getSelectList().contains(filter.getOutputDistanceColumnName())) {
            m_extraAttributeDefinitions.add(AttributeDefinitionFactory.createDoubleAttributeDefinition(filter.getOutputDistanceColumnName()));
        }
        if(!search.getSelectList().contains(filter.getOutputIsWithinColumnName())) {
            m_extraAttributeDefinitions.add(AttributeDefinitionFactory.createBooleanAttributeDefinition(filter.getOutputIsWithinColumnName()));
        }

        // now we build our metadata;
        RenameAttributeDefinitionFilterDefinition renameFilter = AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilterDefinition(m_search.getSelectList());
        ReorderAttributeDefinitionFilterDefinition reorderFilter = AttributeDefinitionFilterUtilities.createReorderAttributeDefinitionFilterDefinition(m_search.getSelectList());
        // The composite applies the reorder and rename definitions to the base cursor's attribute
        // definitions to give the mapped column list.
        m_mappedFeatureMetadata = new MappedFeatureMetadata(
            new CompositeAttributeDefinitionFilter(Arrays.<IAttributeDefinitionFilterDefinition>asList(reorderFilter, renameFilter), baseCursor.getAttributeDefinitions()),
            metadata
        );

        // Must run after the mapped metadata and extra definitions are set, since buildFeature and
        // buildExpectedFinalMetadata read them.
        IFeatureCollection features = buildResultFeatureCollection(baseCursor);
        // Columns come from the collection, so they reflect the first built feature, or the
        // expected metadata when nothing qualified.
        m_finalCursor = new FeatureIteratorCursor(features.getMetadata().getAttributeDefinitions(), features.iterator());
    }

    /**
     * tests the features, and then returns a feature collection containing only the qualifying features.
     *
     * Basically, we walk the cursor, and perform a per-feature distance computation.
     * We collect at most the determined maximum number of candidates and return those.
     * The whole cursor is walked, since a later within feature may lie deeper than those queued.
     */
    private IFeatureCollection buildResultFeatureCollection(ICursor baseCursor) {
        DistanceToEdgeFilter filter = (DistanceToEdgeFilter)m_search.getFilter();
        int maximumCandidates = determineMaxCandidates();

        // Within features sort first, deepest first, then outside features nearest first; e.g. A
        // within at 5, B within at 2 and C outside at 1 sort A, B, C. On overflow the queue drops
        // its greatest element, so at size 2 C is discarded.
        MinMaxPriorityQueue<Pair<IFeature, ExtraAttributeData>> queue = MinMaxPriorityQueue.<Pair<IFeature, ExtraAttributeData>>orderedBy(
            new Comparator<Pair<IFeature, ExtraAttributeData>>() {
                @Override
                public int compare(Pair<IFeature, ExtraAttributeData> o1, Pair<IFeature, ExtraAttributeData> o2) {
                    // Boolean.compare ranks true above false; negating it makes within features
                    // sort first.
                    int compare = -Boolean.compare(o1.getRight().isWithin(), o2.getRight().isWithin());
                    if(compare == 0) {
                        compare = Double.compare(o1.getRight().getDistance(), o2.getRight().getDistance());
                        // Inside, a larger distance to the edge ranks better, so the distance
                        // order is flipped.
                        if(o1.getRight().isWithin()) {
                            compare = -compare;
                        }
                    }
                    return compare;
                }
            })
            .maximumSize(maximumCandidates)
            .expectedSize(maximumCandidates)
            .create();

        // The target column must be a geometry column; its coordinate system is the one the search
        // geometry is converted into for the containment test.
        IGeometryAttributeDefinition attributeDefinition = (IGeometryAttributeDefinition)baseCursor.getAttributeDefinitions().get(filter.getTargetGeometryColumnName());
        CoordSys coordSys = attributeDefinition.getSpatialInfo().getCoordSys();
        IFeatureGeometry searchGeometry = GeometryUtilities.convertIfNecessary(filter.getSearchGeometry(), coordSys);
        // Without a maximum, Double.MAX_VALUE disables the distance cut; otherwise the limit is
        // read in the returned unit to compare with computed distances, e.g. 2 km with metres
        // gives 2000.
        final double maxDistance = (filter.getMaxDistance() == null) ? Double.MAX_VALUE : filter.getMaxDistance().getValue(filter.getReturnedDistanceUnit());

        while(baseCursor.hasNext()) {
            IFeature feature = baseCursor.next();
            // Features with no target geometry cannot be measured and are skipped.
            if(feature.isNull(filter.getTargetGeometryColumnName())) {
                continue;
            }

            ExtraAttributeData extraData = calcExtraData(feature, searchGeometry);
            if(extraData != null) {
                // Within features pass at any depth; outside ones only up to maxDistance, so with
                // 2000 an outside feature at 2500 is dropped.
                if(extraData.isWithin() || extraData.getDistance() <= maxDistance) {
                    MutablePair<IFeature, ExtraAttributeData> queueElement = MutablePair.of(feature, extraData);
                    // offer returns false when the new element itself was evicted as the greatest,
                    // so only retained entries pay for a copy.
                    boolean addedToQueue = queue.offer(queueElement);
                    if(addedToQueue && feature.isTransient()) {
                        // A transient feature is swapped for its copy so the queue holds its own
                        // instance rather than the one the base cursor handed out.
                        queueElement.setLeft(feature.getCopy());
                    }
                }
            }
        }

        // The base cursor is disposed here, so callers must not touch it afterwards.
        baseCursor.dispose();

        // create a FC out of the remaining features.
        FeatureCollection result = null;
        // poll takes the least element, so output follows the comparator: deepest within first,
        // then nearest outside.
        while (!queue.isEmpty()) {
            IFeature feature = buildFeature(queue.poll());
            if (result == null) {
                result = new FeatureCollection(feature.getMetadata());
            }
            result.add(feature);
        }
        // Nothing qualified: the expected metadata still gives the empty result its columns.
        if (result == null) {
            result = new FeatureCollection(buildExpectedFinalMetadata());
        }
        return result;
    }

    /**
     * With limit 10 and offset 5 the count is 15; limit 80 and offset 40 clamp to 100; no limit
     * starts at 100. The filter's own maximum can lower it further, and the result becomes the
     * queue's maximum size, which Guava requires to be at least 1.
     */
    private int determineMaxCandidates() {
        DistanceToEdgeFilter filter = (DistanceToEdgeFilter)m_search.getFilter();
        int maximumCandidates = MAX_CANDIDATES;
        // first, check to ensure our limit is definitely not more than MAX_CANDIDATES.
        if(m_search.getLimit() != null) {
            maximumCandidates = m_search.getLimit();
            if(m_search.getOffset() != null) {
                maximumCandidates += m_search.getOffset().intValue();
            }
            maximumCandidates = Math.min(maximumCandidates, MAX_CANDIDATES);
        }
        maximumCandidates = Math.min(maximumCandidates, filter.getMaxCandidates());
        return maximumCandidates;
    }

    /**
     * NOTE: this is EXPECTED metadata.  This *MAY* differ from what we return.
     * We will provide this to the FeatureCollection so we get sensible metadata.
     */
    private IFeatureMetadata buildExpectedFinalMetadata() {
        // ListUtils.union concatenates, so the mapped columns come first and the extra distance
        // and within columns after, in the order buildFeature appends them.
        List<IAttributeDefinition> attributes = ListUtils.union(m_mappedFeatureMetadata.getAttributeDefinitions().toList(), m_extraAttributeDefinitions);
        return new FeatureMetadata(attributes);
    }

    /**
     * Wraps the queued feature in the column mapping, then sets distance and within: a column the
     * mapped metadata already has gets an override, otherwise the value is appended.
     */
    private IFeature buildFeature(Pair<IFeature, ExtraAttributeData> result) {
        IFeature feature = new MappedFeature(m_mappedFeatureMetadata, result.getLeft());
        List<IAttributeValue> extraAttributeValues = new ArrayList<>(2);
        Map<String, IAttributeValue> overrides = new HashMap<>(2);
        DistanceToEdgeFilter filter = (DistanceToEdgeFilter)m_search.getFilter();

        if(feature.getMetadata().getAttributeDefinitions().contains(filter.getOutputDistanceColumnName())) {
            overrides.put(filter.getOutputDistanceColumnName(), new AllType(result.getRight().getDistance()));
        } else {
            extraAttributeValues.add(new AllType(result.getRight().getDistance()));
        }

        if(feature.getMetadata().getAttributeDefinitions().contains(filter.getOutputIsWithinColumnName())) {
            overrides.put(filter.getOutputIsWithinColumnName(), new AllType(result.getRight().isWithin()));
        } else {
            extraAttributeValues.add(new AllType(result.getRight().isWithin()));
        }

        // Each wrapper is added only when it has values; the override wraps the mapped feature,
        // and the append wraps that result.
        if(MapUtils.isNotEmpty(overrides)) {
            feature = new OverrideFeature(feature, overrides);
        }
        if(CollectionUtils.isNotEmpty(extraAttributeValues)) {
            feature = new AppendableFeature(feature, m_extraAttributeDefinitions, extraAttributeValues);
        }

        return feature;
    }

    /**
     * return the distance and whether the feature was within;
     * return null if the feature should not be included
     */
    private ExtraAttributeData calcExtraData(IFeature feature, IFeatureGeometry searchGeometry) {
        DistanceToEdgeFilter filter = (DistanceToEdgeFilter)m_search.getFilter();
        // An upstream distance of 0.0 marks a within feature, whose value here becomes the
        // spherical depth to the edge in the returned unit; any other value is used as-is with
        // within false.
        if(m_isFromNearestCursor) {
            // if we are from NearestCursor, the distance is already computed;
            // a distance of 0.0d means the feature was within.
            
            double nearestDistance = feature.getDouble(m_distanceColumnName);
            if(nearestDistance == 0.0d) {
                // the record was within, and so we need to calculate distance to edge
                Length distance = DistanceOp.distanceToEdgeInside(filter.getSearchGeometry(), feature.getFeatureGeometry(filter.getTargetGeometryColumnName()), ComputationType.SPHERICAL);
                return new ExtraAttributeData(distance.getValue(filter.getReturnedDistanceUnit()), true);
            } else {
                return new ExtraAttributeData(nearestDistance, false);
            }
        } else {
            // we need to compute everything ourselves.
            boolean within = ContainsOp.contains(feature.getFeatureGeometry(filter.getTargetGeometryColumnName()), searchGeometry);
            // A maximum of zero admits only within features, so outside ones are dropped before
            // any distance is measured; the unitless getValue suffices because zero is zero in any
            // unit.
            if(filter.getMaxDistance() != null && filter.getMaxDistance().getValue() == 0.0d && !within) {
                return null;
            }
            Length distance = null;
            // Within features get the spherical distance from inside to the edge, others the
            // spherical distance to the edge from outside.
            if(within) {
                distance = DistanceOp.distanceToEdgeInside(filter.getSearchGeometry(), feature.getFeatureGeometry(filter.getTargetGeometryColumnName()), ComputationType.SPHERICAL);
            } else {
                distance = DistanceOp.distanceToEdge(filter.getSearchGeometry(), feature.getFeatureGeometry(filter.getTargetGeometryColumnName()), ComputationType.SPHERICAL);
            }
            return new ExtraAttributeData(distance.getValue(filter.getReturnedDistanceUnit()), within);
        }
    }

    /**
     * These delegates act on the buffered results only; rewinding and scrolling depend on what
     * FeatureIteratorCursor supports, not on the already disposed base cursor.
     */
    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_finalCursor.getAttributeDefinitions();
    }

    @Override
    public boolean isScrollable() {
        return m_finalCursor.isScrollable();
    }

    @Override
    public boolean hasPrevious() {
        return m_finalCursor.hasPrevious();
    }

    @Override
    public IFeature previous() {
        return m_finalCursor.previous();
    }

    @Override
    public boolean isRewindable() {
        return m_finalCursor.isRewindable();
    }

    @Override
    public void rewind() {
        m_finalCursor.rewind();
    }

    @Override
    public IFeature next() {
        return m_finalCursor.next();
    }

    /**
     * Releases only the buffered cursor; the base cursor was released during construction.
     */
    @Override
    public void dispose() {
        m_finalCursor.dispose();
    }

    @Override
    public boolean isDisposed() {
        return m_finalCursor.isDisposed();
    }

    @Override
    public boolean isTransient() {
        return m_finalCursor.isTransient();
    }

    @Override
    public boolean hasNext() {
        return m_finalCursor.hasNext();
    }

    @Override
    public void remove() {
        m_finalCursor.remove();
    }

    /**
     * Immutable per-feature result held in the queue: the distance used for ranking and output,
     * and whether the feature was within.
     */
    private static class ExtraAttributeData {
        private final double m_distance;
        private final boolean m_isWithin;

        ExtraAttributeData(double distance, boolean isWithin) {
            m_distance = distance;
            m_isWithin = isWithin;
        }

        public double getDistance() {
            return m_distance;
        }

        public boolean isWithin() {
            return m_isWithin;
        }
    }
}
