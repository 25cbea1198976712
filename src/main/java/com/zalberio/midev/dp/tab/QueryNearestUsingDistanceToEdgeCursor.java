/*
 * Answers a nearest-feature search by rewriting it as a distance-to-edge search run by
 * DistanceToEdgeCursor. The constructor builds the distance-to-edge filter from the nearest
 * filter's geometry attribute, search point, distance unit, maximum distance and candidate count.
 * It picks output names for the distance and within columns that do not clash with the select
 * list. Features from next and previous are wrapped so the within column is dropped, and so is the
 * distance column when the caller named none. When a distance column was named, features flagged
 * as within get a distance of zero. Other cursor calls go straight to the delegate.
 */
package com.zalberio.midev.dp.tab;

import com.google.common.collect.ImmutableSet;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilter;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.OverrideFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilterBuilder;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.NearestFilter;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Cursor which answers a nearest query through a DistanceToEdgeCursor. When a distance attribute name is
 * requested, features within the search geometry report a distance of zero; otherwise the distance attribute
 * is removed from the output. The synthesised is-within attribute is always removed from the output.
 */
public final class QueryNearestUsingDistanceToEdgeCursor implements ICursor {

    /**
     * Default names for the synthesised columns; when the select list already holds one, a random
     * UUID suffix is appended.
     */
    private static final String DEFAULT_DISTANCE_ATTR_NAME = "QNUDTEC_DISTANCE";
    private static final String DEFAULT_IS_WITHIN_ATTR_NAME = "QNUDTEC_IS_WITHIN";

    private final DistanceToEdgeCursor m_dteCursor;
    /**
     * Name of the boolean column wrap reads; it is always removed from the output.
     */
    private final String m_outputWithinColumnName;
    private final IAttributeDefinitionFilter m_attributeFilter;
    /**
     * Non-null only when the caller named a distance column; it maps that name to 0.0 and doubles
     * as the flag wrap tests.
     */
    private final Map<String, IAttributeValue> m_zeroDistanceOverride;

    public QueryNearestUsingDistanceToEdgeCursor(final NativeTable nativeTable,
                                                 final IFeatureMetadata metadata,
                                                 final FilterSearch filterSearch)
    {
        // The casts here and on the search geometry below assume a NearestFilter with a point,
        // otherwise a ClassCastException is thrown.
        final NearestFilter nearestFilter = (NearestFilter) filterSearch.getFilter();

        String outputDistanceColumnName = nearestFilter.getDistanceColumnName();
        // StringUtils.isEmpty is true for null or empty; the distance-to-edge filter still needs a
        // column name, so a hidden one is chosen.
        final boolean hideDistanceColumn = StringUtils.isEmpty(outputDistanceColumnName);

        // If no distance attribute name was provided and the default name already appears in the select list,
        // a unique name is generated to avoid a name collision.
        if(hideDistanceColumn) {
            // Example: a select list holding QNUDTEC_DISTANCE leads to a name of QNUDTEC_DISTANCE_
            // followed by a random UUID.
            if(filterSearch.getSelectList().contains(DEFAULT_DISTANCE_ATTR_NAME)) {
                outputDistanceColumnName = DEFAULT_DISTANCE_ATTR_NAME + "_" + UUID.randomUUID().toString();
            } else {
                outputDistanceColumnName = DEFAULT_DISTANCE_ATTR_NAME;
            }
        }

        // Likewise the within attribute gets a unique name if the default one already appears in the select list.
        if (filterSearch.getSelectList().contains(DEFAULT_IS_WITHIN_ATTR_NAME)) {
            m_outputWithinColumnName = DEFAULT_IS_WITHIN_ATTR_NAME + "_" + UUID.randomUUID().toString();
        } else {
            m_outputWithinColumnName = DEFAULT_IS_WITHIN_ATTR_NAME;
        }

        final DistanceToEdgeFilterBuilder builder = DistanceToEdgeFilter.newBuilder(nearestFilter.getGeometryAttributeName(),
                                                                           (IPoint)nearestFilter.getSearchGeometry(),
                                                                           outputDistanceColumnName,
                                                                           nearestFilter.getReturnedDistanceUnit(),
                                                                           m_outputWithinColumnName);
        builder.maxDistance(nearestFilter.getDistance());
        builder.maxCandidates(nearestFilter.getNumberOfCandidates());

        // Select list, ordering, limit and offset carry over unchanged; only the filter is
        // replaced.
        final FilterSearch dteFilterSearch = new FilterSearch(filterSearch.getSelectList(),
                                                                     builder.build(),
                                                                     filterSearch.getOrderBy(),
                                                                     filterSearch.getOrderByDirection(),
                                                                     filterSearch.getLimit(),
                                                                     filterSearch.getOffset());
        m_dteCursor = new DistanceToEdgeCursor(nativeTable, metadata, dteFilterSearch);

        // The within column is always removed, and the distance column only when it is hidden.
        final ImmutableSet.Builder<String> setBuilder = new ImmutableSet.Builder<String>().add(m_outputWithinColumnName);
        if (hideDistanceColumn) {
            setBuilder.add(outputDistanceColumnName);
            m_zeroDistanceOverride = null;
        } else {
            m_zeroDistanceOverride = Collections.singletonMap(outputDistanceColumnName,
                                                              (IAttributeValue)new AllType(0.0));
        }
        // Built from the delegate's definitions, so getAttributeDefinitions reports the reduced
        // set.
        m_attributeFilter = new RemoveAttributeDefinitionFilter(setBuilder.build(),
                                                                m_dteCursor.getAttributeDefinitions());
    }

    private IFeature wrap(final IFeature feature) {
        IFeature ret = feature;
        // Short-circuits, so the within column is read only when a zero-distance override exists.
        final boolean isWithin = m_zeroDistanceOverride != null && ret.getBoolean(m_outputWithinColumnName);
        if (isWithin) {
            // The feature lies within the search geometry, so its distance is reported as zero.
            ret = new OverrideFeature(ret, m_zeroDistanceOverride);
        }
        // The mapping is applied after the override, so column removal also covers the overridden
        // feature.
        ret = new MappedFeature(new MappedFeatureMetadata(m_attributeFilter, ret.getMetadata()), ret);
        return ret;
    }

    @Override
    public IFeature next() {
        // Every feature from the delegate goes through wrap, in either direction.
        return wrap(m_dteCursor.next());
    }

    @Override
    public IFeature previous() {
        return wrap(m_dteCursor.previous());
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_attributeFilter.getAttributeDefinitionCollection();
    }

    @Override
    public boolean isScrollable() {
        return m_dteCursor.isScrollable();
    }

    @Override
    public boolean hasPrevious() {
        return m_dteCursor.hasPrevious();
    }

    @Override
    public boolean isRewindable() {
        return m_dteCursor.isRewindable();
    }

    @Override
    public void rewind() {
        m_dteCursor.rewind();
    }

    @Override
    public boolean isTransient() {
        return m_dteCursor.isTransient();
    }

    @Override
    public boolean hasNext() {
        return m_dteCursor.hasNext();
    }

    /**
     * Disposing the delegate is enough, since this class opens no resources of its own.
     */
    @Override
    public void dispose() {
        m_dteCursor.dispose();
    }

    @Override
    public boolean isDisposed() {
        return m_dteCursor.isDisposed();
    }

    @Override
    public void remove() {
        m_dteCursor.remove();
    }
}
