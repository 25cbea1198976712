package com.zalberio.midev.data;

/**
 * Signals that an invalid column name has been supplied in an order by clause.
 */
public final class InvalidOrderByException extends RuntimeException
{
    /**
     * Create exception
     *
     * @param orderByAttributeName name of the invalid column
     */
    public InvalidOrderByException(final String orderByAttributeName)
    {
        // A null name prints as "null".
        super("Invalid column " + orderByAttributeName + " in ORDER BY clause.");
    }
}
