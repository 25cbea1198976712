package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Feature metadata that maps public attribute names and indices, those of the filter's
 * attribute definitions, to the private ones of the wrapped metadata.
 */
public final class MappedFeatureMetadata implements IFeatureMetadata {

    /**
     * Supplies the public definitions and the public-to-private name and index mapping.
     */
    private final IAttributeDefinitionFilter m_filter;
    private final IFeatureMetadata m_featureMetadata;

    /**
     * @param filter the mapping between public and private attributes.
     * @param featureMetadata the private (wrapped) metadata.
     */
    public MappedFeatureMetadata(IAttributeDefinitionFilter filter, IFeatureMetadata featureMetadata) {
        ArgumentValidator.assertNotNullReference("filter", filter);
        ArgumentValidator.assertNotNullReference("featureMetadata", featureMetadata);
        m_filter = filter;
        m_featureMetadata = featureMetadata;
    }

    /**
     * The public attribute definitions.
     */
    public AttributeDefinitionCollection getAttributeDefinitions() {
        // Not derived from the wrapped metadata; the filter alone decides the public set.
        return m_filter.getAttributeDefinitionCollection();
    }

    /**
     * The primary key is that of the wrapped metadata.
     */
    public PrimaryKeyMetadata getPrimaryKeyMetadata() {
        // Not translated through the filter, unlike attribute names and indices.
        return m_featureMetadata.getPrimaryKeyMetadata();
    }

    /**
     * @param publicIndex a public attribute index.
     * @return the matching private index, or -1 if there is none.
     */
    public int getPrivateIndex(int publicIndex) {
        // Callers must check for -1 before using the result as an index into private data.
        return m_filter.getPrivateIndex(publicIndex);
    }

    /**
     * @param publicName a public attribute name.
     * @return the matching private name, or null if there is none.
     */
    public String getPrivateName(String publicName) {
        return m_filter.getPrivateName(publicName);
    }
}
