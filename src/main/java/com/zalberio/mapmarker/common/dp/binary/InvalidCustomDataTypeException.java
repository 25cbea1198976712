package com.zalberio.mapmarker.common.dp.binary;

/**
 * Exception used when a custom data type is invalid
 */
public class InvalidCustomDataTypeException extends Exception
{
    /**
     * constructor loaded with the detailed message string
     */
    public InvalidCustomDataTypeException(String s)
    {
        // Carries only a message, with no cause.
        super(s);
    }

}
