package com.zalberio.midev.data;

import com.zalberio.midev.feature.AttributeType;

/**
 * Signals that the type of a supplied column is invalid is an order by clause.
 */
public final class InvalidOrderByTypeException extends RuntimeException
{
    /**
     * Create exception
     *
     * @param attributeType attribute type
     */
    public InvalidOrderByTypeException(final AttributeType attributeType)
    {
        // Message embeds the type's toString(); a null type prints as "null".
        super("Invalid column type " + attributeType + " in ORDER BY clause.");
    }
}
