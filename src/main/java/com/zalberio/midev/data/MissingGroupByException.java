package com.zalberio.midev.data;

/**
 * Signals that a missing Group By has been found on a query when it is expected.
 */
public final class MissingGroupByException extends RuntimeException
{
    /**
     * Create missing group by exception
     */
    public MissingGroupByException()
    {
        // Message is fixed and carries no query detail.
        super("The Specified query should have a Group By clause.");
    }
}
