/*
 * Contract for deciding whether two attribute definition collections count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

public interface IAttributeDefinitionCollectionComparator
{
    boolean equals(AttributeDefinitionCollection o1, AttributeDefinitionCollection o2);
}
