/*
 * Holds the attribute definitions and primary key metadata that describe a feature's structure.
 * Every constructor chains down to the one taking an AttributeDefinitionCollection. That
 * constructor rejects a null collection and substitutes PrimaryKeyMetadata.NONE for a missing key.
 * The getters then return the two stored fields unchanged.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.Arrays;
import java.util.List;

@PublicAPI
public class FeatureMetadata
    implements IFeatureMetadata
{
    private final AttributeDefinitionCollection m_attributeDefinitions;
    private final PrimaryKeyMetadata m_primaryKeyMetadata;

    public FeatureMetadata(IAttributeDefinition ... attributeDefinitions)
    {
        // Arrays.asList wraps the varargs array as a fixed-size list view, which is passed on with
        // no primary key.
        this(Arrays.asList(attributeDefinitions), null);
    }

    
    public FeatureMetadata(List<IAttributeDefinition> attributeDefinitionList)
    {
        this(attributeDefinitionList, null);
    }

    public FeatureMetadata(List<IAttributeDefinition> attributeDefinitionList,
                           PrimaryKeyMetadata primaryKeyMetadata)
    {
        this(new AttributeDefinitionCollection(attributeDefinitionList), primaryKeyMetadata);
    }

    public FeatureMetadata(AttributeDefinitionCollection attributeDefinitions)
    {
        this(attributeDefinitions, null);
    }

    public FeatureMetadata(AttributeDefinitionCollection attributeDefinitions,
                           PrimaryKeyMetadata primaryKeyMetadata)
    {
        // A null collection fails here, so getAttributeDefinitions never returns null.
        ArgumentValidator.assertNotNullReference("attributeDefinitions", attributeDefinitions);
        m_attributeDefinitions = attributeDefinitions;
        // Substituting NONE means getPrimaryKeyMetadata never returns null, whether the caller
        // passed null or used a constructor that takes no key.
        m_primaryKeyMetadata = primaryKeyMetadata == null ? PrimaryKeyMetadata.NONE : primaryKeyMetadata;
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_attributeDefinitions;
    }

    @Override
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_primaryKeyMetadata;
    }
}
