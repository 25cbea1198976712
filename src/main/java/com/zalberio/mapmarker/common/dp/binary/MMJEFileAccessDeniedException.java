package com.zalberio.mapmarker.common.dp.binary;

/**
 * An exception that is thrown when the caller does not have the correct access permissions for opening a file
 */
public class MMJEFileAccessDeniedException extends Exception
{
    /**
     * MMJEFileAccessDeniedException java.lang.String
     *
     * @see java.lang.Exception
     */
    public MMJEFileAccessDeniedException(String s)
    {
        // Carries only a message, with no cause.
        super(s);
    }

}
