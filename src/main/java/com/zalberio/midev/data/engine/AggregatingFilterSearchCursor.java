/*
 * Groups the features of a base cursor and returns one aggregated row per group, each holding
 * group key columns and aggregate values such as counts, min/max, sums, medians or geometry
 * envelopes. The constructor turns the select list into result attribute definitions, a projection
 * of source attribute names and, per attribute, accumulators keyed by class; it also prefetches
 * the first base feature. Each next() call reinitializes the accumulators, copies the group key
 * from the prefetched feature, feeds consecutive base features to the accumulators until the key
 * changes or the base runs out, then writes the results into one reused transient feature. Groups
 * are runs of adjacent features with equal keys, so a key that reappears later in the base cursor
 * starts a new row.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilter;
import com.zalberio.midev.feature.accumulate.CentroidAccumulator;
import com.zalberio.midev.feature.accumulate.CountAccumulator;
import com.zalberio.midev.feature.accumulate.CountDistinctAccumulator;
import com.zalberio.midev.feature.accumulate.DateTimeAccumulator;
import com.zalberio.midev.feature.accumulate.EnvelopeAccumulator;
import com.zalberio.midev.feature.accumulate.ISingleInputAccumulator;
import com.zalberio.midev.feature.accumulate.MajorityAccumulator;
import com.zalberio.midev.feature.accumulate.MedianAccumulator;
import com.zalberio.midev.feature.accumulate.ModeAccumulator;
import com.zalberio.midev.feature.accumulate.NumericAccumulator;
import com.zalberio.midev.feature.accumulate.SameAccumulator;
import com.zalberio.midev.feature.accumulate.StandardDeviationAccumulator;
import com.zalberio.midev.feature.accumulate.StringAccumulator;
import com.zalberio.midev.feature.accumulate.UnionAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.AttributeDefinitionUtilities;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Forward-only cursor: it is neither scrollable nor rewindable, and previous, rewind and remove
 * throw UnsupportedOperationException after the disposed check.
 */
final public class AggregatingFilterSearchCursor implements ICursor
{

    /**
     * Table whose metadata resolves select-list attribute names; the base cursor's own definitions
     * are used only for projection indexes and the group key filter.
     */
    private final IDataSourceTable m_table;

    private final ICursor m_baseCursor;

    private final AggregatingSelectList m_aggSelectList;

    /**
     * Result columns in select-list order, one per NONE or aggregate entry and none for GROUP_BY
     * entries; setAggregateResults and copyGroupKey count column indexes the same way.
     */
    private final AttributeDefinitionCollection m_resultAttrDefs;
    /**
     * Names of source attributes whose values feed accumulators; it always holds the wildcard
     * name, and its iteration order must not change after construction because m_projectionIndex
     * is aligned with it.
     */
    private final Set<String> m_projection = new HashSet<String>();
    /**
     * Position in the base cursor's attribute definitions for each projection entry, in set
     * iteration order, with -1 for the wildcard, which reads no attribute value.
     */
    private final int[] m_projectionIndex;

    /**
     * Attribute name to accumulator class to instance; operations sharing a class on one attribute
     * share one instance, e.g. MIN and SUM on a numeric attribute both read the same
     * NumericAccumulator.
     */
    private final Map<String, Map<Class, ISingleInputAccumulator>> m_attributeAccumulators = new HashMap<String, Map<Class, ISingleInputAccumulator>>();

    /**
     * The single output feature; every next() overwrites and returns this same object, which is
     * why isTransient reports true.
     */
    private final TransientFeature m_transientFeature;
    /**
     * Reusable accessor that is repositioned onto a result column before each write.
     */
    private final FeatureAttributeValue m_transientFeatureAV;

    private final CursorSupport m_cursorSupport;

    /**
     * Names of the GROUP_BY attributes, in select-list order.
     */
    private final SelectList m_groupByAttributes = new SelectList();

    /**
     * View of the current prefetched feature restricted by the group-by filter; it is rebuilt for
     * every fetched feature and compared with m_featureGroup.
     */
    private MappedFeature m_baseFeatureGroup;
    /**
     * Holds a copy of the current group's key so it survives after m_prefetch moves on to the next
     * feature.
     */
    private Feature m_featureGroup;
    private FeatureAttributeValue m_featureGroupAV;

