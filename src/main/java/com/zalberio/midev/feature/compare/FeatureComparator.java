/*
 * Judges two features equal when their metadata pass the injected metadata comparator, their
 * descriptions match ignoring case, and their name collections hold the same names ignoring case.
 * The read-only and transient comparators must also pass, as must the attribute value comparator
 * for every attribute index. Checks run in that order and stop at the first failure. Any injected
 * comparator may be null, in which case a strict default takes its place.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public final class FeatureComparator implements IFeatureComparator
{
    private static final IFeatureMetadataComparator DEFAULT_FEATURE_METADATA_COMPARATOR = FeatureMetadataComparator.STRICT;

    private static final IAttributeValueComparator DEFAULT_ATTRIBUTE_VALUE_COMPARATOR = AttributeValueComparator.STRICT;

    private static final IReadOnlyComparator DEFAULT_READONLY_COMPARATOR = new ReadOnlyComparator();

    private static final ITransientComparator DEFAULT_TRANSIENT_COMPARATOR = new TransientComparator();

    /**
     * Passing null for every argument selects all four defaults.
     */
    public static final FeatureComparator STRICT = new FeatureComparator(null,  null,  null,  null);

    private final IFeatureMetadataComparator m_featureMetadataComparator;

    private final IAttributeValueComparator m_attributeValueComparator;

    private final IReadOnlyComparator m_readOnlyComparator;

    private final ITransientComparator m_transientComparator;

    /**
     * The read-only comparator comes first in the argument list, so callers must not follow the
     * field order when passing arguments.
     */
    public FeatureComparator(IReadOnlyComparator readOnlyComparator,
                             IFeatureMetadataComparator featureMetadataComparator,
                             IAttributeValueComparator attributeValueComparator,
                             ITransientComparator transientComparator)
    {
        m_readOnlyComparator = readOnlyComparator == null ? DEFAULT_READONLY_COMPARATOR: readOnlyComparator;
        m_transientComparator = transientComparator == null ? DEFAULT_TRANSIENT_COMPARATOR : transientComparator;
        m_featureMetadataComparator = featureMetadataComparator == null ? DEFAULT_FEATURE_METADATA_COMPARATOR : featureMetadataComparator;
        m_attributeValueComparator = attributeValueComparator == null ? DEFAULT_ATTRIBUTE_VALUE_COMPARATOR : attributeValueComparator;
    }

    @Override
    public boolean equals(IFeature o1, IFeature o2)
    {
        if(o1 == o2)
            return true;

        if(o1 == null ^ o2 == null)
            return false;

        IFeatureMetadata metadata1 = o1.getMetadata();
        IFeatureMetadata metadata2 = o2.getMetadata();

        if(!m_featureMetadataComparator.equals(metadata1, metadata2))
            return false;

        // StringUtils.equalsIgnoreCase treats two null descriptions as equal and a null against a
        // non-null one as different.
        if(!StringUtils.equalsIgnoreCase(o1.getDescription(), o2.getDescription()))
            return false;

        if(!namesEquals(o1.getNames(), o2.getNames()))
            return false;

        if(!m_readOnlyComparator.equals(o1, o2))
            return false;

        if(!m_transientComparator.equals(o1, o2))
            return false;

        // The attribute count is read from the first feature's metadata only, and this loop runs
        // only after the metadata check above passed.
        int len = metadata1.getAttributeDefinitions().size();
        for(int i = 0; i < len; ++i)
        {
            if(!m_attributeValueComparator.equals(o1, o2, i))
                return false;
        }

        return true;
    }

    /**
     * Passes when every name in o1 is found in o2, and every name in o2 is found in o1, ignoring
     * case.
     */
    private boolean namesEquals(Collection<String> o1, Collection<String> o2)
    {
        if(o1 == o2)
            return true;

        if(o1 == null ^ o2 == null)
            return false;

        // Containment is checked both ways, so multiplicity is ignored: names {"a", "A"} and {"a"}
        // are equal, since each name has a case-insensitive match on the other side.
        for(String name: o1)
        {
            if(!containsIgnoreCase(o2, name))
                return false;
        }
        for(String name: o2)
        {
            if(!containsIgnoreCase(o1, name))
                return false;
        }
        return true;
    }

    private boolean containsIgnoreCase(Collection<String> names, String name)
    {
        for(String name2: names)
        {
            if(StringUtils.equalsIgnoreCase(name, name2))
                return true;
        }
        return false;
    }
}
