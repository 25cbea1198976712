/*
 * Compares two attribute-definition collections position by position, passing each pair to an
 * attribute-definition comparator; STRICT fixes that comparator to
 * AttributeDefinitionComparator.STRICT.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

public final class AttributeDefinitionCollectionComparator implements IAttributeDefinitionCollectionComparator {
    private static final IAttributeDefinitionComparator ATTRIBUTE_DEFINITION_COMPARATOR =
            AttributeDefinitionComparator.STRICT;

    public static final AttributeDefinitionCollectionComparator STRICT =
            new AttributeDefinitionCollectionComparator(ATTRIBUTE_DEFINITION_COMPARATOR);

    private final IAttributeDefinitionComparator m_attributeDefinitionComparator;

    public AttributeDefinitionCollectionComparator(IAttributeDefinitionComparator attributeDefinitionComparator) {
        ArgumentValidator.assertNotNullReference("attributeDefinitionComparator",attributeDefinitionComparator);
        m_attributeDefinitionComparator = attributeDefinitionComparator;
    }

    @Override
    public boolean equals(AttributeDefinitionCollection o1, AttributeDefinitionCollection o2) {
        if (o1==o2) {
            return true;
        }
        // Two nulls were already caught by the identity test above, so past this check both
        // collections are non-null.
        if (o1==null ^ o2==null) {
            return false;
        }
        // Size is checked first so that get(i) in the loop stays in range on both sides; the same
        // definitions in a different order compare unequal.
        if (o2.size() != o1.size()) {
            return false;
        }
        final int len = o1.size();
        for (int i=0; i<len; ++i) {
            if (!m_attributeDefinitionComparator.equals(o1.get(i), o2.get(i))) {
                return false;
            }
        }
        return true;
    }


}
