package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * Implemented to map names and indices between public and private <code>AttributeDefinitionCollection</code> instances.
 */
public interface IAttributeDefinitionFilter
{
    // ----- AttributeDefinitionCollection getAttributeDefinitionCollection() -----
    /**
     * Gets the public <code>AttributeDefinitionCollection</code> for this filter.
     * @return The public <code>AttributeDefinitionCollection</code> for this filter.
     **/
    AttributeDefinitionCollection getAttributeDefinitionCollection();


    // ----- String getPrivateName(String) -----
    /**
     * Converts the supplied public name to a private name.
     * @param publicName The public name to convert. Locales are ignored.
     * @return The converted private name, or <code>null</code> if the public name is not mapped.
     **/
    String getPrivateName(String publicName);


    // ----- String getPublicName(String) -----
    /**
     * Converts the supplied private name to a public name.
     * @param privateName The private name to convert.
     * @return The converted public name, or <code>null</code> if there is no mapping for the private name.
     */
    String getPublicName(String privateName);


    // ----- int getPrivateIndex(int publicIndex) -----
    /**
     * Converts the supplied public attribute index to a private index.
     * @param publicIndex The public attribute index to convert.
     * @return The converted private index, or -1 if there is no mapping for the public index.
     **/
    int getPrivateIndex(int publicIndex);
}