    /**
     * Number of rows returned by next so far.
     */
    private int m_cursorIdx;
    /**
     * Lookahead feature: the first feature of the group the next call to next will produce, or
     * null once the base cursor is exhausted, which is what hasNext reports.
     */
    private IFeature m_prefetch;
    private boolean m_bProxy = false; // indicates whether m_prefetch holds a placeholder feature instead of a real one

    // constructor /////////////////////////////////////////////////////////////////////////////

    public AggregatingFilterSearchCursor(IDataSourceTable table, ICursor cursor, AggregatingSearch refiningSearch)
    {
        ArgumentValidator.assertNotNullReference("table", table);
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        ArgumentValidator.assertNotNullReference("refiningSearch", refiningSearch);

        if (cursor.isDisposed()) {
            throw new DataAccessException("Attempted to access a cursor that has already been disposed.");
        }

        m_table = table;
        m_baseCursor = cursor;
        m_cursorSupport = new CursorSupport(this);

        m_aggSelectList = refiningSearch.getSelectList();
        List<IAttributeDefinition> resultAttributeDefinitions = new ArrayList<IAttributeDefinition>();

        // The wildcard name is always in the projection, so m_projectionIndex always has a -1
        // slot; accumulate skips it unless a wildcard accumulator was registered.
        m_projection.add(AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION.getName());

        for (AggregatingQueryAttribute attr : m_aggSelectList) {
            String attrName = attr.getAttributeName();
            String newAttrName = attr.getAlias();

            // An empty or missing alias falls back to the source attribute name for the result
            // column.
            if (newAttrName == null || newAttrName.length() == 0) {
                newAttrName = attrName;
            }
            IAttributeDefinition attrDef = getAggregatedAttributeDefinition(attrName);

            // Names the table metadata cannot resolve fail here, before any accumulator or column
            // for them is built.
            if (attrDef == null) {
                throw new DataAccessException("Attribute name " + attrName + " not found.");
            }

            AggregatingOperation attrOp = attr.getAggregatingOperation();

            // GROUP_BY entries only join the key; they get no accumulator and no result column.
            if ( attrOp == AggregatingOperation.GROUP_BY)
            {
                m_groupByAttributes.add(attrName);
                continue;
            }
            // NONE entries get a result column but no accumulator; their value is copied from the
            // group key in copyGroupKey.
            if ( attrOp != AggregatingOperation.NONE)
            {
                // The case-insensitive check keeps one projection slot per attribute even when
                // several aggregates name it in different case.
                if (!contains(attrName, m_projection)) {
                    m_projection.add(attrDef.getName());
                }
                setAttributeAccumulator(attrDef, attrOp);
            }
            // The column definition is derived from the operation together with the source
            // definition and carries the alias or the source name.
            resultAttributeDefinitions.add( AttributeDefinitionUtilities.createAttributeDefinitionForAggregate(attrOp, attrDef, newAttrName) );
        }

        // Built after the loop because the projection's size and order are final only then.
        m_projectionIndex = new int[m_projection.size()];
        int idx = 0;

        // Same set iteration as in accumulate, so idx here matches idx there.
        for (String attributeName : m_projection) {
            if (attributeName.equalsIgnoreCase(AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION.getName())) {
                m_projectionIndex[idx] = -1;
            }
            else {
                m_projectionIndex[idx] = m_baseCursor.getAttributeDefinitions().indexOf(attributeName);
            }
            ++idx;
        }

        m_resultAttrDefs = new AttributeDefinitionCollection(resultAttributeDefinitions);

        IFeatureMetadata fm = new FeatureMetadata(m_resultAttrDefs);
        m_transientFeature = new TransientFeature( new com.zalberio.midev.feature.impl.Feature( fm ) );
        m_transientFeatureAV = new FeatureAttributeValue(m_transientFeature, 0);

        // populate prefetch cache
        if(m_baseCursor.hasNext())
        {
            // Reading the first feature up front lets hasNext answer from m_prefetch and gives the
            // group-by metadata a concrete feature layout to map.
            m_prefetch = m_baseCursor.next();

            if (hasGroupBy()) {
                // The filter and mapped metadata are built once from the first feature's metadata
                // and reused for every later feature, so all base features are expected to share
                // that layout.
                RemoveAttributeDefinitionFilter filter = AttributeDefinitionFilterUtilities.createRemoveAttributeDefinitionFilter(
                    m_groupByAttributes, cursor.getAttributeDefinitions(), true );
                // populate MappedFeature feature against which base cursor is iterated, Feature provides access to values of group by attributes
                MappedFeatureMetadata groupByMetadata = new MappedFeatureMetadata(filter, m_prefetch.getMetadata());
                m_baseFeatureGroup = new MappedFeature(groupByMetadata, m_prefetch);
                // populate feature in which group key will be stored.
                m_featureGroup = new Feature(groupByMetadata);
                // Accessor repositioned onto each key attribute in copyGroupKey.
                m_featureGroupAV = new FeatureAttributeValue();
            }
        }
        else
        {
            // An empty base without GROUP_BY still yields one row: a placeholder feature makes
            // hasNext true and m_bProxy stops next from accumulating it, so e.g. COUNT(*) over no
            // input returns a single row read from freshly initialized accumulators.
            if (!hasGroupBy())
            {
                m_prefetch = new Feature(new FeatureMetadata(m_baseCursor.getAttributeDefinitions()));
                m_bProxy = true;
            }
            else
            {
                // An empty base with GROUP_BY yields no rows: m_prefetch stays null, so hasNext is
                // false from the start, and the base cursor is released at once.
                m_baseCursor.dispose();
            }
        }
    }

