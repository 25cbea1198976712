package com.zalberio.midev.data;

import com.zalberio.midev.feature.AttributeType;

/**
 * Signals that the type of a supplied column is invalid in a group by clause.
 */
public final class InvalidGroupByTypeException extends RuntimeException
{
    /**
     * Create exception
     *
     * @param attributeType attribute type
     */
    public InvalidGroupByTypeException(final AttributeType attributeType)
    {
        // Message embeds the type's toString(); a null type prints as "null".
        super("Invalid column type " + attributeType + " in GROUP BY clause.");
    }
}
