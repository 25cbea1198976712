package com.zalberio.midev.data;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * Signals that the metadata for a feature to be added to a table does not match the table's metadata.
 */
public final class MetadataMismatchException extends RuntimeException
{
    /**
     * Both attribute collections may be null when only a message was given.
     */
    private final AttributeDefinitionCollection m_tableAttributes;
    private final AttributeDefinitionCollection m_featureAttributes;

    /**
     * Create a new exception with message.
     *
     * @param msg the exception message; can be <code>null</code>
     */
    public MetadataMismatchException(final String msg)
    {
        // Message-only form; both attribute getters then return null.
        this(msg, null, null);
    }

    /**
     * Create a new exception with message and metadata for table and feature to be added.
     *
     * @param msg the exception message; can be <code>null</code>
     * @param tableAttributes the attributes for the table that was to be added to
     * @param featureAttributes the attributes for the feature that was being added
     */
    public MetadataMismatchException(final String msg, final AttributeDefinitionCollection tableAttributes,
                                     final AttributeDefinitionCollection featureAttributes)
    {
        super(msg);
        this.m_tableAttributes = tableAttributes;
        this.m_featureAttributes = featureAttributes;
    }

    /**
     * Returns the attributes of the table being inserted to.
     *
     * @return the attributes of the table being inserted to; may be <code>null</code>
     */
    public AttributeDefinitionCollection getTableAttributes()
    {
        return m_tableAttributes;
    }

    /**
     * Returns the attributes of the feature being inserted.
     *
     * @return the attributes of the feature being inserted; may be <code>null</code>
     */
    public AttributeDefinitionCollection getFeatureAttributes()
    {
        return m_featureAttributes;
    }
}