    // ICursor method implementations ///////////////////////////////////////////////////////

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        m_cursorSupport.assertNotDisposed();
        return m_resultAttrDefs;
    }

    public boolean isScrollable()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public boolean hasPrevious()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursorIdx > 1;
    }

    public IFeature previous()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public boolean isRewindable()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public void rewind()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public IFeature next()
    {
        // Accumulators are reset first because the same instances serve every group.
        m_cursorSupport.assertHasNext();
        reinitializeAccumulators();
        // The key must be copied before the loop, since the loop replaces m_baseFeatureGroup with
        // a view of the following feature.
        copyGroupKey();

        // Without GROUP_BY m_featureGroup is null, isEqual never turns false, and the whole base
        // cursor becomes one group.
        boolean isEqual = true;
        // iterate on features returned by the parent cursor until the group key changes
        while ( (m_prefetch != null) && isEqual) {
            if (!m_bProxy && isEqual) {
                // The prefetched feature belongs to the current group: either it began the group
                // or the previous pass found its key equal.
                accumulate(m_prefetch);
            }
            if (m_baseCursor.hasNext()) {
                m_prefetch = m_baseCursor.next();
                if (m_featureGroup != null) {
                    // Trace with keys A, A, B: the group starts with the first A, the second A
                    // compares EQUAL and is accumulated on the next pass, and B compares unequal,
                    // ending the loop while staying in m_prefetch to start the next group.
                    m_baseFeatureGroup = new MappedFeature( (MappedFeatureMetadata)m_featureGroup.getMetadata(), m_prefetch);
                    isEqual = Compare.Compare(m_featureGroup, m_baseFeatureGroup) == CompareResult.EQUAL;
                }
            }
            else {
                // Null ends this loop and makes hasNext false; the base cursor is disposed as soon
                // as it is drained rather than waiting for dispose.
                m_prefetch = null;
                m_baseCursor.dispose();
            }
        }

        // set transient feature attribute values for this group
        setAggregateResults();

        m_cursorIdx++;
        return m_transientFeature;
    }

    public void dispose()
    {
        // Marks this cursor disposed first, and skips the base cursor if it was already disposed
        // by draining in next or in the constructor.
        m_cursorSupport.setDisposed(true);

        if (m_baseCursor != null && !m_baseCursor.isDisposed()) {
            m_baseCursor.dispose();
        }
    }

    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    public void remove()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public boolean isTransient()
    {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    /**
     * True while a lookahead or placeholder feature is pending.
     */
    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_prefetch != null;
    }

    // private methods /////////////////////////////////////////////

    private void setAttributeAccumulator( IAttributeDefinition attributeDefinition, AggregatingOperation op )
    {
        // Accumulators are stored under the definition's name, the same key accumulate and
        // setAggregateResults use for lookup.
        String attrName = attributeDefinition.getName();
        AttributeType attrType = attributeDefinition.getDataType();

        Map<Class, ISingleInputAccumulator> accumulators = m_attributeAccumulators.get(attrName);
        if (accumulators == null) {
            accumulators = new HashMap<Class, ISingleInputAccumulator>();
            m_attributeAccumulators.put(attrName, accumulators);
        }

        // COUNT_DISTINCT, MODE, MAJORITY, SAME and MEDIAN are checked before the wildcard and type
        // branches, so they get their accumulator for any attribute type, the wildcard included.
        if ( op == AggregatingOperation.COUNT_DISTINCT )
        {
            // Each lookup before put keeps an existing instance, so a second operation on the same
            // attribute reuses it instead of replacing the values it collects.
            if ( accumulators.get(CountDistinctAccumulator.class) == null )
                accumulators.put(CountDistinctAccumulator.class, new CountDistinctAccumulator());
            return;
        }
        if ( op == AggregatingOperation.MODE )
        {
            if ( accumulators.get(ModeAccumulator.class) == null )
                accumulators.put(ModeAccumulator.class, new ModeAccumulator());
            return;
        }
        if ( op == AggregatingOperation.MAJORITY )
        {
            if ( accumulators.get(MajorityAccumulator.class) == null )
                accumulators.put(MajorityAccumulator.class, new MajorityAccumulator());
            return;
        }
        if ( op == AggregatingOperation.SAME )
        {
            if ( accumulators.get(SameAccumulator.class) == null )
                accumulators.put(SameAccumulator.class, new SameAccumulator());
            return;
        }
        if ( op == AggregatingOperation.MEDIAN )
        {
            if ( accumulators.get(MedianAccumulator.class) == null )
                accumulators.put(MedianAccumulator.class, new MedianAccumulator());
            return;
        }
        // The wildcard is compared by identity with the shared definition that
        // getAggregatedAttributeDefinition returns for "*"; of the remaining operations only
        // COUNT_ALL is accepted for it.
        if (attributeDefinition == AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION) {
            if (op == AggregatingOperation.COUNT_ALL) {
                if ( accumulators.get(CountAccumulator.class) == null )
                    accumulators.put(CountAccumulator.class, new CountAccumulator());
                return;
            }
            throw new DataAccessException(
                "Wildcards not supported by this aggregation operation."
            );
        }
        // Every numeric operation except STDDEV, including COUNT_ALL, goes to one
        // NumericAccumulator built for the attribute's type.
        if (attrType.isNumeric())
        {
            if ( op == AggregatingOperation.STDDEV)
            {
                if ( accumulators.get(StandardDeviationAccumulator.class) == null )
                    accumulators.put(StandardDeviationAccumulator.class, new StandardDeviationAccumulator());
            }
            else {
                if ( accumulators.get(NumericAccumulator.class) == null )
                    accumulators.put(NumericAccumulator.class, new NumericAccumulator(attrType));
            }
            return;
        }

        switch (attrType) {
            // Strings and date/time types use one accumulator whatever the operation;
            // setAggregateResults decides which of its results to read.
            case STRING:
                if ( accumulators.get(StringAccumulator.class) == null )
                    accumulators.put(StringAccumulator.class, new StringAccumulator());
                break;

            case DATE:
            case DATE_TIME:
            case DATE_TIME_ZONE:
            case TIME:
            case TIMESPAN:
                if ( accumulators.get(DateTimeAccumulator.class) == null )
                    accumulators.put(DateTimeAccumulator.class, new DateTimeAccumulator());
                break;

            case FEATURE_GEOMETRY:
                // Geometry operations other than MBR, MBR_CENTROID, UNION and COUNT_ALL register
                // nothing, leaving an empty map that accumulate skips and a null result column.
                switch (op) {
                    case MBR:
                        if ( accumulators.get(EnvelopeAccumulator.class) == null )
                            accumulators.put(EnvelopeAccumulator.class, new EnvelopeAccumulator());
                        break;

                    case MBR_CENTROID:
                        if ( accumulators.get(CentroidAccumulator.class) == null )
                            accumulators.put(CentroidAccumulator.class, new CentroidAccumulator());
                        break;

                    case UNION:
                        if ( accumulators.get(UnionAccumulator.class) == null )
                            accumulators.put(UnionAccumulator.class, new UnionAccumulator());
                        break;

                    case COUNT_ALL:
                        if ( accumulators.get(CountAccumulator.class) == null )
                            accumulators.put(CountAccumulator.class, new CountAccumulator());
                        break;
                }
                break;

            default:
                // Other types support only COUNT_ALL; any other operation leaves the map empty and
                // its result null.
                switch (op)
                {
                    case COUNT_ALL:
                        if ( accumulators.get(CountAccumulator.class) == null )
                            accumulators.put(CountAccumulator.class, new CountAccumulator());
                }

        }
    }

    private void reinitializeAccumulators()
    {

        // Calls initialize on every accumulator so each group starts from an empty state.
        for (Map<Class, ISingleInputAccumulator> accumulatorMap : m_attributeAccumulators.values()) {
            for (ISingleInputAccumulator accumulator : accumulatorMap.values()) {
                accumulator.initialize();
            }
        }
    }

    private void accumulate(IFeature feature)
    {
        // One AllType is reused for every attribute, and setNull clears the previous attribute's
        // value before each use.
        AllType at = new AllType();

        int idx = 0;
        for (String attrName : m_projection)
        {
            Map<Class, ISingleInputAccumulator> accumulators = m_attributeAccumulators.get(attrName);

            // Empty maps come from operations that registered no accumulator and are skipped; the
            // projection index still advances below.
            if (accumulators != null && !accumulators.isEmpty()) {
                at.setNull();
                boolean bIsWildcard =
                    attrName.equalsIgnoreCase(AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION.getName());
                if (!bIsWildcard)
                    at.setFromFeature(feature, m_projectionIndex[idx], false);

                for (ISingleInputAccumulator accumulator : accumulators.values()) {
                    // The wildcard has no attribute value: CountAccumulator receives 1 per
                    // feature, CountDistinctAccumulator receives the whole feature, and any other
                    // accumulator class throws.
                    if (bIsWildcard) {
                        Class accumClass = accumulator.getClass();
                        if (accumClass == CountAccumulator.class) {
                            at.setInt(1);
                        }
                        else if (accumClass == CountDistinctAccumulator.class) {
                            at.setFeature(feature);
                        }
                        else {
                            throw new DataAccessException(
                                "Wildcards not supported by this aggregation operation."
                            );
                        }
                    }
                    accumulator.accumulate(at);
                }
            }
            ++idx;
        }
    }

    /**
     * Writes each aggregate into its result column, keeping idx equal to the entry's position in
     * m_resultAttrDefs.
     */
    private void setAggregateResults()
    {
        AllType result = new AllType();

        int idx = 0;

        for (AggregatingQueryAttribute attr : m_aggSelectList) {
            AggregatingOperation op = attr.getAggregatingOperation();
            // GROUP_BY entries have no result column, so idx stays; NONE entries own a column
            // filled by copyGroupKey, so idx only steps past it.
            if (op == AggregatingOperation.GROUP_BY || op == AggregatingOperation.NONE) {
                if (op == AggregatingOperation.NONE) {
                    ++idx;
                }
                continue;
            }

            // Clearing before each entry leaves the column null when the accumulator reports
            // isNull or when no branch below handles the operation.
            result.setNull();
            IAttributeDefinition attrDef = getAggregatedAttributeDefinition(attr.getAttributeName());
            // The name comes from the resolved definition, matching the key used in
            // setAttributeAccumulator.
            Map<Class, ISingleInputAccumulator> accumulators = m_attributeAccumulators.get(attrDef.getName());

            AttributeType attrType = attrDef.getDataType();

            // Branch order mirrors setAttributeAccumulator, so each lookup finds the class that
            // was registered for this operation.
            if ( op == AggregatingOperation.COUNT_DISTINCT )
            {
                ISingleInputAccumulator accumulator = accumulators.get(CountDistinctAccumulator.class);
                CountDistinctAccumulator cda = (CountDistinctAccumulator)accumulator;
                // Counts are read without the isNull guard used for the other results.
                cda.getDistinctCount(result);
            }
            else if ( op == AggregatingOperation.MODE)
            {
                ISingleInputAccumulator accumulator = accumulators.get(ModeAccumulator.class);
                ModeAccumulator acc = (ModeAccumulator)accumulator;
                // When the accumulator reports isNull the column stays null instead of a result
                // being read.
                if (!acc.isNull())
                {
                    acc.getMode(result);
                }
            }
            else if ( op == AggregatingOperation.MAJORITY)
            {
                ISingleInputAccumulator accumulator = accumulators.get(MajorityAccumulator.class);
                MajorityAccumulator acc = (MajorityAccumulator)accumulator;
                if (!acc.isNull())
                {
                    acc.getMajority(result);
                }
            }
            else if ( op == AggregatingOperation.SAME)
            {
                ISingleInputAccumulator accumulator = accumulators.get(SameAccumulator.class);
                SameAccumulator acc = (SameAccumulator)accumulator;
                if (!acc.isNull())
                {
                    acc.getSame(result);
                }
            }
            else if ( op == AggregatingOperation.MEDIAN)
            {
                ISingleInputAccumulator accumulator = accumulators.get(MedianAccumulator.class);
                MedianAccumulator acc = (MedianAccumulator)accumulator;
                if (!acc.isNull())
                {
                    acc.getMedian(result);
                }
            }
            else if (attrDef == AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION) {
                switch (op) {
                    case COUNT_ALL:
                        ISingleInputAccumulator accumulator = accumulators.get(CountAccumulator.class);
                        CountAccumulator ca = (CountAccumulator)accumulator;
                        ca.getCount(result);

                        break;
                    default:
                        break;
                }
            }
            else {

                if ( attrType.isNumeric())
                {
                    if (op == AggregatingOperation.STDDEV)
                    {
                        ISingleInputAccumulator accumulator = accumulators.get(StandardDeviationAccumulator.class);
                        StandardDeviationAccumulator acc = (StandardDeviationAccumulator)accumulator;
                        if (!acc.isNull())
                        {
                            acc.getStdDev(result);
                        }
                    }
                    else {

                        ISingleInputAccumulator accumulator = accumulators.get(NumericAccumulator.class);
                        NumericAccumulator na = (NumericAccumulator)accumulator;
                        // COUNT_ALL reads the count from the shared NumericAccumulator without the
                        // isNull guard; MIN, MAX, SUM and AVG need a non-null accumulator, and
                        // other operations leave null.
                        if ( op == AggregatingOperation.COUNT_ALL)
                            na.getCount(result);
                        else if (!na.isNull())
                        {
                            switch (op)
                            {
                                case MIN:
                                    na.getMin(result);
                                    break;
                                case MAX:
                                    na.getMax(result);
                                    break;
                                case SUM:
                                    na.getSum(result);
                                    break;
                                case AVG:
                                    na.getAvg(result);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                else {

                    switch (attrType) {
                        case STRING:
                            ISingleInputAccumulator accumulator = accumulators.get(StringAccumulator.class);
                            StringAccumulator sa = (StringAccumulator)accumulator;
                            if ( op == AggregatingOperation.COUNT_ALL)
                                sa.getCount(result);
                            else if (!sa.isNull())
                            {
                                // Only MIN and MAX are read for strings; other operations leave
                                // the column null.
                                switch (op)
                                {
                                    case MIN:
                                        sa.getMin(result);
                                        break;
                                    case MAX:
                                        sa.getMax(result);
                                        break;
                                }
                            }
                            break;

                        case DATE:
                        case DATE_TIME:
                        case DATE_TIME_ZONE:
                        case TIME:
                        case TIMESPAN:
                            accumulator = accumulators.get(DateTimeAccumulator.class);
                            DateTimeAccumulator dta = (DateTimeAccumulator)accumulator;
                            if ( op == AggregatingOperation.COUNT_ALL)
                                dta.getCount(result);
                            else if (!dta.isNull())
                            {
                                switch (op)
                                {
                                    case COUNT_ALL:
                                        dta.getCount(result);
                                        break;
                                    case MIN:
                                        dta.getMin(result);
                                        break;
                                    case MAX:
                                        dta.getMax(result);
                                        break;
                                }
                            }
                            break;

                        case FEATURE_GEOMETRY:

                            // Each geometry operation reads its own accumulator class; operations
                            // not listed here leave the column null.
                            switch (op) {
                                case MBR:
                                    accumulator = accumulators.get(EnvelopeAccumulator.class);
                                    EnvelopeAccumulator ea = (EnvelopeAccumulator)accumulator;
                                    if (!ea.isNull()) {
                                        ea.getEnvelope(result);
                                    }
                                    break;

                                case MBR_CENTROID:
                                    accumulator = accumulators.get(CentroidAccumulator.class);
                                    CentroidAccumulator centroidAccumulator = (CentroidAccumulator)accumulator;
                                    if (!centroidAccumulator.isNull()) {
                                        centroidAccumulator.getCentroid(result);
                                    }
                                    break;

                                case UNION:
                                    accumulator = accumulators.get(UnionAccumulator.class);
                                    UnionAccumulator ua = (UnionAccumulator)accumulator;
                                    if (!ua.isNull()) {
                                        ua.getResult(result);
                                    }
                                    break;

                                case COUNT_ALL:
                                    accumulator = accumulators.get(CountAccumulator.class);
                                    CountAccumulator ca = (CountAccumulator)accumulator;
                                    ca.getCount(result);
                                    break;
                            }
                            break;

                        default:
                            switch (op) {
                                case COUNT_ALL:
                                    accumulator = accumulators.get(CountAccumulator.class);
                                    CountAccumulator ca = (CountAccumulator)accumulator;
                                    ca.getCount(result);
                                    break;
                            }
                            break;
                    }
                }
            }
            // Repositions the accessor on column idx, then stores the result there.
            m_transientFeatureAV.set(m_transientFeature, idx);
            m_transientFeatureAV.setValue(result, true);
            ++idx;
        }
    }

    private boolean hasGroupBy() {
        return !m_groupByAttributes.isEmpty();
    }

    /**
     * Maps "*" to the shared wildcard definition, later compared by identity; other names resolve
     * against the table metadata, and a null result is rejected by the constructor.
     */
    private IAttributeDefinition getAggregatedAttributeDefinition(String attrName)
    {
        return attrName.equalsIgnoreCase("*") ?
            AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION :
            m_table.getMetadata().getAttributeDefinitions().get(attrName);
    }

    /**
     * Copies the key of the group about to be built and fills the NONE columns from it.
     */
    private void copyGroupKey()
    {
        // Without GROUP_BY there is no key, and NONE columns are not written here.
        if (!hasGroupBy()) {
            return;
        }
        // Position i means the same attribute in m_baseFeatureGroup and m_featureGroup because
        // both use the group-by mapped metadata.
        for (int i = 0; i < m_groupByAttributes.size(); i++)
        {
            m_featureGroupAV.set(m_featureGroup, i);
            m_featureGroupAV.setFromFeature(m_baseFeatureGroup, i, false);
        }
        int resultIdx = 0;
        AttributeDefinitionCollection adc = m_featureGroup.getMetadata().getAttributeDefinitions();

        for (AggregatingQueryAttribute attr : m_aggSelectList)
        {
            if (attr.getAggregatingOperation() == AggregatingOperation.NONE)
            {
                m_transientFeatureAV.set(m_transientFeature, resultIdx);
                // NONE columns take their value by name from the stored key, so the value is the
                // group's shared key value rather than that of one particular source feature.
                int index = adc.indexOf(adc.get(attr.getAttributeName()));
                m_transientFeatureAV.setFromFeature(m_featureGroup, index, true);
            }
            // resultIdx counts NONE and aggregate entries but not GROUP_BY ones, matching the
            // column order of m_resultAttrDefs.
            if (attr.getAggregatingOperation() != AggregatingOperation.GROUP_BY) {
                ++resultIdx;
            }
        }
    }

    /**
     * Case-insensitive membership test, since HashSet.contains compares exactly; the scan is
     * linear in the projection size.
     */
    private static boolean contains(String attributeName, Set<String> projection)
    {
        for (String attributeName2 : projection)
        {
            if (attributeName2.compareToIgnoreCase(attributeName) == 0) {
                return true;
            }
        }
        return false;
    }
}
