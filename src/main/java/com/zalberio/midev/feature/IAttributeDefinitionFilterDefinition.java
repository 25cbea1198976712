package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * Define a <code>IAttributeDefinitionFilter</code> for an existing <code>AttributeDefinitionCollection</code>.
 */
public interface IAttributeDefinitionFilterDefinition
{
    // ----- IAttributeDefinitionFilter createFilter(AttributeDefinitionCollection) -----
    /**
     * Creates an <code>IAttributeDefinitionFilter</code> instance using the supplied <code>AttributeDefinitionCollection</code>.
     * @param sourceAttributeDefinitionCollection The private <code>AttributeDefinitionCollection</code> to use.
     * @return The <code>IAttributeDefinitionFilter</code> instance.
     */
    IAttributeDefinitionFilter createFilter(AttributeDefinitionCollection sourceAttributeDefinitionCollection);
}
