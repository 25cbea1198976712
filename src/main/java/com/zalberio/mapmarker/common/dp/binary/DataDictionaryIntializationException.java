package com.zalberio.mapmarker.common.dp.binary;

/**
 * Exception which is thrown when the data dictionary is unable to find things it
 * expects
 * 
 *
 */
public class DataDictionaryIntializationException extends Exception
{
    /**
     * Create an exeption with a given message
     * @param message the message
     */
    public DataDictionaryIntializationException(String message)
    {
        // Each constructor only forwards to Exception; the class adds no fields of its own.
        super(message);
    }

    /**
     * Create an exeption with a given message and a cause
     * @param message  the message
     * @param rootException the exception that caused this exception to be thrown
     */
    public DataDictionaryIntializationException(String message, Throwable rootException)
    {
        super(message, rootException);
    }
    
    /**
     * Create an exeption with a cause
     * @param rootException the exception that caused this exception to be thrown
     */
    public DataDictionaryIntializationException(Throwable rootException)
    {
        super(rootException);
    }

}
