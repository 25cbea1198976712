/*
 * Judges two feature metadata objects equal when they are the same reference, or when both are
 * non-null, their attribute definition collections pass the injected collection comparator and
 * their primary key metadata then pass the injected primary key comparator. STRICT combines the
 * strict comparator of each kind, so with it primary keys are compared by Objects.equals.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.util.ArgumentValidator;

public final class FeatureMetadataComparator implements IFeatureMetadataComparator
{
    private static final IAttributeDefinitionCollectionComparator ATTRIBUTE_DEFINITION_COLLECTION_COMPARATOR = AttributeDefinitionCollectionComparator.STRICT;
    private static final IPrimaryKeyMetadataComparator PRIMARY_KEY_METADATA_COMPARATOR = PrimaryKeyMetadataComparator.STRICT;

    public static final FeatureMetadataComparator STRICT = new FeatureMetadataComparator(ATTRIBUTE_DEFINITION_COLLECTION_COMPARATOR,
            PRIMARY_KEY_METADATA_COMPARATOR);

    private final IAttributeDefinitionCollectionComparator m_attributeDefinitionCollectionComparator;
    private final IPrimaryKeyMetadataComparator m_primaryKeyMetadataComparator;

    public FeatureMetadataComparator(IAttributeDefinitionCollectionComparator attributeDefinitionCollectionComparator,
                                     IPrimaryKeyMetadataComparator primaryKeyMetadataComparator)
    {
        // Unlike FeatureComparator, null comparators are not replaced by defaults here but handed
        // to the argument check.
        ArgumentValidator.assertNotNullReference("attributeDefinitionCollectionComparator", attributeDefinitionCollectionComparator);
        ArgumentValidator.assertNotNullReference("primaryKeyMetadataComparator", primaryKeyMetadataComparator);
        m_attributeDefinitionCollectionComparator = attributeDefinitionCollectionComparator;
        m_primaryKeyMetadataComparator = primaryKeyMetadataComparator;
    }

    @Override
    public boolean equals(IFeatureMetadata o1, IFeatureMetadata o2)
    {
        if(o1 == o2)
            return true;

        // Exactly one null fails; two nulls already matched as identical references above.
        if(o1 == null ^ o2 == null)
            return false;


        if(!m_attributeDefinitionCollectionComparator.equals(o1.getAttributeDefinitions(), o2.getAttributeDefinitions()))
            return false;

        if(!m_primaryKeyMetadataComparator.equals(o1.getPrimaryKeyMetadata(), o2.getPrimaryKeyMetadata()))
            return false;
        return true;
    }
}
