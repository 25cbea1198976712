package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.PublicAPI;

/**
 * Extends <code>IAttributeDefinition</code> to support definition information for feature attributes and feature attribute collections.
*/
@PublicAPI
public interface IFeatureAttributeDefinition
    extends IAttributeDefinition
{
    //---- AttributeDefinitionCollection getAttributeDefinitions() ----
    /**
     * Gets the attribute definitions associated with a feature or feature collection definition.
     * @return The attribute definitions for a feature or feature collection definition.
     */
    AttributeDefinitionCollection getAttributeDefinitions();
}
