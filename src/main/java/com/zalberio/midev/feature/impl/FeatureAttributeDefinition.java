/*
 * Defines an attribute whose value is itself a feature or a feature collection, and carries the
 * nested schema of the values it holds as an AttributeDefinitionCollection. The four other
 * constructors all lead into the five-argument one, which rejects any other attribute type. The
 * shorter forms default to nullable and not read-only, and list forms wrap the list in a
 * collection first.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.List;

/**
 * default implementation for 'feature' and 'feature collection' metadata
 */
public class FeatureAttributeDefinition extends AttributeDefinition implements IFeatureAttributeDefinition {

    /**
     * Schema of the nested feature or of each feature in the nested collection; set once.
     */
    private final AttributeDefinitionCollection m_definitions;

	protected FeatureAttributeDefinition(final String name,
			final AttributeType type,List<IAttributeDefinition> definitions, final boolean nullable, final boolean readonly) {
		// Wraps the list, then goes through the checking constructor.
		this(name, type, new AttributeDefinitionCollection(definitions), nullable, readonly);
	}
	
	
    protected FeatureAttributeDefinition(final String name, final AttributeType type, final AttributeDefinitionCollection definitions, final boolean nullable, final boolean readonly) {
        super(name, type, nullable, false, readonly);

        // Only the two nested kinds pass; any other type throws UnsupportedOperationException.
        if (type != AttributeType.FEATURE && type != AttributeType.FEATURE_COLLECTION) {
            throw new UnsupportedOperationException("AttributeType is not supported: " + type);
        }

        m_definitions = definitions;
    }
    
    protected FeatureAttributeDefinition(final String name, final AttributeType type, final AttributeDefinitionCollection definitions) {
        // Defaults: nullable true, read-only false.
        this(name, type, definitions, true, false);
    }

    protected FeatureAttributeDefinition(final String name, final AttributeType type, final List<IAttributeDefinition> definitions) {
        this(name, type, new AttributeDefinitionCollection(definitions), true, false);
    }


    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_definitions;
    }
}
