package com.zalberio.midev.data.engine;

/**
 * This runtime exception is thrown when a knowingly unsupported attempt to insert features is not
 * executed.
 */
public final class UnsupportedInsertException extends RuntimeException
{
    /** Creates an exception. */
    public UnsupportedInsertException()
    {
        // Fixed message used when no operation detail is supplied.
        super("Unable to execute insert.");
    }

    /**
     * Creates a runtime exception with a specific opr message.
     * 
     * @param opr the opr message
     */
    public UnsupportedInsertException(final String opr)
    {
        // Detail is appended after a dash, for example "Unable to execute insert - no key".
        super("Unable to execute insert - " + opr);
    }
}
