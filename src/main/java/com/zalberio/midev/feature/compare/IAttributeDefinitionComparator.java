/*
 * Contract for deciding whether two attribute definitions count as equal.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.IAttributeDefinition;

public interface IAttributeDefinitionComparator
{
    boolean equals(IAttributeDefinition o1, IAttributeDefinition o2);
}
