/*
 * Compares two feature collection metadata objects: identical references match and exactly one
 * null fails. Otherwise the count-known flag, add and remove support and the count must all agree
 * before the attribute definitions and primary key metadata go to the injected feature metadata
 * comparator.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.util.ArgumentValidator;

public class FeatureCollectionMetadataComparator implements IFeatureCollectionMetadataComparator
{
    private static final IFeatureMetadataComparator FEATURE_METADATA_COMPARATOR = FeatureMetadataComparator.STRICT;

    public static final FeatureCollectionMetadataComparator STRICT = new FeatureCollectionMetadataComparator(
            FEATURE_METADATA_COMPARATOR);

    private final IFeatureMetadataComparator m_featureMetadataComparator;

    public FeatureCollectionMetadataComparator(IFeatureMetadataComparator featureMetadataComparator)
    {
        ArgumentValidator.assertNotNullReference("featureMetadataComparator", featureMetadataComparator);
        m_featureMetadataComparator = featureMetadataComparator;
    }

    @Override
    public boolean equals(IFeatureCollectionMetadata o1, IFeatureCollectionMetadata o2)
    {
        if(o1 == o2)
            return true;

        if(o1 == null ^ o2 == null)
            return false;

        // Counts are compared even when neither side knows its count.
        if(!(o1.isCountKnown() == o2.isCountKnown() &&
                o1.supportsAdd() == o2.supportsAdd() &&
                o1.supportsRemove() == o2.supportsRemove() &&
                o1.getCount() == o2.getCount()))
            return false;

        // Each side's attribute definitions and primary key metadata are wrapped in a
        // FeatureMetadata so that a feature metadata comparator can judge them.
        if(!m_featureMetadataComparator.equals(new FeatureMetadata(o1.getAttributeDefinitions(), o1.getPrimaryKeyMetadata()),
                new FeatureMetadata(o2.getAttributeDefinitions(), o2.getPrimaryKeyMetadata())))
            return false;

        return true;
    }
}
